/*
 * Parses a reply from the coffres web service. After decoding, a status equal to OK sets the
 * success flag, and idRequest and error are stored. The message object is kept as a map of named
 * groups only on success. traiter returns false only when decoding fails, so callers must check
 * isTraitementOk separately.
 */
package adec.webservices.coffres;

import adec.outils.Json;

import com.google.gson.internal.LinkedTreeMap;

public class JsonCoffres extends Json
{
	private boolean statut;
	private String idRequete;
	private String erreur;
	private LinkedTreeMap<String, LinkedTreeMap<String, String>> message;
	
	private static final String CLE_STATUS = "status";
	private static final String CLE_REQUEST = "idRequest";
	private static final String CLE_ERREUR = "error";
	private static final String CLE_MESSAGE = "message";

	// //////////////////////////////////////////////////////////////////////////
	// Constructeur
	public JsonCoffres(String pChaine)
	{
		super(pChaine);
	}

	// //////////////////////////////////////////////////////////////////////////
	// Publiques
	public boolean traiter()
	{
		if (!this.decoder())
			return false;
		
		this.statut		= getValeur(CLE_STATUS).equals("OK");
		this.idRequete	= getValeur(CLE_REQUEST);
		this.erreur		= getValeur(CLE_ERREUR);
		
		// For an error reply, message stays null.
		if (isTraitementOk())
			this.message	= (LinkedTreeMap<String, LinkedTreeMap<String, String>>) getGroupe(CLE_MESSAGE);

		return true;
	}

	public boolean isTraitementOk()
	{
		return this.statut;
	}
	
	public String getIdRequete()
	{
		return this.idRequete;
	}
	
	public String getErreur()
	{
		return this.erreur;
	}

	public LinkedTreeMap<String, String> getGroupeMessage(String pNomGroupe)
	{
		// message is filled only after a traiter call that saw status OK, so this works only after
		// such a call.
		return this.message.get(pNomGroupe);
	}
}
