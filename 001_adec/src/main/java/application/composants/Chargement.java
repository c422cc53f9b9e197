package application.composants;

import application.MainController;

/**
 * createInstance must run before getInstance; until then, getInstance returns null.
 */
public class Chargement {
	
	private static Chargement INSTANCE;
	
	public static void createInstance() {
		INSTANCE = new Chargement();
	}
	
	public static Chargement getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Début du chargement.
	 * 
	 * @param pTexte Texte à afficher
	 */
	public void debut(String pTexte) {
		// The text is set before the panel is shown. This relies on MainController.getInstance()
		// being set.
		MainController.getInstance().getChargementLabel().setText(pTexte);
		MainController.getInstance().getChargementPanel().setVisible(true);
	}
	
	/**
	 * Changement du texte en cours de chargement.
	 *
	 * @param pTexte Texte à afficher
	 */
	public void changerTexte(String pTexte) {
		MainController.getInstance().getChargementLabel().setText(pTexte);
	}
	
	/**
	 * Fin du chargement. 
	 */
	public void fin() {
		MainController.getInstance().getChargementPanel().setVisible(false);
	}
}
