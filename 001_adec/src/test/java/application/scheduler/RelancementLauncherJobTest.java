package application.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.MainController;
import application.configuration.Configuration;
import application.configuration.Directories;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The launcher restart: the 2h job starts launcher.exe with the execution folder, then the application
 * exits. It exits the JVM, so it runs in a child process.
 */
class RelancementLauncherJobTest {

	@Test
	void leJobDeDeuxHeuresRelanceLeLauncherEtQuitte(@TempDir Path pDossier) throws Exception {
		String dossier = pDossier + "/";
		Path lance = pDossier.resolve("lance.txt");
		Path launcher = pDossier.resolve("launcher.exe");
		Files.writeString(launcher, "#!/bin/sh\necho \"$@\" > " + lance + "\n");
		launcher.toFile().setExecutable(true);

		Process application = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), Application.class.getName(), dossier).inheritIO().start();
		assertTrue(application.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, application.exitValue());

		for (int i = 0; i < 50 && !Files.exists(lance); i++) {
			Thread.sleep(100);
		}
		assertEquals(dossier, Files.readString(lance).trim());
	}

	/** The application as the scheduler finds it at 2h, reduced to what the job uses. */
	public static class Application {
		public static void main(String[] pArguments) throws Exception {
			Directories.setRacine(pArguments[0]);
			Configuration.newInstance();
			MainController.createInstance(null);
			new RelancementLauncherJob().execute(null);
			// redemarrer() exits on success: reaching this line is a failure.
			System.exit(1);
		}
	}
}
