/*
 * Shows a borderless, transparent startup window while ServiceDemarrage runs, with its progress
 * and message bound to the bar and label. The constructor builds the stage through creer(),
 * registers the success and failure handlers, binds, and only then starts the service. If the
 * service returns true, the home screen opens and the splash closes. If it returns false or fails,
 * a Swing dialog shows the service's error and the process exits.
 */
package application.composants;

import application.Main;
import application.ServiceDemarrage;
import application.configuration.Log;

import javafx.application.Platform;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SplashScreen {

	private Stage stage;

	@FXML // fx:id="avancementText"
	private Label avancementText;

	@FXML // fx:id="avancementBar"
	private ProgressBar avancementBar;

	/**
	 * Création du SplashScreen.
	 * 
	 * @param pMain Main de l'application
	 * @param pStage Stage du SplashScreen
	 */
	public SplashScreen(Main pMain, Stage pStage) {
		stage = pStage;

		// creer() must run first, because loading the FXML there injects avancementBar and
		// avancementText, which the binds below use.
		creer();

		ServiceDemarrage demarrage = new ServiceDemarrage();

		demarrage.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
			@Override
			public void handle(WorkerStateEvent wse) {
				// The service's value is cast to Boolean, and false takes the same exit path as a
				// failed service.
				if ((Boolean) wse.getSource().getValue()) {
					pMain.afficherAccueil();
					stage.close();
				} else {
					JOptionPane.showMessageDialog(new JFrame(), demarrage.getErreur(), "Erreur critique", JOptionPane.ERROR_MESSAGE);
					Platform.exit();
					// System.exit(0) also ends the JVM, which the JFrame created for the dialog
					// would otherwise keep running.
					System.exit(0);
				}
			}
		});

		demarrage.setOnFailed(new EventHandler<WorkerStateEvent>() {
			@Override
			public void handle(WorkerStateEvent wse) {
				JOptionPane.showMessageDialog(new JFrame(), demarrage.getErreur(), "Erreur critique", JOptionPane.ERROR_MESSAGE);
				Platform.exit();
				System.exit(0);
			}
		});

		avancementBar.progressProperty().bind(demarrage.progressProperty());
		avancementText.textProperty().bind(demarrage.messageProperty());

		demarrage.start();
	}


	private void creer() {
		try {
			stage.initStyle(StageStyle.UNDECORATED);
			stage.initStyle(StageStyle.TRANSPARENT);

			stage.getIcons().add(new Image(this.getClass().getResource("/application/images/logo.png").toExternalForm()));

			stage.setTitle("Lancement en cours...");

			FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/application/composants/SplashScreen.fxml"));
			fxmlLoader.setController(this);

			AnchorPane root;

			root = (AnchorPane) fxmlLoader.load();

			Scene scene = new Scene(root);

			scene.getStylesheets().add(getClass().getResource("/application/application.css").toExternalForm());
			scene.setFill(Color.TRANSPARENT);

			stage.setScene(scene);
			stage.show();

		} catch(Exception e) {
			// Any exception is logged and swallowed, and the constructor then goes on to set up
			// the service.
			Log.getInstance().exception(this, "Erreur de création du SplashScreen", e);
		}		
	}
}
