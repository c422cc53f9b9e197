/*
 * Fixed-caption Bouton labelled "OUI", using the ok.png icon loaded by Bouton.
 */
package application.composants;

/**
 * Bouton OUI
 */
public class BoutonOui extends Bouton {

	public BoutonOui() {
		super("OUI", "ok.png");
	}
}
