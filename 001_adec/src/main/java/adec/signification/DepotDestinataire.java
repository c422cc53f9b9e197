/*
 * Deposits the recipient's signed PDF, taken from getPdfs of a FichierDestinataire, with an empty
 * deposit id. It also writes that deposit's response body to attestation_depot.xml, which
 * getAttestationDepot then exposes.
 */
package adec.signification;

import adec.database.objets.DbTiers;
import adec.fichiers.Fichier;

import application.configuration.Log;

import java.io.FileWriter;
import java.io.IOException;

public class DepotDestinataire extends Depot
{
	private Fichier attestationDepot;

	public DepotDestinataire(DbTiers pDestinataire, SignificationActe pActe, FichierDestinataire pFichierDestinataire, String pIdCfec, String pIdCfe, String pIdCont)
	{
		// getPdfs is null until FichierDestinataire.signerActe has run, so the PDF-S must be
		// produced before this deposit is built.
		super(pDestinataire, pActe, pFichierDestinataire.getPdfs(), pIdCfec, pIdCfe, pIdCont, "");
	}

	public boolean creerAttestationDepot()
	{
		FileWriter writer = null;

		try
		{
			this.attestationDepot = new Fichier("attestation_depot.xml");
			// Rewritten on each deposit, so it holds this deposit's receipt only. The body is read
			// from depotCfe, so deposer() must have succeeded first.
			writer = new FileWriter(this.attestationDepot.getCheminComplet());
			try
			{
				writer.write(depotCfe.getBody(), 0, depotCfe.getBody().length());
			}
			finally
			{
				// Closing in finally releases the writer even when write throws; the IOException
				// then reaches the catch below and yields false.
				writer.close();
			}

			return true;
		}

		catch (IOException e)
		{
			Log.getInstance().exception(this, "Erreur de création de l'attestation de dépôt", e);
			return false;
		}

	}

	public Fichier getAttestationDepot()
	{
		return this.attestationDepot;
	}
}
