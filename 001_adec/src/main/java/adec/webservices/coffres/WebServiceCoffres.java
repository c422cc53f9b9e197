/*
 * Base for calls to the coffres web service: the URL is the configured base plus the method name,
 * getCfe or getDir. Subclasses fill parametres, then callMethode sends them and parses the reply
 * into JsonCoffres. It fails on a failed request, failed decoding or a non-OK status, and logs the
 * service's error text in the last case.
 */
package adec.webservices.coffres;

import adec.webservices.composants.WebserviceHttps;

import application.configuration.Configuration;
import application.configuration.Log;

import java.util.HashMap;
import java.util.Map;

public class WebServiceCoffres extends WebserviceHttps
{
	// //////////////////////////////////////////////////////////////////////////
	// Variables
	protected static final String GET_CFE = "getCfe";
	protected static final String GET_DIR = "getDir";

	/**
	 * Each instance has its own map, so each call object sends only the parameters it put.
	 */
	protected Map<String, String> parametres = new HashMap<String, String>();
	protected JsonCoffres reponse;

	// //////////////////////////////////////////////////////////////////////////
	// Constructeur
	public WebServiceCoffres(String pMethode)
	{
		super("Webservice des coffres", Configuration.getInstance().getUrlWebserviceCoffres() + pMethode, true);
	}

	// //////////////////////////////////////////////////////////////////////////
	// Publiques
	protected boolean callMethode()
	{
		if (!this.interroger(this.parametres))
			return false;

		this.reponse = new JsonCoffres(this.retour);
		if (!this.reponse.traiter())
			return false;

		// The reply parsed, but a non-OK status is still a failed call.
		if (!this.reponse.isTraitementOk())
		{
			Log.getInstance().erreur(this, "Erreur de traitement : " + this.reponse.getErreur());
			return false;
		}

		return true;
	}
}
