/*
 * Button labelled "Commencer les significations" with the ok.png icon, built through Bouton.
 */
package application.pages.encours;

import application.composants.Bouton;

public class BoutonLancerSignifications extends Bouton
{
    public BoutonLancerSignifications()
    {
        super("Commencer les significations", "ok.png");
    }
}
