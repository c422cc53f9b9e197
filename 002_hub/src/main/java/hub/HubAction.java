package hub;

import java.io.IOException;

public class HubAction {
	private static final String VERSION = "2015-07-29";
	private static final String LAUNCHER_EXE_MAJ = "launcher_maj.exe";
	private static final String LAUNCHER_EXE = "launcher.exe";
	private static final String LAUNCHER_MAJ = "launcher_maj.jar";
	private static final String LAUNCHER_JAR = "launcher.jar";
	private static final String SIGNIFICATIONS_EXE = "significations.exe";
	/**
	 * Upper bound on retries of a delete or rename, so a file that stays locked cannot make the
	 * loop run forever.
	 */
	private static final int MAX_TIMES = 1000000000 ;
	//fichiers
	private Fichier exeLauncherMaj;
	private Fichier exeLauncher;
	private Fichier jarLauncherMaj;
	private Fichier jarLauncher;
	
	/**
	 * All the work happens in the constructor. The executable is updated first, then the jar, and
	 * the process finally exits through lancerExe.
	 */
	public HubAction() {
		//information sur le systeme et la version
		System.out.println("Demarrage du HUB [VERSION= " +HubAction.VERSION + "]");
		System.out.println("Java type : " + System.getProperty("java.specification.version"));
		System.out.println("Java version : " + System.getProperty("java.version"));
		System.out.println("Java version complet : " + System.getProperty("java.vm.version"));
		System.out.println("Java 32/64 bits : " + System.getProperty("sun.arch.data.model"));
		//instanciation des fichiers
		exeLauncherMaj = new Fichier(LAUNCHER_EXE_MAJ);
		exeLauncher = new Fichier(LAUNCHER_EXE);
		jarLauncherMaj = new Fichier(LAUNCHER_MAJ);
		jarLauncher = new Fichier(LAUNCHER_JAR);
		//mise à jour de l'executable du launcher si nécessaire
		if (exeLauncherMaj.isExiste()) {
			System.out.println("Nouvelle version de l'executable du launcher trouvée...");
			// The old file is removed before the rename, since File.renameTo may fail when the
			// target already exists.
			if (exeLauncher.isExiste())
				supprimerAncienLauncherExe();
			renommerNouveauLauncherExe();
		} else
			System.out.println("Pas de mise à jour de l'executable du launcher trouvée...");
		//mise à jour du launcher si nécessaire
		if (jarLauncherMaj.isExiste()) {
			System.out.println("Nouvelle version du launcher trouvée...");
			if (jarLauncher.isExiste())
				supprimerAncienLauncher();
			renommerNouveauLauncher();
			// lancerExe always ends with System.exit. When a jar update was applied, the
			// application below is not started by this run.
			lancerLauncher();
		} else
			System.out.println("Pas de mise à jour du launcher trouvée...");
		//lancement de l'application
		lancerOutilSignification();
	}
	
	/**
	* Supprime le fichier ancien fichier du launcher
	**/
	private void supprimerAncienLauncher() {
        System.out.println("Ancienne version du launcher trouvée...");
        // Retries until effacer succeeds or MAX_TIMES retries have failed. The next message is
        // printed in both cases.
        int round = 0;
        while (!jarLauncher.effacer() && round < MAX_TIMES) round++;
        System.out.println("Ancienne version supprimée...");
    }
    
    /**
	* Supprime le fichier ancien fichier de l'executable du launcher
	**/
    private void supprimerAncienLauncherExe() {
        System.out.println("Ancienne version de l'executable du launcher trouvée...");
        int round = 0;
        while (!exeLauncher.effacer() && round < MAX_TIMES) round++;
        System.out.println("Ancienne version supprimée...");
    }

	/**
	* Renomme le nouveau fichier du launcher avec le nom du launcher
	**/
	private void renommerNouveauLauncher() {
        System.out.println("Renommage de la maj du launcher...");
        // The target is the launcher.jar path built from the root. Each failed attempt logs an
        // error line.
        int round = 0;
        while (!jarLauncherMaj.renommer(jarLauncher.getCheminComplet()) && round < MAX_TIMES) round++;
        System.out.println("Nouvelle version du launcher renommée...");
    }
    
    /**
	* Renomme le nouveau fichier de l'executable du launcher avec le nom de l'executable du launcher
	**/
    private void renommerNouveauLauncherExe() {
        System.out.println("Renommage de la maj de l'executable du launcher...");
        int round = 0;
        while (!exeLauncherMaj.renommer(exeLauncher.getCheminComplet()) && round < MAX_TIMES) round++;
        //le fichier téléchargé n'a pas le droit d'exécution
        exeLauncher.getFile().setExecutable(true, false);
        System.out.println("Nouvelle version de l'executable du launcher renommée...");
    }

	/**
	* Lance le launcher
	**/
    private void lancerLauncher() {
		System.out.println("Lancement du nouveau launcher...");
		lancerExe(LAUNCHER_EXE);
	}
	
	/**
	* Lance l'outil des significations
	**/
	private void lancerOutilSignification() {
		System.out.println("Lancement de l'application...");
		lancerExe(SIGNIFICATIONS_EXE);
	}
	
	/**
	* Lance le programme passé en paramètre
	*
	* @param pNomProgramme le nom du programme
	**/
	private void lancerExe(String pNomProgramme) {
		try {
			// La commande est une liste : le programme, puis la racine en seul argument
			Runtime.getRuntime().exec(Directories.getCommandeExe(pNomProgramme));
		} catch (IOException ex) {
			System.out.println("Erreur de lancement de l'application : " + ex.getMessage());
		}
		// Reached whether or not exec succeeded, so the Hub never returns to its caller.
		System.exit(0);
	}
}
