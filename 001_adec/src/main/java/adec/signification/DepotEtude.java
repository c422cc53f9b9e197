/*
 * Deposit aimed at a CoffreEtude vault: its idCfec and idCfe and the directory's container id are
 * read at construction, so charger and CoffreRepertoire.creer must have succeeded first.
 */
package adec.signification;

import adec.database.objets.DbTiers;
import adec.fichiers.Fichier;
import adec.webservices.coffres.CoffreEtude;
import adec.webservices.coffres.CoffreRepertoire;

public class DepotEtude extends Depot
{
	// //////////////////////////////////////////////////////////////////////////
	// Constructeur
	public DepotEtude(DbTiers pDestinataire, SignificationActe pActe, Fichier pFichier, CoffreEtude pCoffreEtude, CoffreRepertoire pRepertoire, String pIdDepot)
	{
		super(pDestinataire, pActe, pFichier,
				pCoffreEtude.getIdCfec(),
				pCoffreEtude.getIdCfe(),
				pRepertoire.getIdConteneur(),
				pIdDepot);
	}
}
