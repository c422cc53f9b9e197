package application;

import application.composants.Chargement;
import application.composants.MenuActionHelp;
import application.composants.SysTrayIcone;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Fenêtre principale de l'application, ouverte à la fin du démarrage.
 */
public class MainApplication {

	/**
	 * Création et affichage de la fenêtre principale avec son contrôleur MainController.
	 */
	public static void createInstance() {
		Stage stage = new Stage();
		// The window has its own title bar (drag rectangle, minimize and close images).
		stage.initStyle(StageStyle.UNDECORATED);
		stage.setTitle("Significations Dématérialisées");
		stage.getIcons().add(new Image("/application/images/logo.png"));

		MainController.createInstance(stage);

		FXMLLoader fxmlLoader = new FXMLLoader(MainApplication.class.getResource("/application/Main.fxml"));
		fxmlLoader.setController(MainController.getInstance());

		try {
			Scene scene = new Scene((Parent) fxmlLoader.load());
			scene.getStylesheets().add(MainApplication.class.getResource("/application/application.css").toExternalForm());
			stage.setScene(scene);
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}

		// Both helpers reach the panels of the main view through MainController.
		Chargement.createInstance();
		MenuActionHelp.createInstance();
		new SysTrayIcone();

		stage.show();
	}
}
