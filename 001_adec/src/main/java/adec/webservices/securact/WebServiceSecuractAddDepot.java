/*
 * Registers a deposit through addDepot by sending thirteen values as request elements; call
 * returns false only when the exchange or reply parsing failed, so a refused deposit still needs
 * isCorrect.
 */
package adec.webservices.securact;

public class WebServiceSecuractAddDepot extends WebServiceSecuract
{
	private static final String _CLE_ID_DEPOT = "id_depot";

	public WebServiceSecuractAddDepot(String pRefAdec) 
	{
		super(ADD_DEPOT, pRefAdec);
	}
	
	public boolean call(
			String pIdDest,
			String pEdiDest,
			String pRefAdec,
			String pIdHuissier,
			String pIdActe,
			String pIdArchiveCfe,
			String pRefDepot,
			String pNomFichierZip,
			String pNomFichierOriginel,
			String pNomFichierArchive,
			String pDateDepot,
			String pIdConteneur,
			String pSource
			)
	{
		// Each key becomes an element name; ref_adec is sent here in addition to the partner
		// element built from the constructor argument.
		parametres.put("id_dest", pIdDest);
		parametres.put("edi_dest", pEdiDest);
		parametres.put("ref_adec", pRefAdec);
		parametres.put("id_huissier", pIdHuissier);
		parametres.put("id_acte",pIdActe);
		parametres.put("id_archive_cfe",pIdArchiveCfe);
		parametres.put("ref_depot",pRefDepot);
		parametres.put("nom_fichier_zip",pNomFichierZip);
		parametres.put("nom_originel",pNomFichierOriginel);
		parametres.put("nom_fichier_archive",pNomFichierArchive);
		parametres.put("date_depot",pDateDepot);
		parametres.put("id_conteneur",pIdConteneur);
		parametres.put("source",pSource);
		if(!callMethode())
			return false;
		
		return true;
	}

	/**
	 * Reads id_depot from the stored reply, only meaningful after call returned true.
	 */
	public String getIdDepot() {
		return getValeur(_CLE_ID_DEPOT);
	}

}
