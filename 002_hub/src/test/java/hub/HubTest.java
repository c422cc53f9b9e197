/*
 * Starts hub.Hub in a separate JVM, as its users do, on a temporary folder whose .exe files are
 * shell scripts that record their first argument in lance_<name>. The first test stages a launcher
 * update: the jar and exe are replaced, launcher_maj.jar is removed and the new launcher is
 * started. A second run starts the application instead, and a third runs from a folder whose path
 * has a space. The second test starts the hub with no folder, where it waits on a message: a Robot
 * presses Enter until the process exits, and the exit code must be 0. Both need POSIX permissions,
 * and the second also needs a display.
 */
package hub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Le hub, lancé comme ses utilisateurs le lancent, sur un dossier dont les .exe notent leur lancement
 */
class HubTest {

	@TempDir
	Path dossier;

	@Test
	void appliqueLaMiseAJourDuLauncherPuisLanceLApplication() throws Exception {
		// The hub receives the folder with a trailing separator, and the launched program must get
		// that exact string back.
		String racine = dossier + "/";
		Files.writeString(dossier.resolve("launcher.jar"), "ancien");
		Files.writeString(dossier.resolve("launcher_maj.jar"), "nouveau");
		Files.writeString(dossier.resolve("launcher.exe"), "ancien");
		// Téléchargé par le launcher, sans le droit d'exécution
		programme("launcher_maj.exe", "launcher");
		// Without the execute bit, the expected launch only happens if the hub makes the file
		// executable first.
		Files.setPosixFilePermissions(dossier.resolve("launcher_maj.exe"), PosixFilePermissions.fromString("rw-r--r--"));
		programme("significations.exe", "significations");

		hub(racine);
		assertEquals(racine, lancement("launcher"));
		assertEquals("nouveau", Files.readString(dossier.resolve("launcher.jar")));
		// launcher.exe now holds the script that writes lance_launcher, so it was replaced by
		// launcher_maj.exe.
		assertTrue(Files.readString(dossier.resolve("launcher.exe")).contains("lance_launcher"));
		assertTrue(Files.notExists(dossier.resolve("launcher_maj.jar")));
		assertTrue(Files.readString(dossier.resolve("log_hub.txt")).contains("Lancement du nouveau launcher"));

		// Plus de mise à jour : l'application est lancée
		hub(racine);
		assertEquals(racine, lancement("significations"));

		// Depuis un dossier dont le chemin a une espace
		dossier = Files.createDirectory(dossier.resolve("Mes programmes"));
		programme("significations.exe", "significations");
		hub(dossier + "/");
		assertEquals(dossier + "/", lancement("significations"));
	}

	@Test
	void sansDossierLeHubAfficheSonErreurPuisQuitte() throws Exception {
		Process hub = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "hub.Hub").inheritIO().start();
		Thread.sleep(1000);
		// Still running after one second means the hub is waiting on its message rather than
		// exiting.
		assertTrue(hub.isAlive());

		// Le message attend l'utilisateur : Entrée sur le bouton OK (au centre de l'écran) le ferme
		Robot robot = new Robot();
		Dimension ecran = Toolkit.getDefaultToolkit().getScreenSize();
		robot.mouseMove(ecran.width / 2, ecran.height / 2);
		// Up to 60 presses, 500 ms apart, give the dialog about 30 seconds to appear and close.
		for (int essai = 0; hub.isAlive() && essai < 60; essai++) {
			robot.keyPress(KeyEvent.VK_ENTER);
			robot.keyRelease(KeyEvent.VK_ENTER);
			hub.waitFor(500, TimeUnit.MILLISECONDS);
		}
		// -1 stands for a process still running, so the assertion fails with a clear value instead
		// of throwing.
		assertEquals(0, hub.waitFor(1, TimeUnit.SECONDS) ? hub.exitValue() : -1);
	}

	/** Un .exe qui écrit son argument dans lance_<nom> */
	private void programme(String pFichier, String pNom) throws Exception {
		Path exe = dossier.resolve(pFichier);
		// Writing a .tmp file and then renaming it means lancement never reads a half-written
		// trace. dirname $0 puts the trace beside the script.
		Files.writeString(exe, "#!/bin/sh\necho \"$1\" > \"$(dirname \"$0\")/lance_" + pNom + ".tmp\"\nmv \"$(dirname \"$0\")/lance_" + pNom + ".tmp\" \"$(dirname \"$0\")/lance_" + pNom + "\"\n");
		Files.setPosixFilePermissions(exe, PosixFilePermissions.fromString("rwxr-xr-x"));
	}

	private void hub(String pRacine) throws Exception {
		Process hub = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "hub.Hub", pRacine).redirectErrorStream(true).start();
		// Reading the merged output until it closes keeps the pipe from filling and blocking the
		// hub.
		hub.getInputStream().transferTo(System.out);
		assertTrue(hub.waitFor(30, TimeUnit.SECONDS));
	}

	private String lancement(String pNom) throws Exception {
		Path trace = dossier.resolve("lance_" + pNom);
		// The launched program can finish after the hub exits, so the trace is polled for up to
		// 100 × 100 ms. readString then fails if it never appeared.
		for (int essai = 0; Files.notExists(trace) && essai < 100; essai++)
			Thread.sleep(100);
		return Files.readString(trace).trim();
	}
}
