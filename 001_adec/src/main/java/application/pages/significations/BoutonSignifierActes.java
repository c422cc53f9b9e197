/*
 * A Bouton labelled "Signifier les actes" that shows the ok.png icon.
 */
package application.pages.significations;

import application.composants.Bouton;

public class BoutonSignifierActes extends Bouton
{
	public BoutonSignifierActes()
	{
		super("Signifier les actes", "ok.png");
	}
}
