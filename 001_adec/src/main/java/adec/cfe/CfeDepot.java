package adec.cfe;

import adec.database.objets.DbTiers;
import adec.fichiers.Fichier;
import adec.outils.dates.DateTimeCoffres;
import adec.signification.SignificationActe;

import application.configuration.Configuration;

/**
 * Requête XML : surcharge la classe CfeRequete avec les paramètres d'un dépôt
 *
 */

public class CfeDepot extends CfeRequete
{
	private String idArchive;
	private String dateDepot;
	
	/**
	 * Constructeur
	 * @param String pCurrSession : session CFEC
	 * @param String pHexHash : empreinte SHA1 du fichier
	 * @param String pIdCfec
	 * @param String pIdCfe : Id du CFE
	 * @param String pIdConteneur
	 * @param DbTiers pDestinataire
	 * @param SignificationActe pActe
	 * @param Fichier pFichier
	 * @param String pIdDepot
	 */
	
	public CfeDepot(String pCurrSession, String pHexHash, String pIdCfec, String pIdCfe, String pIdConteneur, DbTiers pDestinataire, SignificationActe pActe, Fichier pFichier, String pIdDepot)
	{
		super(Configuration.getInstance().getUrlApiCoffres() + "doc/upldxml.php", true);
		fields.put("CFEC_SESSION", pCurrSession);
		fields.put("empreinte", pHexHash);
		fields.put("algoEmpreinte", "SHA1");
		fields.put("cfec", pIdCfec);
		fields.put("cfe", pIdCfe);
		fields.put("contID", pIdConteneur);
		fields.put("meta01", pActe.getId());
		fields.put("meta02", pActe.getNom());
		fields.put("meta03", pDestinataire.getNom());
		fields.put("meta07", pIdDepot);
		fields.put("meta04", pFichier.getNom());
		headersRecup.add("CFEC_STATUS");
		headersRecup.add("CFEC_ARCHID");
		headersRecup.add("CFEC_DATEDEPOT");
		files.add(pFichier.getCheminComplet());
	}
	
	/**
	 * Récupère le header CFEC_STATUS et retourne vrai ou faux selon la réponse du CFE
	 * @return boolean
	 */
	
	public boolean resultat()
	{
		if(headers.get("CFEC_STATUS") == null || !headers.get("CFEC_STATUS").equals("0 OK"))
		{
			return false;
		}
		idArchive = headers.get("CFEC_ARCHID");
		dateDepot = headers.get("CFEC_DATEDEPOT"); 
		return true;
	}
	
	/**
	 * Retourne l'ID d'archive retourné par le CFE
	 * @return String
	 */
	
	public String getArchiveCfe() 
	{
		return idArchive;
	}
	
	/**
	 * Retourne la date du dépot retourné par le CFE
	 * @return String
	 */
	
	public String getDateDepot()
	{
		DateTimeCoffres date = new DateTimeCoffres(dateDepot);
		return date.toDateHeureSql();
	}
	
	/**
	 * Retourne le contenu brut du dépot
	 * @return String
	 */
	
	public String getXmlDepot()
	{
		return body;
	}
	
}
