/*
 * A Bouton labelled "Annuler les actes" that shows the annuler.png icon.
 */
package application.pages.significations;

import application.composants.Bouton;

public class BoutonAnnulerActes extends Bouton
{
	public BoutonAnnulerActes()
	{
		super("Annuler les actes", "annuler.png");
	}
}
