package application.composants;

import application.MainController;

import javafx.fxml.FXML;
import javafx.scene.input.MouseEvent;

/**
 * Menu action "Consultation de la liste des significations".
 * 
 * @see MenuAction
 * @see MainController
 */
public class MenuActionSignifications extends MenuAction {
	
	private MainController controleur;
	
	/**
	 * Création du menu.
	 * 
	 * @param pControleur Contrôleur de la fenêtre principale
	 */
	public MenuActionSignifications(MainController pControleur) {
		// The icon needs both menu_significations.png and mini_menu_significations.png in
		// /application/images.
		super("menu_significations.png","Actes à signifier");
		controleur = pControleur;
	}

	/**
	 * Redirection de l'application sur la page de consultation de la liste des actes à signifier.
	 * 
	 * @see javafx.scene.input.MouseEvent
	 */
	@FXML
	protected void onMenuActionClicked(MouseEvent event) {
		// setActif styles this item only; it does not call setInactif on the other menu items.
		controleur.afficherPageListeSignifications();
		setActif();
	}

}
