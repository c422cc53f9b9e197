/*
 * JavaFX entry point for the desktop application. main requires a first argument naming the
 * execution folder, registers it with Directories, creates Configuration, logs a start banner and
 * hands control to JavaFX. JavaFX then calls start, which keeps this instance in a static field,
 * logs the runtime properties and refuses to continue unless the version checks pass; otherwise it
 * passes the stage to SplashScreen. afficherAccueil builds the main screen through MainApplication
 * and MainController, and relies on MainController.getInstance() being non-null by then.
 */
package application;

import application.composants.SplashScreen;
import application.configuration.Configuration;
import application.configuration.Directories;
import application.configuration.Huissier;
import application.configuration.Log;

import javafx.application.Application;
import javafx.stage.Stage;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Main extends Application {
	/**
	 * Set at the top of start, so getMain returns null until JavaFX has called start.
	 */
	private static Main main;

	public void start(Stage primaryStage) {
		main = this;

		Log.getInstance().config(this, "Java type : " + System.getProperty("java.specification.version"));
		Log.getInstance().config(this, "Java version : " + System.getProperty("java.version"));
		Log.getInstance().config(this, "Java version complet : " + System.getProperty("java.vm.version"));
		Log.getInstance().config(this, "Java 32/64 bits : " + System.getProperty("sun.arch.data.model"));

		// Only the exact string "17" passes, and a 64-bit runtime is then also required. Both
		// refusals exit with status 0.
		if (!System.getProperty("java.specification.version").equals("17")) {
			JOptionPane.showMessageDialog(new JFrame(), "L'application nécessite Java 17 (avec OpenJFX) pour fonctionner.\nVotre version actuelle est la " + System.getProperty("java.specification.version"), "Mauvaise version de Java", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		} else if (!System.getProperty("sun.arch.data.model").equals("64")) {
			JOptionPane.showMessageDialog(new JFrame(), "L'application nécessite un environnement Java 64 bits pour fonctionner.\nVotre version actuelle est en " + System.getProperty("sun.arch.data.model") + " bits", "Mauvaise architecture de Java", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		} else {
			new SplashScreen(this, primaryStage);
		}
	}

	/**
	 * Called after start has run. The title shows the profile only when Huissier is configured.
	 * Menu buttons are created before the first page is shown, so that page switch finds them in
	 * the list it resets.
	 */
	public void afficherAccueil() {
		MainApplication.createInstance();

		if (Huissier.getInstance().isConfigure()) {
			MainController.getInstance().afficherHuissier(Huissier.getInstance().toString(), Huissier.getInstance().getReferenceAdec());
		}

		MainController.getInstance().creerMenuActions();
		MainController.getInstance().afficherPageListeSignifications();
	}

	public static Main getMain() {
		return main;
	}

	public static void main(String[] args) {
		// With no argument there is no root folder to register, so a dialog is shown and the
		// process exits with status 0 before Configuration or logging is touched.
		if (args.length == 0) {
			JOptionPane.showMessageDialog(new JFrame(), "Le dossier d'exécution n'a pas été passé en paramètre", "Pas de dossier d'exécution", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}

		// The first argument becomes the Directories root. It is set before Configuration is
		// created and before the first log line.
		Directories.setRacine(args[0]);
		Configuration.newInstance();

		Log.getInstance().titre("Demarrage de l'application [VERSION= " + Configuration.VERSION + "] [PHASE= " + (Configuration.getInstance().isProd() ? "PRODUCTION" : "DEVELOPPEMENT" ) + "]");

		// JavaFX creates a Main instance and calls start on the application thread.
		launch(args);
	}
}
