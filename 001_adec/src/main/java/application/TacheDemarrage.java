/*
 * Startup work run in the background by ServiceDemarrage. call runs six steps in a fixed order:
 * single-instance check, folders and tables, cleanup, scheduler, Huissier profile, and a final
 * interface step. Each step publishes a message and progress n/6. A failing check returns false at
 * that step, after erreur has stored the message on the owning service, and the remaining steps
 * never run. Success returns true. An exception thrown by a step propagates out of call and fails
 * the task.
 */
package application;

import adec.database.objets.DbCertificat;
import adec.database.objets.DbHuissier;
import adec.database.objets.DbSignification;
import adec.database.objets.DbTiers;
import adec.nettoyage.NettoyageLogSysteme;

import application.configuration.Directories;
import application.configuration.Huissier;
import application.configuration.Log;
import application.process.InstanceUnique;
import application.scheduler.PlanificateurTaches;

import javafx.concurrent.Task;

public class TacheDemarrage extends Task<Boolean> {
	/**
	 * The service that receives the failure message through erreur.
	 */
	private ServiceDemarrage service;

	// ----------------
	// CONSTRUCTEURS
	// ----------------
	public TacheDemarrage(final ServiceDemarrage pService) {
		this.service = pService;
	}

	@Override
	protected Boolean call() throws Exception {
		// Six matches the six updateProgress calls. Progress runs from 1/6 up to 6/6, for example
		// 2/6 ≈ 0.33 during the folder and table step.
		int nbEtapes = 6;
		int numEtape = 1;
		
		// instance unique
		updateMessage("Lancement...");
		updateProgress(numEtape, nbEtapes);
		// Its outcome is not checked here. Only an exception thrown from it stops this step.
		new InstanceUnique();
		
		// verification existence dossiers + creation tables de la base
		numEtape++;
		updateMessage("Initialisation...");
		updateProgress(numEtape, nbEtapes);
		// Both checks share step 2. A false from either ends the task before any cleanup.
		if (!verifierExistenceDossiers()) {
			return false;
		}
		if (!creerTablesBdd()) {
			return false;
		}
		
		// suppression dossiers temporaires + fichiers de log
		numEtape++;
		updateMessage("Nettoyage...");
		updateProgress(numEtape, nbEtapes);
		// Has no result, so the task always goes on to the scheduler.
		nettoyageDossiers();
		
		// lancement scheduler
		numEtape++;
		updateMessage("Planificateur de tâches...");
		updateProgress(numEtape, nbEtapes);
		if (!lancerScheduler()) {
			return false;
		}
		
		// chargement Huissier
		numEtape++;
		updateMessage("Profil Huissier...");
		updateProgress(numEtape, nbEtapes);
		if (!chargerHuissier()) {
			return false;
		}
		
		// Only reports the last progress value. The interface itself is not built in this task.
		numEtape++;
		updateMessage("Création de l'interface...");
		updateProgress(numEtape, nbEtapes);
		return true;
	}

	// ----------------
	// METHODES PRIVEES
	// ----------------
	private boolean creerTablesBdd() {
		Log.getInstance().separateur();
		Log.getInstance().config(this, "Création / Vérification des tables de la base de données");

		DbCertificat tblCertificat = new DbCertificat();
		DbHuissier tblHuissier = new DbHuissier();
		DbSignification tblSignification = new DbSignification();
		DbTiers tblTiers = new DbTiers();

		// The else-if chain stops at the first table that fails, so later tables are not
		// attempted. The order is Certificat, Huissier, Signification, Tiers.
		if (!tblCertificat.creerTable()) {
			return erreur("Erreur de création de la table 'Certificat'");
		} else if (!tblHuissier.creerTable()) {
			return erreur("Erreur de création de la table 'Huissier'");
		} else if (!tblSignification.creerTable()) {
			return erreur("Erreur de création de la table 'Signification'");
		} else if (!tblTiers.creerTable()) {
			return erreur("Erreur de création de la table 'Tiers'");
		}
		return true;
	}

	private boolean verifierExistenceDossiers() {
		Log.getInstance().separateur();
		Log.getInstance().config(this, "Vérification de l'existence des dossiers système");

		// A null folder getter is treated as a creation failure. Only the first null folder is
		// reported.
		if (Directories.getDossierConfig() == null) {
			return erreur("Erreur de création du dossier 'config'");
		} else if (Directories.getDossierLog() == null) {
			return erreur("Erreur de création du dossier 'log'");
		} else if (Directories.getDossierTemporaire() == null) {
			return erreur("Erreur de création du dossier 'temp'");
		} else if (Directories.getDossierActes() == null) {
			return erreur("Erreur de création du dossier 'actes'");
		}
		return true;
	}

	private void nettoyageDossiers() {
		Log.getInstance().separateur();
		Log.getInstance().config(this, "Netoyage des dossiers");
		Directories.viderDossier(Directories.getDossierTemporaire(), false);

		// nettoyage des logs système
		new NettoyageLogSysteme().execute();
	}

	private boolean lancerScheduler() {
		PlanificateurTaches scheduler = new PlanificateurTaches();
		if (!scheduler.execute()) {
			return erreur("Erreur de lancement du planificateur de taches");
		}
		return true;
	}

	private boolean chargerHuissier() {
		if (!Huissier.chargerInstance()) {
			return erreur("Erreur de chargement du profil Huissier");
		}
		return true;
	}

	/**
	 * Always returns false, so callers can write return erreur(...). Each call overwrites the
	 * service's previous message.
	 */
	private boolean erreur(final String pErreur) {
		service.setErreur(pErreur);
		return false;
	}
}
