package application.composants;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * Modèle de toutes les popups : chargement du FXML, fenêtre modale et fermeture.
 */
public class PopupModele {

	/** Fenêtre de la popup */
	private Stage stage;

	/**
	 * Création de la popup.
	 * 
	 * @param pFxml Fichier FXML de la popup, relatif au paquet de la classe de la popup (ou absolu)
	 * @param pAfficher Affichage immédiat de la popup
	 */
	public PopupModele(String pFxml, boolean pAfficher) {
		// The popup is the controller of its view, so the subclass fields are injected by load().
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(pFxml));
		fxmlLoader.setController(this);

		try {
			Scene scene = new Scene((Parent) fxmlLoader.load());
			scene.getStylesheets().add(getClass().getResource("/application/application.css").toExternalForm());

			stage = new Stage();
			stage.initModality(Modality.APPLICATION_MODAL);
			stage.getIcons().add(new Image("/application/images/logo.png"));
			stage.setResizable(false);
			stage.setScene(scene);
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}

		if (pAfficher) {
			afficher();
		}
	}

	/**
	 * Changement du titre de la fenêtre
	 * 
	 * @param pTitre Titre de la fenêtre
	 */
	public void changerTitre(String pTitre) {
		stage.setTitle(pTitre);
	}

	/**
	 * Affichage de la popup au premier plan
	 */
	public void afficher() {
		stage.show();
		stage.toFront();
	}

	/**
	 * Fermeture de la popup
	 */
	public void fermer() {
		stage.close();
	}

	/**
	 * Bouton Fermer de la popup cliqué
	 */
	@FXML
	protected void onBoutonFermerClicked(MouseEvent event) {
		fermer();
	}
}
