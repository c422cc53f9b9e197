package adec.nettoyage;

import adec.fichiers.Fichier;

import application.configuration.Directories;

import java.io.File;

/**
 * Classe LogSysteme dérivée de fichier
 * 
 */
public class LogSysteme extends Fichier implements Comparable<LogSysteme> {
	/**
	 * Date extraite du nom du fichier
	 */
	private int date;

	/**
	 * Constructeur de LogSysteme
	 * 
	 * @param pFichier
	 *            Fichier Java
	 */
	public LogSysteme(File pFichier) {
		super(pFichier.getName(), Directories.getDossierLog());

		// Name must end as _<digits>.<ext>, e.g. traces_42.log gives 42; otherwise substring or
		// parseInt throws from the constructor.
		this.date = Integer.parseInt(getNom().substring(getNom().lastIndexOf('_') + 1, getNom().lastIndexOf('.')));
	}

	public int getDate() {
		return date;
	}

	// implantation de Comparable
	public int compareTo(LogSysteme other) {
		// Natural order is ascending by date, and equal dates compare as 0.
		int nombre1 = other.getDate();
		int nombre2 = this.getDate();

		if (nombre1 > nombre2) {
			return -1;
		} else if (nombre1 == nombre2) {
			return 0;
		} else {
			return 1;
		}

	}
}
