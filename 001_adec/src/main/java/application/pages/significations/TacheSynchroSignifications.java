package application.pages.significations;

import adec.database.managers.ManagerSignifications;

import application.composants.SysTrayIcone;
import application.configuration.Configuration;
import application.process.ProcessGetListeSignifications;

import javafx.application.Platform;
import javafx.concurrent.Task;

/**
 * Background task that synchronises with the web service, notifies new significations, then
 * reloads the rows shown in the table.
 */
public class TacheSynchroSignifications extends Task<Boolean> {

    /*
     ***************************************************************************
     Propriétés privées
     ***************************************************************************
     */
    private ServiceSynchroSignifications service;

    /**
     * Constructeur de la tache
     *
     * @param pService
     */
    public TacheSynchroSignifications(ServiceSynchroSignifications pService) {
        service = pService;
    }

    /**
     *
     * @return
     * @throws Exception
     */
    @Override
    protected Boolean call() throws Exception {

        // Synchronisation des significations
        final ProcessGetListeSignifications synchro = new ProcessGetListeSignifications(this);

        if (!synchro.executer()) {
            return false;
        }

        // En cas de nouvelles significations => notification dans le systray
        if (synchro.haveNewSignifications()) {
            // The tray notification touches the UI, so it is posted to the JavaFX thread.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    SysTrayIcone.getInstance().notificationNouvellesSignifications(synchro.getNbNewSignifications());
                }
            });
        }

        // Si une synchronisation est encore en cours => pas de rafraichissement de l'affichage
        if (Configuration.getInstance().isSynchroRunning()) {
            // Another synchronisation is running, so the table is left as it is. The run still
            // counts as a success.
            return true;
        }

        // Rafraichir l'affichage des données
        updateMessage("Affichage des significations...");

        ManagerSignifications ms = new ManagerSignifications();
        if (!ms.chargerToutes()) {
            return false;
        }
        // Hands the reloaded rows to the service.
        service.setSignifications(ms.getSignificationsTableView());

        return true;
    }

    /**
     *
     * @param pMessage
     */
    public void updateMsg(String pMessage) {
        // Public so ProcessGetListeSignifications can report progress, because updateMessage
        // itself is protected.
        super.updateMessage(pMessage);
    }

}
