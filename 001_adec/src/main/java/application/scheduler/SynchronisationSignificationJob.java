package application.scheduler;

import application.composants.SysTrayIcone;
import application.process.ProcessGetListeSignifications;

import javafx.application.Platform;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Job de synchronisation des significations
 */
public class SynchronisationSignificationJob implements Job {

    /**
     *
     * @param context contexte de l'éxécution du job
     * @throws JobExecutionException exception
     */
    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        // Synchronisation
        final ProcessGetListeSignifications process = new ProcessGetListeSignifications();
        // When the synchronisation fails, the job ends without any tray notification.
        if (!process.executer()) return;

        // S'il y a de nouvelles significations à récupérer,
        // afficher un message sur la sys tray
        // (Attention, les opérations sur l'UI doivent être exécutées dans un thread spécifique)
        if (process.haveNewSignifications()) {
            // Quartz runs this job on one of its worker threads; runLater hands the tray update to
            // the JavaFX application thread.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    SysTrayIcone.getInstance().notificationNouvellesSignifications(process.getNbNewSignifications());
                }
            });
        }
    }
}
