/*
 * Registers a recipient deposit with the Securact web service and keeps the deposit id it returns.
 * The call combines the recipient's id and EDI mode, the signification's reference and Securact
 * service, and the act id with the caller-supplied pIdHuissier, archive id, container, reference
 * and date.
 */
package adec.signification;

import adec.database.objets.DbSignification;
import adec.database.objets.DbTiers;
import adec.webservices.securact.WebServiceSecuractAddDepot;

public class SecuractDepot
{
	// //////////////////////////////////////////////////////////////////////////
	// VARIABLES
	private DbSignification signification;
	private DbTiers destinataire;
	private SignificationActe acte;
	private FichierDestinataire fichierDest;
	private String idDepot;

	// //////////////////////////////////////////////////////////////////////////
	// Constructeur
	public SecuractDepot(DbSignification pSignification, DbTiers pDestinataire, SignificationActe pActe, FichierDestinataire pFichierDest)
	{
		this.signification = pSignification;
		this.fichierDest = pFichierDest;
		this.destinataire = pDestinataire;
		this.acte = pActe;
	}

	// //////////////////////////////////////////////////////////////////////////
	// PUBLIQUE
	public boolean enregistrer(String pRefAdec, String pIdHuissier, String pIdArchiveCfe, String pIdConteneurEtude, String pRefDepot, String pDateDepot)
	{
		WebServiceSecuractAddDepot depot = new WebServiceSecuractAddDepot(pRefAdec);
		// The file names come from FichierDestinataire, so it must already hold both the original
		// PDF and the signed PDF-S; the PDF-S name fills two argument positions.
		if (!depot.call(this.destinataire.getIdTiers(), this.destinataire.isModeEdi(), this.signification.getRefAdec(), pIdHuissier, this.acte.getId(), pIdArchiveCfe,
				pRefDepot, this.fichierDest.getPdfs().getNom(), this.fichierDest.getPdf().getNom(), this.fichierDest.getPdfs().getNom(), pDateDepot, pIdConteneurEtude,
				this.signification.getServiceSecuract()))
		{
			return false;
		}

		this.idDepot = depot.getIdDepot();
		return true;
	}

	public String getIdDepot()
	{
		return this.idDepot;
	}
}
