package application.composants;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.CacheHint;
import javafx.scene.control.Label;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

/**
 * Bouton d'action (ou item de menu) de la fenêtre principale
 */
public class MenuAction extends Pane {

	@FXML
	protected Label menuActionLabel;

	@FXML
	protected ImageView menuActionImage;
	
	/** Image d'aide */
	private String helpIcone;
	
	/** Texte d'aide */
	private String helpText;

	/**
	 * pIcone is used twice: the prefixed file "mini_" + pIcone for the item, and the plain name
	 * for the help panel. Both files must exist in /application/images.
	 */
	public MenuAction(String pIcone, String pToolTip) {
		
		helpIcone = pIcone;
		helpText = pToolTip;
		
		// Chargement du FXML du composant
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/application/composants/MenuAction.fxml"));

		// This object is both root and controller, so the labels and mouse handlers are injected
		// by load(). They are null before that.
		fxmlLoader.setRoot(this);
		fxmlLoader.setController(this);

		try {
			fxmlLoader.load();
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}

		// Chargement de l'image contenue dans le composant
		menuActionImage.setImage(new Image("/application/images/mini_" + pIcone));
	}

	/**
	 * Sélection visuelle du menu (il est actif)
	 */
	public void setActif() {
		// setStyle replaces the whole inline style, so each state repeats the radius values.
		// Active uses a blue border of width 3; inactive uses grey, width 2.
		menuActionLabel.setStyle("-fx-border-color: #2D9FC4; -fx-border-width: 3; -fx-border-radius: 5; -fx-background-radius: 5;");
	}
	
	/**
	 * Désélection visuelle du menu (il n'est plus actif)
	 */
	public void setInactif() {
		menuActionLabel.setStyle("-fx-border-color: grey; -fx-border-width: 2; -fx-border-radius: 5; -fx-background-radius: 5;");
	}
	
	/**
	 * Affichage de l'aide du bouton lorsqu'il est survolé
	 * 
	 * @param event Evénement de souris
	 */
	@FXML
	protected void onMenuActionEntered(MouseEvent event) {
        DropShadow dropShadow = new DropShadow();
        dropShadow.setColor(Color.WHITE);
        dropShadow.setWidth(30);
        dropShadow.setHeight(30);
        dropShadow.setRadius(15);
        menuActionLabel.setEffect(dropShadow);
        menuActionLabel.setTextFill(Color.BLACK);
        
        // MenuActionHelp.createInstance must have been called, or this throws
        // NullPointerException.
        MenuActionHelp.getInstance().afficher(helpIcone, helpText);
	}

	/**
	 * Fin de l'aide du bouton lorsqu'il n'est plus survolé 
	 * 
	 * @param event Evénement de souris
	 */
	@FXML
	protected void onMenuActionExited(MouseEvent event) {
        // This replaces the hover shadow with a neutral adjustment, since brightness 0 changes
        // nothing.
        ColorAdjust blackout = new ColorAdjust();
        blackout.setBrightness(0);
        menuActionLabel.setEffect(blackout);
        menuActionLabel.setCache(true);
        menuActionLabel.setCacheHint(CacheHint.SPEED);
        menuActionLabel.setTextFill(Color.WHITE);
        
        MenuActionHelp.getInstance().cacher();
	}
}
