package adec.webservices.composants;

import application.configuration.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Socle pour la connection Https.
 */
public class WebserviceHttps
{
	protected HttpsURLConnection uc = null;
	private String nom;
	private String methode;
	private boolean logError;
	protected String retour;
	
	/**
	 * Constructeur.
	 * 
	 * @param pNom Nom du service a interroger.
	 * @param pMethode URL du service a interroger.
	 * @param pLogError Journaliser les erreurs et lire la reponse.
	 */
	public WebserviceHttps(String pNom, String pMethode, boolean pLogError) 
	{
		this.nom = pNom;
		this.methode = pMethode;
		this.logError = pLogError;
		this.retour = "";
	}

	/**
	 * Interroger le web service.
	 */
	protected boolean interroger(Map<String, String> pParametres) {
		Log.getInstance().titre(nom+" : "+methode);
		try 
		{
			URL iurl = new URL(methode);
		    // Contexte TLS avec le gestionnaire de confiance par défaut de la plateforme ; le nom du
		    // serveur est vérifié par le vérificateur par défaut
		    SSLContext sc = SSLContext.getInstance("TLS");
		    sc.init(null, null, new SecureRandom());
		    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

		    uc =(HttpsURLConnection) iurl.openConnection();
		    uc.setConnectTimeout(5000);
		    uc.setReadTimeout(10000);
			
		    for (String entry : pParametres.keySet())
		    {
		    	Log.getInstance().info(this, entry+" ==> "+pParametres.get(entry));
		    	uc.setRequestProperty(entry, pParametres.get(entry)); 	    	
		    }
		    uc.setDoInput(true);
		    
		    InputStream stream;
		    // récupération de la réponse
		    try {
		      stream = uc.getInputStream();
		    }
		    catch (Exception e) {
		      stream = uc.getErrorStream();
		    }
		    Log.getInstance().info(this,"Code Réponse HTTP : "+uc.getResponseCode());
		    if(!logError)
		    	return true;
		    if(uc.getResponseCode()!=200)
		    	return false;
		    BufferedReader body = new BufferedReader(new InputStreamReader(stream));
		    String inputLine;
			while ((inputLine = body.readLine()) != null) 
				retour += inputLine;
			
			return true;
		} 
		catch (SocketTimeoutException e) 
		{
			Log.getInstance().exception(this, "Timeout de connexion au "+nom+" (1)",e,logError);
			return false;
		}
		catch (IOException e) 
		{
			Log.getInstance().exception(this, "Erreur de requete au "+nom+" (2)",e,logError);
			return false;
		} 
		catch (NoSuchAlgorithmException e) 
		{
			Log.getInstance().exception(this, "Erreur de requete au "+nom+" (3)",e,logError);
			return false;
		} 
		catch (KeyManagementException e) 
		{
			Log.getInstance().exception(this, "Erreur de requete au "+nom+" (4)",e,logError);
			return false;
		}
		finally
		{
			if(uc != null)
				uc.disconnect();
		}
	}
}
