package adec.nettoyage;

import adec.outils.Fichiers;

import application.configuration.Directories;
import application.configuration.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Classe NettoyageLogSysteme
 * 
 */
public class NettoyageLogSysteme {
	/**
	 * Liste des fichiers logs système
	 */
	private ArrayList<LogSysteme> jSysteme;

	/**
	 * Nombre de logs à garder
	 */
	private static final int NB_LOGS = 20;

	/**
	 * Constructeur
	 */
	public NettoyageLogSysteme() {
		this.jSysteme = new ArrayList<LogSysteme>();

		Log.getInstance().config(this, "Nettoyage des log systeme [NB_GARDE= " + NB_LOGS + "]");
	}

	/**
	 * Exécution du nettoyage
	 * 
	 */
	public void execute() {
		try {
			this.recupererListeJournaux();

			int nbJ = this.jSysteme.size();

			int i;

			// Nothing is deleted up to NB_LOGS files; with 25 files, the 5 with the smallest dates
			// are deleted.
			if (nbJ > NB_LOGS) {
				// trie le tableau dans le sens inverse sans spécifier le
				// Comparator ; l'objet a classer utilise le Comparable de la
				// classe LogSysteme
				Collections.sort(this.jSysteme, Collections.reverseOrder());

				// efface les fichiers les plus anciens
				for (i = NB_LOGS; i < nbJ; i++) {
					this.jSysteme.get(i).effacer();
				}
			}
		} catch (Exception e) {
			// A missing log folder (null listing) ends here, and then nothing is deleted.
			Log.getInstance().exception(this, "Erreur de nettoyage des logs systeme", e);
		}
	}

	/**
	 * Détection de la liste des logs
	 */
	private void recupererListeJournaux() {
		File[] fichiers = Fichiers.listeRepertoire(Directories.getDossierLog());

		for (File journal : fichiers) {
			if (journal.isFile()) {
				// Matches traces_ anywhere in the name, not only as a prefix.
				if (journal.getName().indexOf("traces_") != -1) {
					// Un nom dont la date ne se lit pas est laissé, les autres logs restent nettoyés
					try {
						this.jSysteme.add(new LogSysteme(journal));
					} catch (RuntimeException e) {
						Log.getInstance().exception(this, "Log systeme sans date lisible : " + journal.getName(), e);
					}
				}
			}
		}
	}
}
