/*
 * Fixed-caption Bouton labelled "Valider", reusing the ok.png icon also shown by BoutonOui.
 */
package application.composants;

/**
 * Bouton VALIDER
 */
public class BoutonValider extends Bouton {

	public BoutonValider() {
		super("Valider", "ok.png");
	}
}
