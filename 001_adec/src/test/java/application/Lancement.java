package application;

import application.configuration.Configuration;
import application.configuration.Directories;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Starts the program once per test JVM as Main does, on a new execution folder: what main sets
 * before launch, then Main.start on a new stage (the toolkit is TestFX's, shared with Banc).
 * Records the messages the splash shows. The single-instance port stays taken until the JVM ends,
 * so a second start in the same JVM would exit it.
 */
final class Lancement {
	static final List<String> ETAPES_SPLASH = new CopyOnWriteArrayList<>();
	static String dossier;
	/** The page the main window first showed. */
	static Node premierePage;

	private Lancement() {
	}

	static synchronized Stage fenetrePrincipale() throws Exception {
		if (dossier == null) {
			dossier = Files.createTempDirectory("adec") + "/";
			FxToolkit.registerPrimaryStage();
			Platform.setImplicitExit(false);
			Directories.setRacine(dossier);
			Configuration.newInstance();
			FxToolkit.setupFixture(() -> {
				Window.getWindows().addListener(Lancement::enregistrerSplash);
				new Main().start(new Stage());
			});
			WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> WaitForAsyncUtils.asyncFx(Lancement::principale).get() != null);
			premierePage = WaitForAsyncUtils.asyncFx(() -> ((Pane) principale().getScene().lookup("#conteneurPages")).getChildren().get(0)).get();
		}
		return WaitForAsyncUtils.asyncFx(Lancement::principale).get();
	}

	/** Puts the main window in front with the keyboard focus (Xvfb has no window manager). */
	static FxRobot robot() throws Exception {
		Stage stage = fenetrePrincipale();
		FxRobot robot = new FxRobot();
		robot.interact(() -> {
			stage.toFront();
			stage.requestFocus();
		});
		return robot;
	}

	private static void enregistrerSplash(ListChangeListener.Change<? extends Window> pChangement) {
		while (pChangement.next()) {
			for (Window w : pChangement.getAddedSubList()) {
				Label texte = (Label) w.getScene().lookup("#avancementText");
				if (texte != null) {
					texte.textProperty().addListener((o, avant, apres) -> {
						if (apres != null) {
							ETAPES_SPLASH.add(apres);
						}
					});
				}
			}
		}
	}

	private static Stage principale() {
		for (Window w : Window.getWindows()) {
			if (w instanceof Stage s && w.isShowing() && "Significations Dématérialisées".equals(s.getTitle())) {
				return s;
			}
		}
		return null;
	}
}
