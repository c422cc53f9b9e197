/*
 * Confirmation popup: PopupModele is given PopupConfirmation.fxml, then the title and a centred
 * message are set.
 */
package application.composants;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.text.TextAlignment;

/**
 * Composant de confirmation dans un popup d'une action.
 * 
 * @see PopupModele
 */
public class PopupConfirmation extends PopupModele {

	@FXML
	private Label confirmationTexte;
	
	public PopupConfirmation(String pTitre, String pTexte) {
		super("/application/composants/PopupConfirmation.fxml", true);
		
		super.changerTitre(pTitre);
		// confirmationTexte is an @FXML field, so the FXML must already be loaded when this line
		// runs.
		confirmationTexte.setText(pTexte);
		confirmationTexte.setTextAlignment(TextAlignment.CENTER);
	}
}
