/*
 * Loads the page layout from accueil/PageAccueil.fxml, fills the injected label with a fixed
 * introduction text, and on click hands navigation to the shared MainController.
 */
package application.pages.accueil;

import application.MainController;
import application.composants.Page;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;

public class PageAccueil extends Page {
	
	// ------------------------- VARIABLES APPLICATION -------------------------
	@FXML
	private Label labelAccueil;
	
	
	// ------------------------- CONTRUCTEUR -------------------------
	public PageAccueil() {
		// labelAccueil is only set through @FXML injection, so this call must have loaded the
		// layout before setText runs below.
		super("accueil/PageAccueil.fxml");
		
		// The blank line ends the first paragraph; each service then sits on its own indented
		// line.
		String texte = "Cette application permet de signer numériquement et de déposer dans des coffres-forts sécurisés, les actes dématérialisés d'Huissier de Justice.\n\n";
		texte += "Elle rassemble l'ensemble des significations des services de l'ADEC tels que :\n";
		texte += "  - SIV\n";
		texte += "  - SAISIE-TIERS\n";
		texte += "  - SECURACT\n";
		texte += "  - JE DEPOSE\n";
		texte += "\n\nAvant de pouvoir signifier des actes, vous devez associer vos certificats d'authentification et de signature à votre compte E-huissier.";
		
		labelAccueil.setText(texte);
	}
	
	
	// ------------------------- CLIC BOUTON PAGE CERTIFICATS -------------------------
	@FXML
	protected void onBoutonPageCertificatsClicked(MouseEvent event) {
		// The page keeps no reference to the next page; the MainController singleton handles the
		// switch.
		MainController.getInstance().afficherPageCertificats();
	}
}
