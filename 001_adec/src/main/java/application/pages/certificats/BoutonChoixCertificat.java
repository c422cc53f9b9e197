/*
 * Preset Bouton passing the certificate-choice caption and the ok.png icon to Bouton.
 */
package application.pages.certificats;

import application.composants.Bouton;

public class BoutonChoixCertificat extends Bouton {

	public BoutonChoixCertificat() {
		super("Choisir ce certificat", "ok.png");
	}
	
}
