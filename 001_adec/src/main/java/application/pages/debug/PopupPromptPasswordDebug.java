package application.pages.debug;

import application.MainController;
import application.composants.PopupErreur;
import application.composants.PopupPrompt;
import application.configuration.Configuration;

import javafx.fxml.FXML;
import javafx.scene.input.MouseEvent;

/**
 * Demande du mot de passe du support avant l'accès à la page de debug.
 */
public class PopupPromptPasswordDebug extends PopupPrompt {

	public PopupPromptPasswordDebug() {
		super("Accès debug", "Veuillez saisir le mot de passe du support :");
	}

	/**
	 * Le bon mot de passe ouvre la page de debug, un mauvais affiche une erreur.
	 */
	@FXML
	protected void onPromptValiderClicked(MouseEvent event) {
		fermer();

		if (promptInput.getText().equals(Configuration.MDP_SUPPORT)) {
			MainController.getInstance().afficherPageDebug();
		} else {
			new PopupErreur("Mot de passe incorrect");
		}
	}
}
