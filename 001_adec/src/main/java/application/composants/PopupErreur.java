package application.composants;

/**
 * Composant popup d'erreur.
 * 
 * @see PopupModele
 */
public class PopupErreur extends PopupNotification {
	
	/**
	 * Création d'un popup d'erreur.
	 * @param pTexte Texte notifiant l'erreur
	 */
	public PopupErreur(String pTexte) {
		super("Erreur","erreur.png",pTexte);
		
		// This hides the loading panel while the error is shown. The no-argument constructor does
		// not do this.
		Chargement.getInstance().fin();
	}

	/**
	 * Popup d'erreur générique.
	 */
	public PopupErreur() {
		super("Erreur","erreur.png","Une erreur est survenue");
	}

}
