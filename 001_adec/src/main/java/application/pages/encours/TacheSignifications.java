/*
 * A JavaFX Task that runs a list of significations one after another on a background thread,
 * choosing the SIV or Saisie-Tiers class from each item's service value, and stopping at the first
 * failure. The two singleton managers are reset once at the start of call(), so habilitation and
 * bank-account state does not carry over from a previous batch. For each item the service is told
 * in order: setNouvelleSignification (posted to the FX thread), debutTache, then finTache after
 * execution. Each sub-task receives this task, so it can report progress and messages through
 * updatePb and updateMsg.
 */
package application.pages.encours;

import adec.database.objets.DbSignification;
import adec.gestionnaires.GestionnaireCompteBancaireSaisieTiers;
import adec.gestionnaires.GestionnaireHabilitationSiv;

import application.configuration.Log;

import java.util.ArrayList;

import javafx.application.Platform;
import javafx.concurrent.Task;

public class TacheSignifications extends Task<Boolean> {


    private ServiceSignifications service ;
    private ArrayList<DbSignification> significations ;


    //_____________________________________________________________________________________________________________
    //
    //          Constructeurs
    //_____________________________________________________________________________________________________________


    public TacheSignifications(ServiceSignifications pService, ArrayList<DbSignification> pSignifications) {
        service = pService ;
        significations = pSignifications ;
    }


    //_____________________________________________________________________________________________________________
    //
    //          Méthode d'exécution de la tache
    //_____________________________________________________________________________________________________________


    @Override
    protected Boolean call() throws Exception {

        // Starts false and is only overwritten when the service matches one of the two constants.
        // If the first item has any other service, the batch stops at once. If a later item has
        // another service, it keeps the previous true and the loop goes on.
        boolean tacheResultat = false ;

        // Réinitialise les gestionnaires (habilitation SIV, compte bancaire Saisie-Tiers)
        GestionnaireHabilitationSiv.getInstance().reinitialiser();
        GestionnaireCompteBancaireSaisieTiers.getInstance().reinitialiser();

        for (final DbSignification signification : significations){
            // call() runs off the JavaFX thread, so the display update is posted with runLater,
            // before the row that debutTache below posts the same way.
            Platform.runLater(new Runnable() {
                @Override public void run() {
                    service.setNouvelleSignification(signification.getService(), signification.getRefDossier()) ;
                }
            });

            // Classe de signification en fonction du service (SIV / Saisie-Tiers / ....)
            Log.getInstance().info(this, "Type de la signification [SERVICE= "+signification.getService()+"]") ;
            // debutTache is called directly from the worker thread, unlike
            // setNouvelleSignification above, and before the sub-task starts reporting steps.
            service.debutTache(signification) ;
            if (signification.getService().equals(DbSignification._SERVICE_SIV)) {
                TacheSignificationSiv tache = new TacheSignificationSiv(this, signification) ;
                tacheResultat = tache.executer() ;
                // finTache runs whether the sub-task succeeded or not, so the service receives the
                // final outcome before a failure aborts the loop.
                finTache(tache, signification) ;
            }
            else if (signification.getService().equals(DbSignification._SERVICE_SAISIE_TIERS)) {
                TacheSignificationSaisieTiers tache = new TacheSignificationSaisieTiers(this, signification) ;
                tacheResultat = tache.executer() ;
                finTache(tache, signification) ;
            }

            // S'il y a eu une erreur, même si erreur seulement d'horaires, abandon du traitement
            if (!tacheResultat)
                return false ;
        }

        // Reached only when every item kept tacheResultat true; an empty list also ends here with
        // true.
        return true ;
    }


    //_____________________________________________________________________________________________________________
    //
    //          Méthodes privées
    //_____________________________________________________________________________________________________________


    private void finTache(TacheSignification pTache, DbSignification pSignification) {
        service.finTache(pSignification, pTache) ;
    }

    /**
     * Public wrapper because Task.updateProgress is protected. Task itself forwards the value to
     * the FX thread, so sub-tasks can call this from the worker thread.
     */
    public void updatePb(int pValue, int pMax) {
        super.updateProgress(pValue, pMax) ;
    }

    /**
     * Public wrapper over the protected Task.updateMessage, for the step labels sent by the
     * sub-tasks.
     */
    public void updateMsg(String pMessage) {
        super.updateMessage(pMessage) ;
    }

}
