package application.composants;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * Composant popup de notification
 */
public class PopupNotification extends PopupModele {

	@FXML
	private Label titre;

	@FXML
	private Label texte;

	@FXML
	private ImageView image;

	/**
	 * Création d'une popup de notification
	 * 
	 * @param pTitre Titre de la notification
	 * @param pImage Nom de l'image à afficher (placé dans le répertoire /application/images)
	 * @param pTexte Texte de la notification
	 */
	public PopupNotification(String pTitre, String pImage, String pTexte) {
		super("PopupNotification.fxml",true);

		titre.setText(pTitre);
		// pImage is a file name under /application/images, resolved on the classpath because it
		// has no scheme.
		image.setImage(new Image("/application/images/" + pImage));
		texte.setText(pTexte);
	}
}
