/*
 * Runs the launcher's update sequence off the UI thread. After a one-second pause it starts both
 * single-instance guards, then checks the server, lists the remote resources and downloads the
 * missing ones through Requester. Progress bar 1 has three steps. Any failed step fills both bars,
 * shows a message and calls startHubAndExit, which is also the call made at the end of a
 * successful run.
 */
package launcher.traitement;

import launcher.Launcher;
import launcher.Vars;
import launcher.instances.InstanceUniqueApplication;
import launcher.instances.InstanceUniqueLauncher;

public class UpdaterThread extends Thread {

    private Launcher launcher;

    public UpdaterThread() {
        // Captured at construction, so the Launcher returned by getMFL must exist before this
        // thread is created.
        this.launcher = Launcher.getMFL();
    }

    @Override
    public void run() {

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Vars.trace("Erreur de dodo : "+e.getMessage());
        }

        // Activation des instances uniques
        new InstanceUniqueLauncher();
        // If the application already holds its port, the guard's thread signals it and exits the
        // process, while this run may already be under way.
        new InstanceUniqueApplication();

        // Création de l'objet Requester
        Requester r = new Requester();

        // Range of three matches the three steps. upJpb1 advances it after the check and after the
        // listing.
        launcher.initJpb1(0, 3);

        //1) Vérification serveur
        if (!r.checkServer()) {
            launcher.upMaxJpb1();
            launcher.upMaxJpb2();
            launcher.updateInfosLabel("Connexion échouée");
            launcher.startHubAndExit();
            return;
        }

        launcher.updateInfosLabel("Connexion réussie");

        launcher.upJpb1();

        //2) Listing des ressources sur le serveur
        if (!r.listerRessourcesServeur()) {
            launcher.upMaxJpb1();
            launcher.upMaxJpb2();
            launcher.updateInfosLabel("Récupération des mises à jour échouée");
            launcher.startHubAndExit();
            return;
        }

        launcher.updateInfosLabel("Téléchargement des mises à jour");

        launcher.upJpb1();

        //3) Download des ressources manquantes
        if (!r.downloadFiles()) {
            launcher.upMaxJpb1();
            launcher.upMaxJpb2();
            launcher.updateInfosLabel("Téléchargement des mises à jour échouée");
            launcher.startHubAndExit();
            return;
        }

        launcher.updateInfosLabel("Récupération des mises à jour réussie");

        launcher.startHubAndExit();

    }
}
