/*
 * Records a deposit receipt with the Securact web service. It sends the signification's reference,
 * the given deposit id, the vault deposit's date and archive id, the zip name and the receipt
 * file's name. The DepotEtude must have been deposited and the DepotDestinataire must have created
 * its receipt before enregistrer, since their getters are read here. On success the returned
 * attestation id is kept.
 */
package adec.signification;

import adec.database.objets.DbSignification;
import adec.webservices.securact.WebServiceSecuractAddAttestation;

public class SecuractAttestation
{
	// //////////////////////////////////////////////////////////////////////////
	// VARIABLES
	private DbSignification signification;
	private FichierEtude fichierEtude;
	private DepotDestinataire depotDestinataire;
	private DepotEtude depotEtude;
	private String idAttestationDepot;

	// //////////////////////////////////////////////////////////////////////////
	// Constructeur
	public SecuractAttestation(DbSignification pSignification, FichierEtude pFichierEtude, DepotDestinataire pDepotDestinataire, DepotEtude pDepotEtude)
	{
		this.signification = pSignification;
		this.fichierEtude = pFichierEtude;
		this.depotDestinataire = pDepotDestinataire;
		this.depotEtude = pDepotEtude;
	}

	// //////////////////////////////////////////////////////////////////////////
	// PUBLIQUE
	public boolean enregistrer(String pRefAdec, String pIdDepot)
	{
		WebServiceSecuractAddAttestation attestation = new WebServiceSecuractAddAttestation(pRefAdec);

		if (!attestation.call(this.signification.getRefAdec(), pIdDepot, this.depotEtude.getDateDepot(), this.depotEtude.getIdArchiveCfe(),
				this.fichierEtude.getNom(), this.depotDestinataire.getAttestationDepot().getNom()))
		{
			return false;
		}

		// Set only on a successful call; it stays null otherwise.
		this.idAttestationDepot = attestation.getIdAttestationDepot();
		return true;
	}

	public String getIdAttestationDepot()
	{
		return this.idAttestationDepot;
	}
}
