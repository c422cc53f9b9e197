package application.composants;

import application.MainController;

import javafx.fxml.FXML;
import javafx.scene.input.MouseEvent;

/**
 * Menu action "Configuration des certificats".
 * @see MenuAction
 * @see MainController
 */
public class MenuActionCertificats extends MenuAction {
	
	private MainController controleur;

	/**
	 * Création du menu.
	 * 
	 * @param pControleur Contrôleur de la fenêtre principale
	 */
	public MenuActionCertificats(MainController pControleur) {
		// The icon needs both menu_certificats.png and mini_menu_certificats.png in
		// /application/images.
		super("menu_certificats.png","Configuration des certificats");
		controleur = pControleur;
	}
	


	/**
	 * Redirection de l'application sur la page de configuration des certificats.
	 * 
	 * @see javafx.scene.input.MouseEvent
	 */
	@FXML
	protected void onMenuActionClicked(MouseEvent event) {
		// setActif only styles this item; it does not call setInactif on the other menu items.
		controleur.afficherPageCertificats();
		setActif();
	}

}
