/*
 * Fixed-caption Bouton labelled "NON", sharing the annuler.png icon with BoutonFermer.
 */
package application.composants;

/**
 * Bouton NON
 */
public class BoutonNon extends Bouton {

	public BoutonNon() {
		super("NON", "annuler.png");
	}
}
