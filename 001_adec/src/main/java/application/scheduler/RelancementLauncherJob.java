package application.scheduler;

import application.MainController;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Job du redemarrage du launcher
 */
public class RelancementLauncherJob implements Job {

    /**
     *
     * @param context contexte de l'éxécution du job
     * @throws JobExecutionException exception
     */
    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        // Redemarrage du launcher
        MainController.getInstance().redemarrer();
    }
}
