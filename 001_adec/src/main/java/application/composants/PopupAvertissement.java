package application.composants;

public class PopupAvertissement extends PopupNotification {

	/**
	 * Affichage d'un avertissement
	 * 
	 * @param pTexte Texte à afficher
	 */
	public PopupAvertissement(String pTexte) {
		// The icon warning.png is looked up under /application/images.
		super("Avertissement","warning.png",pTexte);
	}
}
