/*
 * Builds a zip named with the recipient file's base name plus .zip, holding the deposited act and
 * the deposit receipt. Success is judged by the Zip's error text being empty. A non-empty error or
 * any exception is logged and gives false.
 */
package adec.signification;

import adec.fichiers.Fichier;
import adec.fichiers.Zip;

import application.configuration.Log;

public class FichierEtude extends Fichier
{
	// //////////////////////////////////////////////////////////////////////////
	// Constructeur
	public FichierEtude(FichierDestinataire pFichierDestinataire)
	{
		super(pFichierDestinataire.getNomBase() + ".zip");
	}

	// //////////////////////////////////////////////////////////////////////////
	// PUBLIQUE
	public boolean creer(Fichier pActeDepot, Fichier pAttestationDepot)
	{
		// Le dossier zip
		try
		{
			// Both files are added before ziper, which writes the archive at this object's own
			// path.
			Zip zip = new Zip(this.getCheminComplet());
			zip.ajouteFichier(pActeDepot);
			zip.ajouteFichier(pAttestationDepot);
			zip.ziper();
			if (zip.getError().isEmpty())
			{
				return true;
			}

			Log.getInstance().erreur(this, "Erreur de zippage : " + zip.getError());
			Log.getInstance().erreur(this, "Erreur de création du dépôt à destination de votre coffre-fort");
		} catch (Exception e)
		{
			Log.getInstance().exception(this, "Erreur de création du dépôt à destination de votre coffre-fort", e);
		}
		return false;
	}
}
