package application.composants;

import application.MainController;

import javafx.fxml.FXML;
import javafx.scene.input.MouseEvent;

/**
 * Menu action "Consultation de l'historique des significations".
 * @see MenuAction
 * @see MainController
 */
public class MenuActionHistorique extends MenuAction {
	
	private MainController controleur;

	/**
	 * Création du menu.
	 * 
	 * @param pControleur Contrôleur de la fenêtre principale
	 */
	public MenuActionHistorique(MainController pControleur) {
		// This requires menu_historique.png and mini_menu_historique.png in /application/images.
		super("menu_historique.png","Historique des significations");
		controleur = pControleur;
	}
	
	/**
	 * Redirection de l'application sur la page de consultation de l'historique.
	 * 
	 * @see javafx.scene.input.MouseEvent
	 */
	@FXML
	protected void onMenuActionClicked(MouseEvent event) {
		// Only this item gets the active style; the other items keep theirs.
		controleur.afficherPageHistorique();
		setActif();
	}
}
