package launcher;

import java.io.IOException;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import launcher.traitement.Directories;
import launcher.traitement.UpdaterThread;

/*
 * Fenêtre du launcher : une barre des étapes, une barre de téléchargement et un message
 * Les méthodes de mise à jour sont appelées depuis le thread de mise à jour (Platform.runLater)
 */
public class Launcher extends Application {

    private static final long PAUSE_AVANT_HUB = 2000; // laisse le temps de lire le dernier message

    private static Launcher mfl;

    private Stage fenetre;
    private Label infosLabel = new Label("Recherche des mises à jour");
    private ProgressBar jpb1 = new ProgressBar(0);
    private ProgressBar jpb2 = new ProgressBar(0);

    // Valeurs des barres, modifiées par le thread de mise à jour uniquement
    private int minJpb1, maxJpb1, valeurJpb1;
    private int maxJpb2, valeurJpb2;
    private int telechargeAvant; // octets des téléchargements terminés

    public static void main(String[] args) {
        Vars.traceTitre("Démarrage du launcher [VERSION= " + Vars.VERSION + "]");
        Directories.detecterDossierExecution();
        if (args.length > 0) {
            Directories.setRacine(args[0]);
        }
        launch(args);
    }

    public static Launcher getMFL() {
        return mfl;
    }

    @Override
    public void start(Stage pStage) {
        creerFenetre(pStage);
        new UpdaterThread().start();
    }

    /*
     * Construit et affiche la fenêtre, sans lancer la mise à jour
     */
    void creerFenetre(Stage pStage) {
        mfl = this;
        fenetre = pStage;

        jpb1.setMaxWidth(Double.MAX_VALUE);
        jpb2.setMaxWidth(Double.MAX_VALUE);

        VBox racine = new VBox(10, infosLabel, jpb1, jpb2);
        racine.setPadding(new Insets(15));

        fenetre.setTitle("Significations - Mise à jour");
        fenetre.setScene(new Scene(racine, 420, 110));
        fenetre.setResizable(false);
        afficher();
    }

    public void afficher() {
        fenetre.setIconified(false);
        fenetre.show();
        fenetre.toFront();
    }

    public void updateInfosLabel(String pMessage) {
        Vars.trace(pMessage);
        Platform.runLater(() -> infosLabel.setText(pMessage));
    }

    /*
     * Barre des étapes
     */
    public void initJpb1(int pMin, int pMax) {
        minJpb1 = pMin;
        maxJpb1 = pMax;
        valeurJpb1 = pMin;
        telechargeAvant = 0;
        valeurJpb2 = 0;
        majJpb1();
    }

    public void upJpb1() {
        valeurJpb1++;
        majJpb1();
    }

    public void upMaxJpb1() {
        valeurJpb1 = maxJpb1;
        majJpb1();
    }

    private void majJpb1() {
        double progression = maxJpb1 > minJpb1 ? (double) (valeurJpb1 - minJpb1) / (maxJpb1 - minJpb1) : 1;
        Platform.runLater(() -> jpb1.setProgress(progression));
    }

    /*
     * Barre de téléchargement : un fichier à la fois, la barre des étapes suit le total
     */
    public void newDownload(int pTaille) {
        telechargeAvant += valeurJpb2;
        maxJpb2 = pTaille;
        upDownload(0);
    }

    public void upDownload(int pValeur) {
        valeurJpb2 = pValeur;
        valeurJpb1 = minJpb1 + telechargeAvant + pValeur;
        majJpb1();
        double progression = maxJpb2 > 0 ? (double) pValeur / maxJpb2 : 1;
        Platform.runLater(() -> jpb2.setProgress(progression));
    }

    public void upMaxJpb2() {
        Platform.runLater(() -> jpb2.setProgress(1));
    }

    /*
     * Lance le hub (qui applique une mise à jour du launcher puis lance l'application) et quitte
     */
    public void startHubAndExit() {
        try {
            Thread.sleep(PAUSE_AVANT_HUB);
        } catch (InterruptedException e) {
            Vars.trace("Erreur de pause : " + e.getMessage());
        }
        try {
            Runtime.getRuntime().exec(Directories.getCommandeExe(Vars.HUB_EXE));
        } catch (IOException e) {
            Vars.trace("Erreur de lancement du hub : " + e.getMessage());
        }
        Platform.exit();
        System.exit(0);
    }
}
