/*
 * Registers an attestation through addAttestation: call sends the six values as request elements
 * and returns callMethode's result, so isCorrect must still be checked.
 */
package adec.webservices.securact;

public class WebServiceSecuractAddAttestation extends WebServiceSecuract
{
	private static final String _CLE_ID_ATTESTATION = "id_attestation";

	public WebServiceSecuractAddAttestation(String pRefAdec) 
	{
		super(ADD_ATTESTATION, pRefAdec);
	}
	
	public boolean call(
			String pRefAdec,
			String pIdDepot,
			String pDateDepot,
			String pIdArchiveCfe,
			String pNomFichierZip,
			String pNomAttestation)
	{
		parametres.put("ref_adec", pRefAdec);
		parametres.put("id_depot", pIdDepot);
		parametres.put("date_depot", pDateDepot);
		parametres.put("id_archive_cfe", pIdArchiveCfe);
		parametres.put("nom_fichier_zip", pNomFichierZip);
		parametres.put("nom_attestation", pNomAttestation);
		
		if(!callMethode())
			return false;
		
		return true;
	}

	/**
	 * Reads id_attestation from the stored reply, so call must have returned true first.
	 */
	public String getIdAttestationDepot() {
		return getValeur(_CLE_ID_ATTESTATION);
	}

}
