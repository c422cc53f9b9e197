/*
 * Drives the launcher window on the JavaFX thread and checks the update against local HTTPS
 * servers. demarrer starts the FX toolkit once and builds one Launcher window that both window
 * checks share. It also creates two ServeurMaj servers on the same served folder, one under
 * ServeurMaj.HOTE and one under another subject name. Each update test starts its server and stops
 * it in a finally block, which frees port 443 for the other test.
 */
package launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import launcher.instances.InstanceUniqueLauncher;
import launcher.traitement.Directories;
import launcher.traitement.Requester;
import stubs.ServeurMaj;

/*
 * La fenêtre et son instance unique, puis la mise à jour contre stubs.ServeurMaj sur le port 443
 * Le nom et la confiance du serveur viennent de l'argLine du pom (target/maj)
 */
class LauncherTest {

    /**
     * This is the folder that the pom argLine names for the client's trust, so the servers given
     * it present certificates the client can check.
     */
    private static final Path CERTIFICATS = Path.of("target", "maj");

    @TempDir
    static Path dossier;

    private static Stage fenetre;
    private static Launcher launcher;
    private static ServeurMaj serveur, serveurAutreSujet;

    @BeforeAll
    static void demarrer() throws Exception {
        Platform.startup(() -> {});
        // Without this, hiding the window in fenetreReafficheeParUnSecondLancement would shut the
        // FX runtime down, and later runLater calls would never run.
        Platform.setImplicitExit(false);
        // creerFenetre is called instead of start so that no UpdaterThread runs, and the bars move
        // only when the tests call the Launcher methods.
        surFx(() -> {
            fenetre = new Stage();
            launcher = new Launcher();
            launcher.creerFenetre(fenetre);
        });

        // Les deux certificats avant la première connexion : le magasin de confiance est lu une fois
        Path servi = dossier.resolve("servi");
        Files.createDirectories(servi.resolve("nouveau"));
        Files.writeString(servi.resolve("launcher.jar"), "launcher v2");
        Files.writeString(servi.resolve("nouveau/fichier.txt"), "nouveau");
        Files.writeString(servi.resolve("inchange.txt"), "serveur");
        serveur = new ServeurMaj(servi, CERTIFICATS, ServeurMaj.HOTE, 443);
        serveurAutreSujet = new ServeurMaj(servi, CERTIFICATS, "autre.example", 443);
    }

    /**
     * runLater tasks run in order, so waiting here also guarantees that every update posted
     * earlier by the Launcher has been applied before the next assert.
     */
    private static void surFx(Runnable pAction) throws InterruptedException {
        CountDownLatch fait = new CountDownLatch(1);
        Platform.runLater(() -> {
            pAction.run();
            fait.countDown();
        });
        assertTrue(fait.await(10, TimeUnit.SECONDS));
    }

    @Test
    void fenetreReafficheeParUnSecondLancement() throws Exception {
        // One step out of (0, 4) gives (1 - 0) / (4 - 0) = 0.25. The lookup finds jpb1 because it
        // comes before jpb2 in the VBox.
        launcher.initJpb1(0, 4);
        launcher.upJpb1();
        launcher.updateInfosLabel("Connexion réussie");
        // Hiding through surFx makes the setText and setProgress tasks queued just above run
        // first.
        surFx(fenetre::hide);
        assertFalse(fenetre.isShowing());
        assertEquals(0.25, ((ProgressBar) fenetre.getScene().lookup(".progress-bar")).getProgress());
        assertEquals("Connexion réussie", ((Label) fenetre.getScene().lookup(".label")).getText());

        // Un second launcher trouve le port pris et envoie son message : la fenêtre revient
        new InstanceUniqueLauncher();
        // Tries up to 50 times, 200 ms apart (about 10 s), stopping as soon as the window shows. A
        // refused connection only means nothing listens yet.
        for (int essai = 0; !fenetre.isShowing() && essai < 50; essai++) {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 39997); OutputStream sortie = socket.getOutputStream()) {
                sortie.write("ADEC_LAUNCHER_DEJA_LANCE".getBytes());
            } catch (IOException e) {
                // pas encore à l'écoute
            }
            Thread.sleep(200);
        }
        assertTrue(fenetre.isShowing());
    }

    @Test
    void miseAJourDepuisLeServeur() throws Exception {
        Path execution = Files.createDirectories(dossier.resolve("execution"));
        Files.writeString(execution.resolve("launcher.jar"), "launcher");
        Files.writeString(execution.resolve("inchange.txt"), "local!!");
        // The local launcher.jar (8 bytes) differs in size from the served one (11 bytes). The
        // local inchange.txt has the same size as the served one.
        Directories.setRacine(execution + File.separator);

        serveur.demarrer();
        try {
            Requester requester = new Requester();
            // The three calls run in this order, and each must return true before the files are
            // checked.
            assertTrue(requester.checkServer());
            assertTrue(requester.listerRessourcesServeur());
            assertTrue(requester.downloadFiles());
        } finally {
            serveur.arreter();
        }
        // The new launcher lands beside the running one as launcher_maj.jar and leaves
        // launcher.jar untouched. The served subfolder nouveau is created locally.
        assertEquals("launcher v2", Files.readString(execution.resolve("launcher_maj.jar")));
        assertEquals("launcher", Files.readString(execution.resolve("launcher.jar")));
        assertEquals("nouveau", Files.readString(execution.resolve("nouveau/fichier.txt")));
        // Même taille : pas téléchargé
        assertEquals("local!!", Files.readString(execution.resolve("inchange.txt")));
    }

    @Test
    void certificatDontLeSujetNeCorrespondPas() throws Exception {
        // This server presents a certificate made for autre.example instead of ServeurMaj.HOTE, so
        // checkServer must refuse it.
        serveurAutreSujet.demarrer();
        try {
            assertFalse(new Requester().checkServer());
        } finally {
            serveurAutreSujet.arreter();
        }
    }
}
