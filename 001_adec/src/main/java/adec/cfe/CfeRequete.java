package adec.cfe;

import application.configuration.Configuration;
import application.configuration.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Une requête multipart en POST ou GET (utilise l'objet CfeConnexion).
 * Surchargée par CfeInit et CfeDepot
 *
 */

public class CfeRequete
{
	
	private String urlScript;
	private DataOutputStream dos;
	
	/* Types de requêtes */ 
	private static final String TYPE_POST = "POST";
	private static final String TYPE_GET = "GET";
	
	/* Initialisation de la requête (paramètres, headers à récupérer et chemins des fichiers à envoyer) */
	protected Map<String,String> fields = new HashMap<String,String>();
	protected ArrayList<String> headersRecup = new ArrayList<String>();
	protected ArrayList<String> files = new ArrayList<String>();
	
	/* Résultats de la requête (trame XML du corps et la récupération des paramètres) */
	protected Map<String,String> headers = new HashMap<String,String>();
	protected String body;
	
	private boolean haveToConfigureHttps;
	
	public CfeRequete(String urlScript, boolean pHaveToConfigureHttps)
	{
		this.urlScript = urlScript;
		this.haveToConfigureHttps = pHaveToConfigureHttps;
		this.body = "";
	}
	
	/**
	 * Permet de lancer une requête POST depuis les classes filles
	 * @return boolean
	 */
	
	public boolean requetePost()
	{
		return exec(TYPE_POST);
	}
	
	/**
	 * Permet de lancer une requête GET depuis les classes filles
	 * @return boolean
	 */
	public boolean requeteGet()
	{
		return exec(TYPE_GET);
	}
	
	/**
	 * Lance la requête, récupère les headers du résultat, lit sa trame XML
	 * @param String typeRequete POST ou GET
	 * @return boolean
	 */
	
	private boolean exec(String typeRequete)
	{
		CfeConnexion connexion = new CfeConnexion(urlScript, typeRequete, haveToConfigureHttps);
		try
		{
			/* Création de la connexion et envoi de la requête */
			dos = connexion.creer();
			envoyerRequete();
			
			/* Connexion */
			if(!connexion.connecter())
			{
				return false;
			}
			
			/* Récupération des headers spécifiés par les classes filles */
			for(String head: headersRecup)
			{
				Log.getInstance().info(this, "Récupération header : " + head + " -> " + ("CFEC_SESSION".equals(head) ? "***" : connexion.getHeader(head)));
				headers.put(head, connexion.getHeader(head));
			}
			
			/* Récupération du corps de la réponse XML */
			BufferedReader lecteur = new BufferedReader(new InputStreamReader(connexion.getInputStream()));
			
			String ligne;
			while ((ligne = lecteur.readLine()) != null)
			{
			 	body = body + ligne;
			}
			return true;
		}
		catch (Exception e)
		{
			Log.getInstance().exception(this, "Erreur d'appel du script distant", e);
			return false;
		}
		finally
		{
			/* Dans tous les cas, on ferme la connexion */
			connexion.deconnecter();
		}
	
	}
	
	/**
	 * Envoie la requête, paramètres saisis et fichiers
	 * @throws Exception
	 */
	
	private void envoyerRequete() throws Exception
	{
		for(String nom: fields.keySet())
		{
			sendField(dos, nom, fields.get(nom));
		}
	
		for(String chemin: files)
		{
			File file = new File(chemin);
			FileInputStream fis = new FileInputStream(file);
			try
			{
				dos.writeBytes("------=_NextPart_=----" + "\r\n");
				dos.writeBytes("Content-Disposition: form-data; name=\"userfile\"; filename=\"" + file.getName() +"\"" + "\r\n");
				dos.writeBytes("Content-Type: application/octet-stream" + "\r\n" + "\r\n");
			
				int i;
				byte [] tampon = new byte[2048];
				while ((i = fis.read(tampon)) != -1)
				{
					dos.write(tampon, 0, i);
				}
				dos.writeBytes("\r\n");
			}
			finally
			{
				fis.close();
			}
		}	
		
		/* Fin du corps multipart, avec ou sans fichier */
		dos.writeBytes("------=_NextPart_=------" + "\r\n");
		dos.flush();		
		dos.close();
	}
	
	/**
	 * Envoie un paramètre
	 * @param DataOutputStream dos
	 * @param String name Nom du paramètre
	 * @param String value Valeur du param
	 * @throws Exception
	 */
	
	private void sendField(DataOutputStream dos, String name, String value) throws Exception
	{
		dos.writeBytes("------=_NextPart_=----" + "\r\n");
		dos.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + "\r\n" + "\r\n");
		dos.write(value.getBytes(Configuration.UTF8_CHARSET));
		dos.writeBytes("\r\n");
		Log.getInstance().info(this, "SendField " + name + " : " + ("CFEC_SESSION".equals(name) ? "***" : value));
	}
	
	/**
	 * Retourne les headers
	 * @return Map<String, String>
	 */
	
	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * Retourne le corps de la réponse
	 * @return String
	 */
	
	public String getBody() {
		return body;
	}
}
