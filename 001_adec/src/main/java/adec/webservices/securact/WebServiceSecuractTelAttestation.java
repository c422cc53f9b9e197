/*
 * Fetches an attestation through telAttestation: call sends id_depot, then creerFichier builds a
 * Fichier from the reply's nom and base64 contenu elements, which getFichier returns.
 */
package adec.webservices.securact;

import adec.fichiers.Fichier;

public class WebServiceSecuractTelAttestation extends WebServiceSecuract
{
	private Fichier fichier;
	
	private static final String _CLE_FICHIER_NOM = "nom";
	private static final String _CLE_FICHIER_B64 = "contenu";
	
	public WebServiceSecuractTelAttestation(String pRefAdec) {
		super(TEL_ATTESTATION, pRefAdec);
	}

	public boolean call(String pIdDepot)
	{
		parametres.put("id_depot", pIdDepot);
		
		if(!callMethode())
			return false;
		
		return true;
	}
	
	/**
	 * Must follow a successful call; fichier is replaced even when setBase64 fails.
	 */
	public boolean creerFichier()
	{
		fichier = new Fichier(getValeur(_CLE_FICHIER_NOM));
		if(!fichier.setBase64(getValeur(_CLE_FICHIER_B64),true))
			return false;
		return true;
	}

	public Fichier getFichier()
	{
		return fichier;
	}

}
