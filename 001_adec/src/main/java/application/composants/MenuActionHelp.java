package application.composants;

import application.MainController;

import javafx.scene.image.Image;

/**
 * Système et affichage de l'aide quand le curseur passe sur un menu
 * 
 * @see MenuAction
 * @see MainController
 *
 */
public class MenuActionHelp {

	/**
	 * This is a singleton created by createInstance; getInstance returns null before that call.
	 */
	private static MenuActionHelp INSTANCE;
	
	public static void createInstance() {
		INSTANCE = new MenuActionHelp();
	}
	
	public static MenuActionHelp getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Affiche l'aide sur la page principale.
	 * 
	 * @param pUrlImage Nom de l'image à afficher (doit être dans le répertoire /application/images)
	 * @param pTexte Texte à afficher
	 */
	public void afficher(String pUrlImage, String pTexte) {
		
		// The image name is used as is. MenuAction passes the plain name here, not the "mini_"
		// variant.
		MainController.getInstance().getMenuActionHelpImage().setImage(new Image("/application/images/" + pUrlImage));
		MainController.getInstance().getMenuActionHelpLabel().setText(pTexte);
		// The panel is shown only after its image and text are set.
		MainController.getInstance().getMenuActionHelpPanel().setVisible(true);
	}
	
	/**
	 * Cache l'aide en cours.
	 */
	public void cacher() {
		MainController.getInstance().getMenuActionHelpPanel().setVisible(false);
	}
}
