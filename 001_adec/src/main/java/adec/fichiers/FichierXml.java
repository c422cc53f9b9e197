/*
 * Reads, creates and saves an XML file with JDOM, keeping the parsed tree in document and its root
 * in racine for subclasses. lire parses the file at the inherited path, creerXml builds a document
 * with an empty root named nomRacine and saves it at once, and enregistrer writes document in
 * pretty format. Failures return false and are logged only when logIfError is set.
 */
package adec.fichiers;

import application.configuration.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class FichierXml extends Fichier {
	private String nomRacine;
	protected Document document;
	protected Element racine;
	private boolean logIfError;

	public FichierXml(String dossier, String nom, String nomRacine, boolean logIfError) {
		super(nom, dossier);
		this.nomRacine = nomRacine;
		this.logIfError = logIfError;
	}

	public boolean lire() {
		try {
			SAXBuilder sxb = new SAXBuilder();
			// Pas de résolution des entités externes
			sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			document = sxb.build(new File(this.getCheminComplet()));
			// document and racine are replaced only on a successful parse; on failure they keep
			// their earlier values.
			racine = document.getRootElement();
			return true;
		} catch (Exception ex) {
			if (logIfError) {
				Log.getInstance().exception(this, "Erreur de lecture du fichier " + getNom(), ex);
			}
			return false;
		}
	}

	public boolean enregistrer() {
		try {
			XMLOutputter sortie = new XMLOutputter(Format.getPrettyFormat());
			try (FileOutputStream flux = new FileOutputStream(this.getCheminComplet())) {
				sortie.output(document, flux);
			}
			// After writing, the root is detached, so document is left without its root until lire
			// or creerXml builds one again.
			document.detachRootElement();

		} catch (IOException ex) {
			if (logIfError) {
				Log.getInstance().exception(this, "Erreur d'enregistrement du fichier " + getNom(), ex);
			}
			return false;
		}
		return true;

	}

	public boolean creerXml() {
		try {
			this.document = new Document();
			// Local variable; the field racine is not set by creerXml.
			Element racine = new Element(this.nomRacine);
			this.document.addContent(racine);

			SAXBuilder builder = new SAXBuilder(true);
			builder.setIgnoringElementContentWhitespace(true);
			return enregistrer();
		} catch (Exception ex) {
			if (logIfError) {
				Log.getInstance().exception(this, "Erreur de création du fichier " + getNom(), ex);
			}
			return false;
		}
	}
}
