package application.pages.significations;

import adec.actes.ActeGeneration;
import adec.database.objets.DbSignification;
import adec.fichiers.Fichier;

import application.configuration.Directories;

import javafx.concurrent.Service;
import javafx.concurrent.Task;

/**
 * Service de récupération du fichier de l'acte pour générer si besoin et afficher
 *
 */
public class ServiceVisualisationActe extends Service<Boolean> {

    /*
     ***************************************************************************
     Properties
     ***************************************************************************
     */
    private DbSignification signification;
    /**
     * Both fields are written by the task on a background thread and read later from the succeeded
     * handler. erreur is only set on the failure paths and is never cleared.
     */
    private Fichier         fichierActe;
    private String          erreur;

    /**
     *
     *
     * @param pSignification Signification pour laquelle on charge les
     * informations
     */
    public ServiceVisualisationActe(DbSignification pSignification) {
        signification = pSignification;
    }

    /**
     * Création de la tache
     *
     * @return
     */
    @Override
    protected Task<Boolean> createTask() {
        return new Task<Boolean>() {
            @Override
            protected Boolean call() throws Exception {
                // With a generation URL the acte is rebuilt on every view through ActeGeneration.
                // Otherwise the file must already exist in the signification's acte folder.
                if (signification.haveUrlGeneration()) {
                    // Récupérer le nom du fichier et le générer dans le dossier des actes
                    ActeGeneration generation = new ActeGeneration(signification.getUrlGeneration(), signification.getIdSignification());
                    // Returning false ends the task normally with the value false. Only an
                    // exception makes the service fail.
                    if (!generation.generer()) {
                        erreur = "Erreur de génération de l'acte";
                        return false;
                    }
                    // Mettre le fichier
                    fichierActe = generation.getFichier();
                } else {
                    // Créer le fichier de l'acte
                    fichierActe = new Fichier(signification.getFichier(),
                                              Directories.getDossierActesSignification(signification.getIdSignification()));
                    if (!fichierActe.isExiste()) {
                        erreur = "Le fichier n'existe pas";
                        return false;
                    }
                }
                return true;
            }

        };
    }

    public Fichier getFichierActe() {
        return fichierActe;
    }

    public String getErreur() {
        return erreur;
    }

}
