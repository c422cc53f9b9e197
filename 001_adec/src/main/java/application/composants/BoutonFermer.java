/*
 * Fixed-caption Bouton labelled "Fermer" with the annuler.png icon from /application/images.
 */
package application.composants;

/**
 * Bouton fermer
 */
public class BoutonFermer extends Bouton {

	public BoutonFermer() {
		super("Fermer", "annuler.png");
	}
}
