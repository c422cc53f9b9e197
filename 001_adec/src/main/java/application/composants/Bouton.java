package application.composants;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.CacheHint;
import javafx.scene.control.Button;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

/**
 * Surcharge le composant javafx Button pour ajouter des propriétés graphiques.
 * <ul>
 * <li>Création d'un effet d'ombre blanche lorsque le curseur passe dessus.</li>
 * <li>Ajout d'image</li>
 * </ul>
 * @see javafx.scene.control.Button
 */
public class Bouton extends Button {
	
	@FXML
	protected Button bouton;

	/**
	 * Création du bouton.
	 * 
	 * @param pTexte Caption du bouton
	 * @param pIcone Nom de l'icone ajoutée sur le bouton
	 */
	public Bouton(String pTexte, String pIcone) {
		// The FXML loader uses this object as both root and controller, so loading fills the field
		// bouton and wires the hover handlers. bouton stays null until load() returns.
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/application/composants/Bouton.fxml"));

		fxmlLoader.setRoot(this);
		fxmlLoader.setController(this);

		try {
			fxmlLoader.load();
		} catch (IOException exception) {
			// A failed load leaves bouton null, so construction stops here instead of failing
			// later on a null field.
			throw new RuntimeException(exception);
		}
		
		// Text, icon and hover effects are applied to the injected bouton field, not directly to
		// this Bouton.
		bouton.setText(pTexte);
		
		// getResource returns null for an unknown icon name, and toExternalForm then throws
		// NullPointerException.
		ImageView image = new ImageView(new Image(getClass().getResource("/application/images/" + pIcone).toExternalForm()));
		image.setPreserveRatio(true);
		// The height is fixed at 20 and the ratio is kept, so a 64x32 icon is shown at 40x20.
		image.fitHeightProperty().set(20);		
		bouton.setGraphic(image);
	}

	/**
	 * Applique une ombre inversée sur le bouton lorsque la souris passe dessus
	 */
	@FXML
	protected void onBoutonEntered(MouseEvent event) {
        DropShadow dropShadow = new DropShadow();
        dropShadow.setColor(Color.WHITE);
        dropShadow.setWidth(30);
        dropShadow.setHeight(30);
        dropShadow.setRadius(15);
        bouton.setEffect(dropShadow);
        bouton.setTextFill(Color.BLACK);
	}

	/**
	 * Retire l'effet d'ombre lorsque la souris sort du bouton 
	 */
	@FXML
	protected void onBoutonExited(MouseEvent event) {
        // This replaces the hover shadow. A brightness of 0 leaves the colours unchanged.
        ColorAdjust blackout = new ColorAdjust();
        blackout.setBrightness(0);
        bouton.setEffect(blackout);
        bouton.setCache(true);
        bouton.setCacheHint(CacheHint.SPEED);
        bouton.setTextFill(Color.WHITE);
	}

}
