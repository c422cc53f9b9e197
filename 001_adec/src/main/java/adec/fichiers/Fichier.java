/*
 * Wraps one file given by a folder and a name, joined by plain concatenation into the path that
 * every other method uses. The java.io.File for that path is made on first need and reused for
 * size, date, existence, deletion and copying. setBase64 writes decoded content to that path, and
 * hashing and the name without extension are handed to the Fichiers helpers.
 */
package adec.fichiers;

import adec.outils.Fichiers;

import application.configuration.Directories;
import application.configuration.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;

public class Fichier {
	private String nom;
	private String dossier;
	/**
	 * Built lazily by getFile; nom and dossier are never reassigned after construction, so the
	 * cached object always matches getCheminComplet.
	 */
	private File file = null;

	public Fichier(String pNom) {
		this.nom = pNom;
		this.dossier = Directories.getDossierTemporaire();
		Log.getInstance().separateur();
		Log.getInstance().info(
				this,
				"Instanciation d'un fichier " + "[NOM= " + this.nom
						+ "] [DOSSIER= " + this.dossier + "]");
	}

	public Fichier(String pNom, String pDossier) {
		this.nom = pNom;
		this.dossier = pDossier;
		Log.getInstance().separateur();
		Log.getInstance().info(
				this,
				"Instanciation d'un fichier " + "[NOM= " + this.nom
						+ "] [DOSSIER= " + this.dossier + "]");
	}

	/**
	 * pNoLog is not read; choosing this constructor is what skips the two log calls.
	 */
	public Fichier(String pNom, String pDossier, boolean pNoLog) {
		this.nom = pNom;
		this.dossier = pDossier;
	}

	/**
	 * Replaces the file's content with the decoded bytes. When pDeuxFois is true, the decoded
	 * bytes are decoded again, for base64 text that was itself base64-encoded. A write failure is
	 * logged and returns false.
	 */
	public boolean setBase64(String pBase64, boolean pDeuxFois) {
		try {
			Log.getInstance().info(this, "Ecriture de la base64 dans le fichier");
			byte[] decoded = Base64.decodeBase64(pBase64);
			if (pDeuxFois) {
				decoded = Base64.decodeBase64(decoded);
			}
			// FileOutputStream truncates an existing file, so its earlier content is replaced, not
			// appended to.
			FileOutputStream out = new FileOutputStream(getCheminComplet());
			try {
				out.write(decoded);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			Log.getInstance().exception(
					this,
					"Erreur d'enregistrement de la base64 dans le fichier "
							+ "[FICHIER= " + getCheminComplet() + "]", e);
			return false;
		}
	}

	public String getDossier() {
		return dossier;
	}

	public String getNom() {
		return nom;
	}

	public String getCheminComplet() {
		// No separator is inserted: dossier "/tmp/" and nom "a.txt" give "/tmp/a.txt", but "/tmp"
		// would give "/tmpa.txt".
		return dossier + nom;
	}

	public String getNomSansExtension() {
		return Fichiers.getNomSansExtension(nom);
	}

	public String getHash() {
		return Fichiers.hash(getCheminComplet());
	}

	public boolean copier(String pChemin) {
		return Fichiers.copier(getFile(), pChemin);
	}

	public File getFile() {
		if (file == null) {
			file = new File(getCheminComplet());
		}
		return file;
	}

	public long getTaille() {
		return getFile().length();
	}

	public long getDerniereModification() {
		return getFile().lastModified();
	}

	public boolean effacer() {
		Log.getInstance().info(this,
				"Suppression du fichier " + "[CHEMIN= " + getCheminComplet() + "]");
		// File.delete returns false both when the file is missing and when it cannot be removed;
		// both cases are logged as an error.
		if (!getFile().delete()) {
			Log.getInstance().erreur(this, "Erreur de suppression du fichier");
			return false;
		}
		return true;
	}

	public boolean isExiste() {
		return getFile().exists();
	}
}
