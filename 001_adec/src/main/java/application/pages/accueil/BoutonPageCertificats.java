/*
 * Preset Bouton whose constructor passes a fixed caption and the ok.png icon to Bouton.
 */
package application.pages.accueil;

import application.composants.Bouton;

public class BoutonPageCertificats extends Bouton {

	public BoutonPageCertificats() {
		super("Configurer mon compte Huissier", "ok.png");
	}
	
}
