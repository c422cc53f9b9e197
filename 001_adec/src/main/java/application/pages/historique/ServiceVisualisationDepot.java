/*
 * Downloads, in the background, the deposit attestation identified by idDepot from the study's
 * vault, using the bailiff's ADEC reference, and writes it to a file. The task returns false as
 * soon as the download or the file creation fails. After a successful run, getFichierDepot gives
 * the file that was created.
 */
package application.pages.historique;

import adec.fichiers.Fichier;
import adec.webservices.securact.WebServiceSecuractTelAttestation;

import application.configuration.Huissier;

import javafx.concurrent.Service;
import javafx.concurrent.Task;

public class ServiceVisualisationDepot extends Service<Boolean> {


    private WebServiceSecuractTelAttestation telechargement ; // Webservice de téléchargement de l'attestation
    private String idDepot ; // Identifiant du dépot (attestation à récupérer) dans le coffre de l'étude


    //____________________________________________________________________________________________________
    //
    //      Classe de lancement de la tache de téléchargement
    //____________________________________________________________________________________________________


    public ServiceVisualisationDepot(String pIdDepot) {
        // The deposit id is fixed per service instance, so a new instance is needed for each
        // attestation.
        idDepot = pIdDepot ;
    }

    @Override
    protected Task<Boolean> createTask() {
        return new Task<Boolean>() {

            @Override
            protected Boolean call() throws Exception {


                // ----------------------------------------
                // Aller chercher le contenu de l'attestation
                // ----------------------------------------

                telechargement = new WebServiceSecuractTelAttestation(Huissier.getInstance().getReferenceAdec()) ;
                // The web service client is created inside the task, so each run starts with a
                // fresh download.
                if (!telechargement.call(idDepot))
                    return false ;

                // ----------------------------------------
                // Création du fichier
                // ----------------------------------------

                if (!telechargement.creerFichier())
                    return false ;

                // True only after both the download and the file creation succeeded.
                return true ;

            }
        };
    }


    //____________________________________________________________________________________________________
    //
    //      Accesseurs
    //____________________________________________________________________________________________________


    public Fichier getFichierDepot() {
        // Meant to be read only after the task succeeds: telechargement is assigned inside call(),
        // so before any run it is null.
        return telechargement.getFichier() ;
    }

}
