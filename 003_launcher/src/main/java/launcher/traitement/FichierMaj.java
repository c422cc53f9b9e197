/*
 * Describes one resource listed by the server (relative location, size, and "dir" or "file" type)
 * and decides at construction whether it must be fetched. Requester builds these objects from the
 * listing and calls creer on those marked for download. creer creates directories locally and
 * streams files from the updater folder, updating the launcher's progress bar and label. Every
 * write is refused unless the target resolves inside the execution root.
 */
package launcher.traitement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import launcher.Launcher;
import launcher.Vars;

/*
 * Classe de gestion des mises à jour sur le serveur
 * Hérite de la classe Fichier donc toutes les méthodes sont disponibles
 */
public class FichierMaj extends Fichier {

    private String emplacementServeur;
    private long tailleServeur;
    private String typeServeur;
    private boolean toDownload = false;

    private static final String TYPE_DOSSIER = "dir";
    private static final String TYPE_FICHIER = "file";

    public FichierMaj(String pEmplacementServeur, long pTailleServeur, String pTypeServeur) {
        // The server location is used as the local name, so the local path mirrors the server
        // layout under the root.
        super(pEmplacementServeur);
        this.emplacementServeur=pEmplacementServeur;
        this.tailleServeur=pTailleServeur;
        this.typeServeur=pTypeServeur;

        Vars.trace("Nouvelle ressource présente sur le serveur : [EMPLACEMENT= " + emplacementServeur + "] [TAILLE= " + tailleServeur + "] [TYPE= " + typeServeur + "]");

        // Ajoute la ressource dans la liste des téléchargements si besoin
        if (!isExiste()) {
            Vars.trace("La ressource locale n'existe pas, ajout à la liste de téléchargement");
            this.toDownload = true;
        } else {
            if (isFichier()) {
                if (getTaille() != tailleServeur) {
                    Vars.trace("La ressource locale ne fait pas la même taille, ajout à la liste de téléchargement [TAILLE_LOCAL= " + getTaille() + "] [TAILLE_SERVEUR= " + tailleServeur + "]");
                    this.toDownload = true;
                } else {
                    Vars.trace("Les tailles sont les mêmes [TAILLE_LOCAL= " + getTaille() + "] [TAILLE_SERVEUR= " + tailleServeur + "]");
                }
            }
        }
    }

    public boolean creer() {

        // Checked first, so neither directories nor files can be written outside the root.
        if (!isDansRacine()) {
            Vars.trace("Emplacement hors du dossier d'exécution [EMPLACEMENT= " + emplacementServeur + "]");
            return false;
        }

        if (isDossier()) {

            File dossier = new File(getCheminComplet());

            Vars.traceSeparateur();
            Vars.trace("Création d'un dossier [DOSSIER= " + getCheminComplet() + "]");

            // mkdir creates only the last path element, so a directory's parent must already
            // exist. Requester processes entries in listing order.
            if (!dossier.mkdir()) {
                Vars.trace("Erreur de création du dossier [DOSSIER= " + getCheminComplet() + "]");
                return false;
            } else {

                Vars.trace("Création du dossier : OK [DOSSIER= " + getCheminComplet() + "]");

                return true;
            }

        } else {
            return telechargerFichier();
        }
    }

    private boolean telechargerFichier() {

        OutputStream outStream = null;

        try {
            //Download du fichier
            Vars.traceSeparateur();
            Vars.trace("Téléchargement d'un fichier [FICHIER= " + getCheminComplet() + "]");

            // Files come from the updater folder, not from the script URL. Example: "lib/a.jar"
            // resolves under getUrlUpdater() + "lib/a.jar".
            HttpsURLConnection c = (HttpsURLConnection) (new URL(Vars.getUrlUpdater() + emplacementServeur)).openConnection();

            byte[] bytesArray = new byte[4096];
            int bytesRead = -1;
            float counter = 0;

            // For HttpURLConnection, statuses of 400 or above raise an IOException here and end in
            // the catch below.
            InputStream inputStream = c.getInputStream();

            // The rename happens after isDansRacine was checked on the original name, and before
            // the output file is opened.
            if (emplacementServeur.equals(Vars.LAUNCHER_JAR)) {
                changerNom(Vars.LAUNCHER_MAJ);
            } else if (emplacementServeur.equals(Vars.LAUNCHER_EXE)) {
                changerNom(Vars.LAUNCHER_EXE_MAJ);
            }

            outStream = new FileOutputStream(new File(getCheminComplet()));

            // The progress range is the server size cast to int.
            Launcher.getMFL().newDownload((int) tailleServeur);

            while ((bytesRead = inputStream.read(bytesArray)) != -1) {
                counter += bytesRead;

                // counter is cast to int before dividing, so the label shows whole kilobytes of
                // 1000 bytes. Example: 5500 bytes read gives "5ko".
                Launcher.getMFL().updateInfosLabel("Téléchargement de " + getNom() + " (" + String.valueOf((int) counter / 1000) + "ko/" + (int) tailleServeur / 1000 + "ko)");
                Launcher.getMFL().upDownload((int) counter);

                outStream.write(bytesArray, 0, bytesRead);
            }

            //Vérifie si tout s'est bien passé
            if (c.getResponseCode() == 200) {

                Vars.trace("Téléchargement d'un fichier : OK [FICHIER= " + getCheminComplet() + "]");

                // Forces the bar to its maximum even when the bytes read differ from the announced
                // size.
                Launcher.getMFL().upDownload((int) tailleServeur);

                return true;

            } else {

                Vars.trace("Erreur de téléchargement d'un fichier [FICHIER= " + getCheminComplet() + "] [HTTP_CODE= " + c.getResponseCode() + "]");

                return false;

            }
        } catch (IOException ex) {

            Vars.trace("Erreur de téléchargement d'un fichier [FICHIER= " + getCheminComplet() + "] [ERROR= " + ex.getMessage() + "]");

            return false;
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isDansRacine() {
        try {
            String racine = Directories.getRacine();
            // A null root falls back to the canonical current directory.
            File base = new File(racine == null ? "" : racine).getCanonicalFile();
            File cible = new File(getCheminComplet()).getCanonicalFile();
            // Path.startsWith compares whole name elements. Example: "/app/lib/a.jar" is inside
            // "/app", while "/app2/x" and "/app/../etc" (after canonicalisation) are not.
            return cible.toPath().startsWith(base.toPath());
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isDossier() {
        return typeServeur.equals(TYPE_DOSSIER);
    }

    public boolean isFichier() {
        return typeServeur.equals(TYPE_FICHIER);
    }

    public boolean haveToDownload() {
        return toDownload;
    }

    public long getTailleServeur() {
        return tailleServeur;
    }
}
