package adec.key.signer;

import adec.fichiers.Fichier;
import adec.key.certificates.KeySignature;

import application.configuration.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * <p>
 * Signature d'un PDF (PAdES basique) avec le certificat de signature qualifiée de KeySignature :
 * signature CMS détachée (adbe.pkcs7.detached) ajoutée en mise à jour incrémentale.
 * </p>
 */
public class PdfsSigner
{
	/* Service de la signification, donné comme motif de la signature */
	private String service;

	/**
	 * Constructeur
	 * @param pService Service de la signification
	 */
	public PdfsSigner(String pService)
	{
		this.service = pService;
	}

	/**
	 * Écrit dans le fichier cible le fichier source signé. KeySignature doit être initialisé.
	 * @param pSource Fichier PDF à signer
	 * @param pCible Fichier PDF signé à produire
	 * @return true si la signature a réussi, false sinon (l'erreur est tracée)
	 */
	public boolean signerPdf(Fichier pSource, Fichier pCible)
	{
		Log.getInstance().info(this, "Signature PDF [SOURCE= " + pSource.getNom() + "] [CIBLE= " + pCible.getNom() + "] [SERVICE= " + this.service + "]");
		try (PDDocument document = PDDocument.load(pSource.getFile()); FileOutputStream sortie = new FileOutputStream(pCible.getFile()))
		{
			PDSignature signature = new PDSignature();
			signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
			signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
			signature.setReason(this.service);
			signature.setSignDate(Calendar.getInstance());

			document.addSignature(signature, this::signer);
			document.saveIncremental(sortie);
			return true;
		}
		catch (Exception e)
		{
			Log.getInstance().exception(this, "Erreur de signature du fichier [FICHIER= " + pSource.getCheminComplet() + "]", e);
			return false;
		}
	}

	/**
	 * Signature CMS détachée (SHA-256 avec RSA) du contenu désigné par la ByteRange, avec la chaîne
	 * de certificats
	 * @param pContenu Contenu du PDF à signer
	 * @return La signature CMS encodée
	 */
	private byte[] signer(InputStream pContenu) throws IOException
	{
		try
		{
			KeySignature cle = KeySignature.getInstance();
			Certificate[] chaine = cle.getChaineCertificat();
			ContentSigner signataire = new JcaContentSignerBuilder("SHA256withRSA").setProvider(cle.getProvider()).build(cle.getPrivateKey());

			CMSSignedDataGenerator generateur = new CMSSignedDataGenerator();
			generateur.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
					.build(signataire, (X509Certificate) chaine[0]));
			generateur.addCertificates(new JcaCertStore(Arrays.asList(chaine)));
			return generateur.generate(new CMSProcessableByteArray(pContenu.readAllBytes()), false).getEncoded();
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IOException("Erreur de signature CMS", e);
		}
	}
}
