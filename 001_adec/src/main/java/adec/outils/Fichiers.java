package adec.outils;

import application.configuration.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * Classe de Fichier
 * 
 */
public class Fichiers {

	/**
	 * Recupère un nom de fichier entier et retourne le nom sans l'extension
	 * 
	 * @param nom
	 *            Nom du fichier
	 * @return Nom sans l'extensionn
	 */
	public static String getNomSansExtension(String nom) {
		// Cuts at the last dot, so "a.b.txt" gives "a.b"; a name without a dot makes substring
		// throw.
		return nom.substring(0, nom.lastIndexOf("."));
	}

	/**
	 * Retourne l'empreinte numérique (hash) de fichier en SHA1 pour contrôle
	 * d'intégrité des fichiers
	 * 
	 * @param pCheminFichier
	 * @return Empreinte en base 16 du fichier
	 */
	public static String hash(String pCheminFichier) { // calcul du hash d'un
														// fichier

		String result = null;
		StringBuffer sb = new StringBuffer();
		MessageDigest md;
		int readlen;
		byte[] empreinte;

		try {
			// Any failure, such as a missing file or an unknown algorithm name, is logged and the
			// method returns null.
			md = MessageDigest.getInstance("SHA1");
			md.reset();
			try (FileInputStream instream = new FileInputStream(pCheminFichier)) {
				byte[] buf = new byte[10240];
				while ((readlen = instream.read(buf)) != -1) {
					md.update(buf, 0, readlen);
				}
			}
			empreinte = md.digest();

			for (int i = 0; i < empreinte.length; i++) {
				String hexval = Integer.toHexString(empreinte[i] & 0xff);// conserve
																		// le
																		// dernier
																		// octet
																		// en
																		// decimal
																		// se
																		// trouvant
																		// sur
																		// les
																		// 8
																		// bits
																		// et
																		// le
																		// converti
																		// en
																		// base
																		// 16.
				if (hexval.length() == 1)
					sb.append('0');
				// The '0' padding keeps two characters per byte, so the 20-byte SHA-1 digest
				// always yields 40 hex characters.
				sb.append(hexval);
			}

			result = sb.toString();

		} catch (Exception e) {
			Log.getInstance().exception(new Fichiers(), "Erreur de Hash du fichier", e);
		}
		return result;
	}

	/**
	 * Copie des fichiers
	 * 
	 * @param source
	 *            Fichier source
	 * @param destination
	 *            Fichier cible
	 * @return Vrai si l'opération est validée
	 */
	public static boolean copier(String source, String destination) {
		return copier(new File(source), new File(destination));
	}

	/**
	 * Copie des fichiers
	 * 
	 * @param source
	 *            Fichier source
	 * @param destination
	 *            Fichier cible
	 * @return Vrai si l'opération est validée
	 */
	public static boolean copier(File source, String destination) {
		return copier(source, new File(destination));
	}

	/**
	 * Copie des fichiers
	 * 
	 * @param source
	 *            Fichier source
	 * @param destination
	 *            Fichier cible
	 * @return Vrai si l'opération est validée
	 */
	public static boolean copier(File source, File destination) {
		FileInputStream sourceFile = null;
		FileOutputStream destinationFile = null;
		boolean enregistrement = true;

		Log.getInstance().info(new Fichiers(), "Copie de fichier [SOURCE= " + source.getAbsolutePath() + "] [DESTINATION= " + destination.getAbsolutePath() + "]");

		try {
			sourceFile = new FileInputStream(source);

			// An existing destination file is overwritten from its start.
			destinationFile = new FileOutputStream(destination);

			byte[] buffer = new byte[512 * 1024]; // tableau d'octets de 512 Ko

			int nbLecture;

			while ((nbLecture = sourceFile.read(buffer)) != -1) {
				destinationFile.write(buffer, 0, nbLecture);
			}
			Log.getInstance().info(new Fichiers(), "Copie : OK");
		} catch (IOException e) {
			// Only IOException gives false; other exceptions propagate to the caller.
			enregistrement = false;
			Log.getInstance().exception(new Fichiers(), "Erreur de copie du fichier : " + source.getName(), e);
		} finally {
			// ferme les flux
			try {
				if (sourceFile != null)
					sourceFile.close();

				if (destinationFile != null)
					destinationFile.close();
			} catch (IOException e) {
				// A close failure is only logged and does not change the returned value.
				Log.getInstance().exception(new Fichiers(), "Erreur de fermeture des flux", e);
			}
		}
		return enregistrement;
	}

	/**
	 * Liste les fichiers d'un répertoire
	 * 
	 * @param dossier
	 *            Nom du dossier
	 * @return Liste de fichiers
	 */
	public static File[] listeRepertoire(String dossier) {
		return listeRepertoire(new File(dossier));
	}

	/**
	 * Liste les fichiers d'un répertoire
	 * 
	 * @param repertoire
	 *            Nom du répertoire
	 * @return Liste de fichiers
	 */
	public static File[] listeRepertoire(File repertoire) {
		// Stays null when the path is not a directory; listFiles can also return null on I/O
		// error, so callers must check.
		File[] listeFichiers = null;

		if (repertoire.isDirectory()) {
			listeFichiers = repertoire.listFiles();
		}

		return listeFichiers;
	}
}
