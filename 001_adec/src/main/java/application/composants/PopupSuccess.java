package application.composants;

public class PopupSuccess extends PopupNotification {

	/**
	 * Affichage d'une confirmation
	 * 
	 * @param pTexte Texte à afficher
	 */
	public PopupSuccess(String pTexte) {
		// The icon success.png is looked up under /application/images.
		super("Succès","success.png",pTexte);
	}
}
