package application.scheduler;

import application.configuration.Log;

import java.text.ParseException;
import java.util.Random;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Gestion des tâches planifiées
 */
public class PlanificateurTaches {

    private SchedulerFactory schedFact = new StdSchedulerFactory();
    private Scheduler sched;

    /**
     * Execute le planificateur
     * @return le succès
     */
    public boolean execute() {
        try {
            Log.getInstance().sousTitre("Configuration du scheduler");
            sched = schedFact.getScheduler();
            sched.start();

            // Synchronisation des significations
            Random rnd = new Random();
            int nbSessions = 4;
            int tpsSession = 15;
            // Start between 0 and 13, so the fourth session (start plus 45) stays at most 58, a
            // valid cron minute. Example: 7 gives 07, 22, 37, 52.
            int minutes = rnd.nextInt(tpsSession - 1);
            for (int i=1;i<nbSessions+1;i++) {
                // Later sessions are each shifted by a further 15 minutes.
                if (i > 1) minutes += tpsSession;
                Log.getInstance().config(this, "Heure de synchronisation des significations (" + i + ") : xxh" + String.format("%02d",minutes));
                // The index suffix keeps job and trigger names distinct in the DEFAULT group; the
                // cron fires each day, hourly from 8 to 20, at that minute.
                creerTache("synchronisationSignifications" + i, "Synchronisation des significations", SynchronisationSignificationJob.class, "synchronisationSignificationsTrigger" + i,"0 " + String.format("%02d",minutes) + " 8-20 * * ?");
            }

            // Relancement launcher
            int minutesRelancement = rnd.nextInt(59);
            // Minute drawn between 0 and 58; the trigger fires once a day at 2 am at that minute.
            Log.getInstance().config(this, "Heure de relancement du launcher : 02h" + String.format("%02d",minutesRelancement));
            creerTache("relancementLauncher","Relancement du launcher",RelancementLauncherJob.class, "launcherTrigger", "0 " + String.format("%02d",minutesRelancement) + " 2 * * ?");

            return true;
        } catch (Exception e) {
            // En cas d'erreur, on la remonte avec le booleen succes. Inutile d'avoir une exception supplémentaire
            Log.getInstance().exception(this, "Erreur du scheduler", e);
            // Tasks already scheduled before the failure stay registered in the started scheduler.
            return false;
        }
    }

    /**
     * Crée une tâche
     * @param pNom nom du job
     * @param pDescription description du job
     * @param pClass classe de la tâche
     * @param pTrigger nom du trigger
     * @param pFrequence cron de la fréquence de la tache
     * @throws SchedulerException
     * @throws ParseException
     */
    private void creerTache(String pNom, String pDescription, Class pClass, String pTrigger, String pFrequence) throws SchedulerException, ParseException {
        JobDetail job = new JobDetail(pNom,Scheduler.DEFAULT_GROUP,pClass);
        // Listener
        sched.addJobListener(new TacheListener(pDescription));
        job.addJobListener(pDescription);
        // Trigger
        CronTrigger trigger = new CronTrigger(pTrigger,Scheduler.DEFAULT_GROUP,pFrequence);
        // Si la tâche n'a pas pu être exécutée à l'heure définie,
        // elle se lancera une fois dès que possible
        trigger.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_FIRE_ONCE_NOW);
        sched.scheduleJob(job, trigger);
    }
}
