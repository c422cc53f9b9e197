package application.composants;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.input.KeyEvent;

/**
 * Composant popup de saisie dans un popup.
 * 
 * @see PopupModele
 */
public class PopupPrompt extends PopupModele {

	/**
	 * This is a PasswordField, so the input is masked. It is protected so subclasses can read the
	 * value.
	 */
	@FXML
	protected PasswordField promptInput;
	
	@FXML
	private Label promptTexte;

	@FXML
	private Button promptValider;

	/**
	 * Création de la popup.
	 * 
	 * @param pTitre Titre de la popup
	 * @param pTexte Texte à afficher
	 */
	public PopupPrompt(String pTitre, String pTexte) {
		super("/application/composants/PopupPrompt.fxml", true);

		super.changerTitre(pTitre);
		promptTexte.setText(pTexte);
	}

	/**
	 * Activation du bouton de validation si l'utilisateur a saisi un texte
	 */
	@FXML
	protected void onInputPromptKeyReleased(KeyEvent event) {
		// The button is enabled only when at least one character is present, and disabled again
		// once the field is emptied. This is checked only on key release.
		if (promptInput.getLength() > 0) {
			promptValider.setDisable(false);
		} else {
			promptValider.setDisable(true);
		}
	}
}
