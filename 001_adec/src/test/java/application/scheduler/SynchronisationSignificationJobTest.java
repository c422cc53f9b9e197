/*
 * Checks the scheduling set up at start-up and the scheduled synchronisation job, with the bench
 * started but no window. The first test runs PlanificateurTaches and reads tomorrow's fire times
 * from the Quartz triggers without waiting for them. The other tests run
 * SynchronisationSignificationJob on its own thread through executer(), then read the local
 * database through ManagerSignifications, filtering by each test's identifier prefix. They cover
 * downloading and deleting rows, the two flags that make the job skip its run, and recovery after
 * a run that failed.
 */
package application.scheduler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import adec.database.managers.ManagerSignifications;
import adec.database.objets.DbSignification;

import application.Banc;
import application.configuration.Configuration;
import application.configuration.Directories;
import application.configuration.Huissier;
import application.pages.Ecran;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.TriggerUtils;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Les tâches que le démarrage planifie, puis la synchronisation planifiée, lancée comme
 * Quartz la lance (execute sur un de ses fils), sur le serveur du banc.
 */
class SynchronisationSignificationJobTest
{
	@BeforeAll
	static void monter() throws Exception
	{
		Banc.demarrer();
	}

	@Test
	void leDemarragePlanifieLesSynchronisationsDe8hA20hEtLeRelancementDe2h() throws Exception
	{
		// Comme TacheDemarrage ; les heures se lisent dans les triggers, sans attendre
		assertTrue(new PlanificateurTaches().execute());
		// The default scheduler is shut down in finally, so its threads do not outlive the test.
		Scheduler planificateur = new StdSchedulerFactory().getScheduler();
		try
		{
			List<String> heures = new ArrayList<>();
			// Four synchronisation jobs share the day, each checked for its class and its
			// listener.
			for (int i = 1; i <= 4; i++)
				heures.addAll(heures(planificateur, "synchronisationSignifications" + i, SynchronisationSignificationJob.class, "Synchronisation des significations"));
			Collections.sort(heures);
			// The earliest time gives the minute offset. If it is "08:07", the expected list is
			// 08:07, 08:22, 08:37, 08:52, … 20:52, which is 13 hours × 4 = 52 times. This holds
			// only while the offset is below 15, or the format produces minutes past 59.
			int minute = Integer.parseInt(heures.get(0).substring(3));
			List<String> attendues = new ArrayList<>();
			for (int heure = 8; heure <= 20; heure++)
				for (int quart = 0; quart < 4; quart++)
					attendues.add(String.format("%02d:%02d", heure, minute + 15 * quart));
			assertEquals(attendues, heures);
			List<String> relancement = heures(planificateur, "relancementLauncher", RelancementLauncherJob.class, "Relancement du launcher");
			// The relaunch job fires exactly once a day, in the 2 o'clock hour.
			assertTrue(relancement.size() == 1 && relancement.get(0).startsWith("02:"), relancement.toString());
		}
		finally
		{
			planificateur.shutdown();
		}
	}

	@Test
	void laTacheTelechargeLesNouvellesEtSupprimeLesDisparues() throws Exception
	{
		Banc.ajouterSignification("601", "SIV", "DESTINATAIRE", "");
		executer();
		assertEquals(List.of("601"), locales("60"));
		assertTrue(Files.exists(Path.of(Directories.getDossierActesSignification("601"), "acte601.pdf")));

		// The next run must remove 601 locally and add 602.
		Banc.serveur.retirerSignification("601");
		Banc.ajouterSignification("602", "SIV", "DESTINATAIRE", "");
		executer();
		assertEquals(List.of("602"), locales("60"));
	}

	@Test
	void laTacheSAbstientSiLaPageLInterditOuSiUneAutreSynchronisationTourne() throws Exception
	{
		Banc.ajouterSignification("611", "SIV", "DESTINATAIRE", "");
		try
		{
			// La page des certificats interdit la synchronisation
			Huissier.getInstance().setSynchronisable(false);
			// Each flag is tried alone: first the page forbids synchronisation, then another
			// synchronisation is marked as running.
			executer();
			Huissier.getInstance().setSynchronisable(true);
			Configuration.getInstance().setSynchroRunning(true);
			executer();
		}
		finally
		{
			// Both flags are reset even on failure, because the other tests need a job that runs.
			Huissier.getInstance().setSynchronisable(true);
			Configuration.getInstance().setSynchroRunning(false);
		}
		assertEquals(List.of(), locales("61"));
	}

	@Test
	void uneExceptionNEmpechePasLesSynchronisationsSuivantes() throws Exception
	{
		// Le serveur répond OK sans la liste des identifiants (ici la réponse de checkAuth)
		System.setProperty("adec.serveur", Banc.serveur.getAdresse() + "checkAuth?");
		try
		{
			executer();
		}
		finally
		{
			System.setProperty("adec.serveur", Banc.serveur.getAdresse());
		}
		// A later run still brings 621, so the failed run leaves nothing behind that blocks the
		// next one.
		Banc.ajouterSignification("621", "SIV", "DESTINATAIRE", "");
		executer();
		assertEquals(List.of("621"), locales("62"));
	}

	/**
	 * Les heures (HH:mm) où la tâche se lance demain ; son écouteur lui est attaché.
	 */
	private static List<String> heures(Scheduler pPlanificateur, String pTache, Class<?> pClasse, String pEcouteur) throws Exception
	{
		JobDetail tache = pPlanificateur.getJobDetail(pTache, "DEFAULT");
		assertEquals(pClasse, tache.getJobClass());
		assertArrayEquals(new String[] { pEcouteur }, tache.getJobListenerNames());
		assertTrue(pPlanificateur.getJobListener(pEcouteur) instanceof TacheListener);
		// The window covers all of tomorrow in the system zone, so times already passed today do
		// not shorten the list. Only each job's first trigger is read.
		ZonedDateTime demain = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault());
		List<?> dates = TriggerUtils.computeFireTimesBetween(pPlanificateur.getTriggersOfJob(pTache, "DEFAULT")[0], null, Date.from(demain.toInstant()),
				Date.from(demain.plusDays(1).toInstant()));
		return dates.stream().map(date -> new SimpleDateFormat("HH:mm").format(date)).toList();
	}

	/**
	 * Comme Quartz : une tâche neuve exécutée sur un fil à elle, hors du fil JavaFX.
	 */
	private static void executer() throws Exception
	{
		// The exception is wrapped because the lambda cannot throw checked exceptions. It ends up
		// in the thread's uncaught handler, and the tests judge the run by the database contents.
		Thread fil = new Thread(() -> {
			try
			{
				new SynchronisationSignificationJob().execute(null);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		});
		fil.start();
		// The join waits at most 60 seconds.
		fil.join(60000);
	}

	private static List<String> locales(String pPrefixe)
	{
		// chargerToutes reloads from the database, and its result is asserted so that a failed
		// load does not read as an empty list.
		assertTrue(ManagerSignifications.getInstance().chargerToutes());
		return ManagerSignifications.getInstance().getSignifications().stream().map(DbSignification::getIdSignification).filter(id -> id.startsWith(pPrefixe))
				.toList();
	}
}
