/*
 * Appends lines to a text file, each followed by CRLF, opening the file in append mode and closing
 * it on every call; errors go to standard output instead of being thrown.
 */
package adec.fichiers;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class FichierTexte extends Fichier {
	public FichierTexte(String dossier, String nom) {
		// Arguments arrive as (dossier, nom) but the parent takes (nom, dossier); this parent
		// constructor skips logging.
		super(nom, dossier, false);
	}

	public void ecrire(String pLigne) {

		try {

			FileWriter fileWriter = new FileWriter(this.getCheminComplet(), true);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			try {
				bufferedWriter.write(pLigne);

				bufferedWriter.write("\r\n");

				bufferedWriter.flush();
			} finally {
				bufferedWriter.close();
			}

		} catch (Exception ex) {
			System.out.println("Erreur d'écriture dans le fichier texte " + getNom() + " : " + ex.toString());
		}
	}

}
