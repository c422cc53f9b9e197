package application.composants;

import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;

/**
 * Tooltip installé directement sur un label ou une image.
 * 
 * @see Tooltip
 */
public class ToolTipInstantane extends Tooltip {
	
	/**
	 * Ajout d'un tooltip à un label.
	 *  
	 * @param pLabel Label à modifier
	 * @param pTexte Texte à afficher au survol du label
	 */
	public ToolTipInstantane(Label pLabel, String pTexte) {
		super(pTexte);
		// The tooltip attaches itself on construction, so no reference needs to be kept.
		Tooltip.install(pLabel, this);
	}

	/**
	 * Ajout d'un tooltip à une image.
	 *  
	 * @param pImage Image à modifier
	 * @param pTexte Texte à afficher au survol de l'image
	 */
	public ToolTipInstantane(ImageView pImage, String pTexte) {
		super(pTexte);
		// Same as above: constructing the object installs it on the image.
		Tooltip.install(pImage, this);
	}
}
