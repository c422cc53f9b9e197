/*
 * Prepares the recipient's act in three steps that must run in order. recupererActe gets the
 * source PDF, convertirActe turns it into a PDF/A, and signerActe signs that PDF/A into a PDF-S.
 * Each step reads the file the previous step stored in a field, and every output name starts with
 * the base name built in the constructor. Each step returns false on failure.
 */
package adec.signification;

import adec.actes.ActeGeneration;
import adec.database.objets.DbSignification;
import adec.fichiers.Fichier;
import adec.key.signer.PdfaConverter;
import adec.key.signer.PdfsSigner;
import adec.outils.dates.DateTimeTiret;

import application.configuration.Directories;
import application.configuration.Log;

public class FichierDestinataire
{
	private DbSignification signification;
	private String nomBase;
	private Fichier pdf;
	private Fichier pdfA;
	private Fichier pdfS;

	// //////////////////////////////////////////////////////////////////////////
	// Constructeur
	public FichierDestinataire(DbSignification pSignification)
	{
		this.signification = pSignification;
		// Example: refAdec A12 and refDossier "DOS 45 B" give A12_DOS_45_B_ followed by the
		// DateTimeTiret text; each whitespace character in the folder reference becomes an
		// underscore.
		this.nomBase = this.signification.getRefAdec() + "_" + this.signification.getRefDossier().replaceAll("\\s", "_") + "_"
				+ new DateTimeTiret().toString();
	}

	// //////////////////////////////////////////////////////////////////////////
	// PUBLIQUE
	public boolean recupererActe()
	{
		// With a generation URL, the PDF is produced by ActeGeneration from that URL; otherwise it
		// is looked up by name in the signification's acts directory and must already exist on
		// disk.
		if (this.signification.haveUrlGeneration())
		{
			ActeGeneration generation = new ActeGeneration(this.signification.getUrlGeneration(), this.signification.getIdSignification());
			if (!generation.generer())
			{
				return false;
			}
			this.pdf = generation.getFichier();
		}

		else
		{
			this.pdf = new Fichier(this.signification.getFichier(), Directories.getDossierActesSignification(this.signification.getIdSignification()));
			if (!this.pdf.isExiste())
			{
				return false;
			}
		}

		return true;
	}

	public boolean convertirActe()
	{
		this.pdfA = new Fichier(this.nomBase + "_pdfa.pdf");

		PdfaConverter conversionPdfa = new PdfaConverter();
		if (!conversionPdfa.convertirPdf(this.pdf, this.pdfA))
		{
			return false;
		}

		return true;
	}

	public boolean signerActe()
	{
		this.pdfS = new Fichier(this.nomBase + "_pdfs.pdf");

		PdfsSigner signaturePdfs = new PdfsSigner(this.signification.getService());
		if (!signaturePdfs.signerPdf(this.pdfA, this.pdfS))
		{
			return false;
		}

		// Vérification que le pdf s n'est pas de taille nulle
		if (this.pdfS.getTaille() == 0)
		{
			// Reached when signerPdf reported success but the PDF-S has size zero; that still
			// counts as a failed signature.
			Log.getInstance().erreur(this, "Erreur de signature du fichier : il fait 0ko [FICHIER= " + this.pdfS.getNom() + "]");
			return false;
		}

		return true;
	}

	public String getNomBase()
	{
		return this.nomBase;
	}

	public Fichier getPdf()
	{
		return this.pdf;
	}

	public Fichier getPdfa()
	{
		return this.pdfA;
	}

	public Fichier getPdfs()
	{
		return this.pdfS;
	}
}
