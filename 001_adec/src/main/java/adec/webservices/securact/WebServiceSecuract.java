/*
 * Wraps one remote operation in a SOAP envelope, posts it over HTTPS to the URL from
 * Configuration, and keeps the joined reply text. Subclasses put values into parametres and then
 * call callMethode, which writes the request, reads the reply and runs parserResultat to set
 * correct and, on a refused result, avertissement. getValeur, isCorrect and getAvertissement only
 * read that stored state, so they are meaningful after callMethode returned true.
 */
package adec.webservices.securact;

import adec.outils.Fonctions;

import application.configuration.Configuration;
import application.configuration.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

@SuppressWarnings("all")
public class WebServiceSecuract 
{
	/**
	 * Each name becomes the request body element and, with "Response" appended, the element sought
	 * in the reply.
	 */
	protected static final String ADD_DEPOT = "addDepot";
	protected static final String TEL_ATTESTATION = "telAttestation";
	protected static final String ADD_ATTESTATION = "addAttestation";
	protected static final String CHECK_HORAIRES = "isDestinataireHorairesSignification";
	
	private static final String _SEPARATEUR = "\r\n";
	
	private static final String _PARTENAIRE = "partenaire";
	
	private static final String _CORRECT = "correct";
	private static final String _ERREUR = "erreur";
	
	private String methode;
	
	private String partenaire;
	/**
	 * Filled by subclasses before callMethode; HashMap keeps no order, so parameter elements may
	 * be written in any order.
	 */
	protected Map<String, String> parametres = new HashMap<String, String>();
	
	private String reponse;
	
	private String correct;
	private String avertissement;

	public WebServiceSecuract(String pMethode, String pRefAdec) 
	{
		this.methode = pMethode;
		this.partenaire = pRefAdec;
		reponse = "";
	}
	
	// Echappe les caracteres speciaux XML d'une valeur inseree dans la requete SOAP
	private static String echapperXml(String pValeur)
	{
		// Ampersand is replaced first so the entities added by later replacements are not escaped
		// again; "a<b" becomes "a&lt;b". A null value becomes the text "null".
		return String.valueOf(pValeur).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	protected boolean callMethode()
	{
		HttpsURLConnection connection = null;
		Writer wout = null;
		BufferedReader in = null;
		String lecture;
	
		try 
		{
			Log.getInstance().titre("WEBSERVICE SECURACT : "+	Configuration.getInstance().getUrlWebserviceSecuract());
			URL url = new URL(Configuration.getInstance().getUrlWebserviceSecuract());
			connection = (HttpsURLConnection)url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml"); 
			wout = new OutputStreamWriter(connection.getOutputStream());
			String requete ="";
			
			requete += "<?xml version='1.0'?>"+_SEPARATEUR;
			requete += "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\""+		Configuration.getInstance().getUrlWebserviceSecuract()+"\">"+_SEPARATEUR;
			requete += "<soapenv:Header/>"+_SEPARATEUR;
			requete += "<soapenv:Body>"+_SEPARATEUR;
			// Nests methode then methode plus "Request", e.g. addDepot then addDepotRequest, with
			// the partner element first.
			requete += "<web:"+methode+">"+_SEPARATEUR;
			requete += "<web:"+methode+"Request>"+_SEPARATEUR;
			requete += "<web:"+_PARTENAIRE+">"+echapperXml(partenaire)+"</web:"+_PARTENAIRE+">"+_SEPARATEUR;
			for (String entry : parametres.keySet())
			{
				Log.getInstance().info(this, entry+" ==> "+parametres.get(entry));
				requete += "<web:"+entry+">"+echapperXml(parametres.get(entry))+"</web:"+entry+">"+_SEPARATEUR;
			}			
			requete += "</web:"+methode+"Request>"+_SEPARATEUR;
			requete += "</web:"+methode+">"+_SEPARATEUR;
			requete += "</soapenv:Body>"+_SEPARATEUR;
			requete += "</soapenv:Envelope>";
			
			wout.write(requete);
			wout.flush();
			wout.close();
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));					
			while ((lecture = in.readLine()) != null) 
				reponse += lecture;
			// Returns true once the reply has the expected elements, even when the service reports
			// an incorrect result.
			if(!parserResultat())
				return false;
			return true;
		}
		catch(IOException ioException)
		{
			// An HTTP error status makes getInputStream throw IOException, so it also ends here.
			Log.getInstance().exception(this,"Erreur d'envoi de la requete SOAP au Webservice Securact", ioException);
			return false;
		}
		finally
		{
			try
			{
				if(in != null)
					in.close();
				if(wout != null)
					wout.close();
				if(connection != null)
					connection.disconnect();
			}
			catch(Exception e)
			{
				Log.getInstance().exception(this, "Fermeture de la liaison WebService Securact", e);
			}
		}
	}

	private boolean parserResultat() 
	{
		// A null here means the reply lacked the operation's Response element, e.g.
		// addDepotResponse.
		String reponseMethode = Fonctions.getChaineEntreUneBaliseXml(methode+"Response", this.reponse);
		if(reponseMethode==null)
		{
			Log.getInstance().erreur(this, "Erreur de récupération de la réponse SOAP du Webservice Securact");
			return false;
		}
		correct = Fonctions.getChaineEntreUneBaliseXml(_CORRECT, this.reponse);
		if(correct==null) 
		{
			Log.getInstance().erreur(this, "La requete au WebService Securact a échouée");
			return false;
		}
		// A value other than "1" is not a failure: the error text is kept in avertissement and
		// true is still returned.
		if(!isCorrect())
		{
			avertissement = Fonctions.getChaineEntreUneBaliseXml(_ERREUR, this.reponse);
			Log.getInstance().info(this,"Le résultat de la requete est incorrect [MESSAGE= "+avertissement+"]");
		}
		
		Log.getInstance().info(this, "Résultat de la requête : OK");		
		return true;
	}

	protected String getValeur(String pCle) 
	{
		return Fonctions.getChaineEntreUneBaliseXml(pCle, reponse);
	}

	public boolean isCorrect() 
	{
		// correct is set only by parserResultat, so call this after a successful callMethode.
		return correct.equals("1");
	}
	
	public String getAvertissement() 
	{
		return avertissement;
	}


}
