package adec.cfe;

import adec.key.certificates.KeyAuthentification;

import application.configuration.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import sun.net.www.protocol.http.HttpURLConnection;

/**
 * Une connexion au CFE en HTTP ou HTTPS (méthode POST ou GET)
 *
 */

public class CfeConnexion
{

	private HttpsURLConnection https;
	private HttpURLConnection http;
	private String url;
	private String methode;
	private boolean haveToConfigureHttps;
	
	/**
	 * Constructeur de cfe connexion
	 * @param pHaveToConfigureHttps 
	 */
	
	public CfeConnexion(String pUrl, String pMethode, boolean pHaveToConfigureHttps)
	{
		url = pUrl;
		methode = pMethode;
		https = null;
		http = null;
		haveToConfigureHttps = pHaveToConfigureHttps;
	}
	
	/**
	 * Crée la requête HTTP(S) multipart avec ses paramètres
	 * 
	 * @return DataOutputStream dos
	 * @throws IOException 
	 * @throws KeyManagementException 
	 * @throws NoSuchAlgorithmException 
	 */
	
	public DataOutputStream creer() throws IOException, KeyManagementException, NoSuchAlgorithmException
	{
		
		Log.getInstance().info(this, "Appel à un script distant : " + url);
		URL adresse = new URL(url);

		if(url.contains("https://"))
		{
			configure();
			
			https = (HttpsURLConnection) adresse.openConnection();
			https.setUseCaches(false);
			https.setRequestProperty("Content-Type", "multipart/form-data; boundary=----=_NextPart_=----");
			https.setRequestMethod(methode);
			https.setConnectTimeout(10000);
			https.setDoInput(true);
			https.setDoOutput(true);
			
			CfeHostnameVerifier hv = new CfeHostnameVerifier();
			https.setHostnameVerifier(hv);
		
			return new DataOutputStream(https.getOutputStream());
		}
		else
		{
			http = (HttpURLConnection) adresse.openConnection();
			http.setUseCaches(false);
			http.setRequestProperty("Content-Type", "multipart/form-data; boundary=----=_NextPart_=----");
			http.setRequestMethod(methode);
			http.setConnectTimeout(10000);
			http.setDoInput(true);
			http.setDoOutput(true);
			
			return new DataOutputStream(http.getOutputStream());
		}
		
		
	}
	
	/**
	 * Retourne l'InputStream de la réponse
	 * @return InputStream inputStream
	 * @throws IOException 
	 */
	
	public InputStream getInputStream() throws IOException
	{
		if(https!=null)
		{
			return https.getInputStream();
		}
		else if(http!=null)
		{
			return http.getInputStream();
		}
		return null;
	}
	
	/**
	 * Se connecte au serveur
	 * @return boolean
	 */
	
	public boolean connecter()
	{
		try
		{	
			if(https!=null)
			{
				https.connect();
			}
			else if(http!=null)
			{
				http.connect();
			}
			return true;
		}
		catch (Exception e)
		{
			Log.getInstance().exception(this, "Erreur de connexion", e);
			return false;
		}
	}
	
	/**
	 * Se déconnecte du serveur
	 */
	
	public void deconnecter()
	{
		try
		{
			if(https!=null)
			{
				https.disconnect();
			}
			else if(http!=null)
			{
				http.disconnect();
			}
		}
		catch (Exception e)
		{
			Log.getInstance().exception(this, "Erreur de déconnexion", e);
		}
	}
	
	/**
	 * Retourne la valeur d'un header
	 * @param  String pNom Clé
	 * @return String Valeur
	 */
	
	public String getHeader(String pNom)
	{
		if(https!=null)
		{
			return https.getHeaderField(pNom);
		}
		else if(http!=null)
		{
			return http.getHeaderField(pNom);
		}
		return null;
	}
	
	/**
	 * Configure la connexion HTTPS
	 * @throws KeyManagementException
	 * @throws NoSuchAlgorithmException
	 */
	
	private void configure()
			throws NoSuchAlgorithmException, KeyManagementException
	{
		if(!haveToConfigureHttps)
		{
			return;
		}
		
		/* Protocole jusqu'à TLS 1.2 (la carte signe l'authentification client), suites négociées par défaut */
		Log.getInstance().info(this, "Configuration de la connexion HTTPS");
		
		SSLContext sslcontext = SSLContext.getInstance("TLSv1.2");
		
		/* Réouverture de la session d'authentification par clé */
		KeyAuthentification.getInstance().logout();
		KeyAuthentification.getInstance().login();
		
		sslcontext.init(KeyAuthentification.getInstance().getKeyManagers() , KeyAuthentification.getInstance().getTrustManager() , null);
		HttpsURLConnection.setDefaultSSLSocketFactory( sslcontext.getSocketFactory());
		
		Log.getInstance().info(this, "Configuration HTTPS : OK");
	}
}
