package application.composants;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.layout.Pane;

/**
 * Composant page avec chargement d'un fichier FXML d'une page dans le répertoire /application/pages
 * 
 * @see Pane
 */
public class Page extends Pane {

	/**
	 * Création de la page contenue dans le fichier .fxml passé en paramètre
	 * 
	 * @param pPage Fichier FXML
	 */
	public Page(String pPage) {
		
		// pPage is a file name inside /application/pages. An unknown name gives a null location,
		// and the load fails.
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/application/pages/" + pPage));

		fxmlLoader.setRoot(this);
		// The page is its own controller, so the FXML can only bind fields and handlers declared
		// in Page or its subclass.
		fxmlLoader.setController(this);

		try {
			fxmlLoader.load();
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}
	}
}
