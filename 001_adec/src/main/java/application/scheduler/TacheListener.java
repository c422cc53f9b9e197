package application.scheduler;

import application.configuration.Log;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;

/**
 * Listener des tâches
 */
public class TacheListener implements JobListener {

    /**
     * Holds the task description, which also serves as the listener name Quartz uses to identify
     * it.
     */
    private String name;

    /**
     * Constructeur
     * @param name nom de la tâche
     */
    public TacheListener(String name) {
        this.name = name;
    }

    /**
     *
     * @return nom de la tâche
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Déclenchée quand l'exécution de la tache a été annulée
     * @param context contexte
     */
    @Override
    public void jobExecutionVetoed(JobExecutionContext context) {

    }

    /**
     * Déclenchée avant chaque lancement de la tache
     * @param context contexte
     */
    @Override
    public void jobToBeExecuted(JobExecutionContext context) {
        Log.getInstance().config(this, "La tache va être lancée : " + name);
    }

    /**
     * Déclenchée après chaque lancement de la tache
     * @param context contexte
     * @param jobException exception
     */
    @Override
    public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException) {
        // Logged even when jobException is not null, so this line does not mean the task
        // succeeded.
        Log.getInstance().config(this, "La tache a été lancée : " + name);
    }
}
