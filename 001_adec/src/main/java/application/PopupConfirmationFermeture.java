/*
 * Confirmation popup opened by MainController.quitter. Oui stops the JavaFX platform and then the
 * JVM with status 0. Non only closes the popup through the inherited fermer.
 */
package application;

import application.composants.PopupConfirmation;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.input.MouseEvent;

public class PopupConfirmationFermeture extends PopupConfirmation {

	public PopupConfirmationFermeture() {
		super("Confirmation de fermeture", "Voulez-vous vraiment quitter l'outil de signification dématérialisée ?");
	}

	@FXML
	protected void onBoutonConfirmationOuiClicked(final MouseEvent event) {
		Platform.exit();
		System.exit(0);
	}

	@FXML
	protected void onBoutonConfirmationNonClicked(final MouseEvent event) {
		fermer();
	}
}
