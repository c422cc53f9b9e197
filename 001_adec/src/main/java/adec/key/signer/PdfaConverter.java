package adec.key.signer;

import adec.fichiers.Fichier;

import application.configuration.Log;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.graphics.color.PDOutputIntent;
import org.apache.xmpbox.XMPMetadata;
import org.apache.xmpbox.schema.AdobePDFSchema;
import org.apache.xmpbox.schema.DublinCoreSchema;
import org.apache.xmpbox.schema.PDFAIdentificationSchema;
import org.apache.xmpbox.schema.XMPBasicSchema;
import org.apache.xmpbox.xml.XmpSerializer;

/**
 * <p>
 * Conversion d'un acte PDF en PDF/A-2b : métadonnées XMP (identification PDF/A, titre Dublin Core,
 * reprise du dictionnaire d'informations) et intention de sortie sRGB.
 * </p>
 */
public class PdfaConverter
{
	/* Identifiant de la condition de sortie sRGB */
	private static final String SRGB = "sRGB IEC61966-2.1";

	/**
	 * Écrit dans le fichier cible le fichier source marqué PDF/A-2b
	 * @param pSource Fichier PDF de l'acte
	 * @param pCible Fichier PDF/A à produire
	 * @return true si la conversion a réussi, false sinon (l'erreur est tracée)
	 */
	public boolean convertirPdf(Fichier pSource, Fichier pCible)
	{
		Log.getInstance().info(this, "Conversion PDF/A [SOURCE= " + pSource.getNom() + "] [CIBLE= " + pCible.getNom() + "]");
		try (PDDocument document = PDDocument.load(pSource.getFile()))
		{
			// Le titre est obligatoire : à défaut, le nom du fichier source
			PDDocumentInformation informations = document.getDocumentInformation();
			if (informations.getTitle() == null || informations.getTitle().trim().isEmpty())
				informations.setTitle(pSource.getNomSansExtension());
			if (informations.getModificationDate() == null)
				informations.setModificationDate(Calendar.getInstance());

			document.getDocumentCatalog().setMetadata(creerMetadonnees(document, informations));

			PDOutputIntent intention = new PDOutputIntent(document, new ByteArrayInputStream(ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData()));
			intention.setInfo(SRGB);
			intention.setOutputCondition(SRGB);
			intention.setOutputConditionIdentifier(SRGB);
			intention.setRegistryName("http://www.color.org");
			// Une seule intention de sortie : celle d'origine éventuelle est remplacée
			document.getDocumentCatalog().getCOSObject().removeItem(COSName.OUTPUT_INTENTS);
			document.getDocumentCatalog().addOutputIntent(intention);

			document.save(pCible.getFile());
			return true;
		}
		catch (Exception e)
		{
			Log.getInstance().exception(this, "Erreur de conversion PDF/A [FICHIER= " + pSource.getCheminComplet() + "]", e);
			return false;
		}
	}

	/**
	 * Métadonnées XMP reprenant le dictionnaire d'informations, que PDF/A veut identiques
	 */
	private PDMetadata creerMetadonnees(PDDocument pDocument, PDDocumentInformation pInformations) throws Exception
	{
		XMPMetadata xmp = XMPMetadata.createXMPMetadata();
		PDFAIdentificationSchema identification = xmp.createAndAddPDFAIdentificationSchema();
		identification.setPart(2);
		identification.setConformance("B");

		DublinCoreSchema dublinCore = xmp.createAndAddDublinCoreSchema();
		dublinCore.setTitle(pInformations.getTitle());
		if (pInformations.getAuthor() != null)
			dublinCore.addCreator(pInformations.getAuthor());
		if (pInformations.getSubject() != null)
			dublinCore.setDescription(pInformations.getSubject());

		AdobePDFSchema pdf = xmp.createAndAddAdobePDFSchema();
		if (pInformations.getProducer() != null)
			pdf.setProducer(pInformations.getProducer());
		if (pInformations.getKeywords() != null)
			pdf.setKeywords(pInformations.getKeywords());

		XMPBasicSchema basique = xmp.createAndAddXMPBasicSchema();
		if (pInformations.getCreator() != null)
			basique.setCreatorTool(pInformations.getCreator());
		if (pInformations.getCreationDate() != null)
			basique.setCreateDate(pInformations.getCreationDate());
		basique.setModifyDate(pInformations.getModificationDate());

		ByteArrayOutputStream flux = new ByteArrayOutputStream();
		new XmpSerializer().serialize(xmp, flux, true);
		PDMetadata metadonnees = new PDMetadata(pDocument);
		metadonnees.importXMPMetadata(flux.toByteArray());
		return metadonnees;
	}
}
