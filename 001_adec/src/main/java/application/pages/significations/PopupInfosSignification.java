package application.pages.significations;

import adec.database.managers.ManagerTiers;
import adec.database.objets.DbTiers;
import adec.outils.Fonctions;
import adec.outils.dates.DateTimeSql;

import application.composants.PopupModele;

import java.util.HashMap;
import java.util.LinkedHashMap;

import javafx.fxml.FXML;
import javafx.scene.control.Accordion;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.AnchorPane;

/**
 * Classe contôleur du PopUp d'information sur une signification.
 */
public class PopupInfosSignification extends PopupModele
{
	// --------------------------------------------------------------------------------------------
	// VARIABLES
	// --------------------------------------------------------------------------------------------

	/**
	 * Composants graphiques chargés depuis le fichier FXML.
	 */
	@FXML private Label 	popupTitre;
	@FXML private Accordion popupAccordion;

	/**
	 * Position d'affichage.
	 */
	private int posX1 	= 10;
	private int largeur1= 150;
	/**
	 * Content labels start at 10 + 150 = 160, right after the title column.
	 */
	private int posX2 	= posX1 + largeur1;
	private int largeur2= 250;
	private int hauteur = 20;
	private int espace 	= 5;

	// --------------------------------------------------------------------------------------------
	// CONSTRUCTEURS
	// --------------------------------------------------------------------------------------------

	/**
	 * Constructeur.
	 *
	 * @param pSignification		Signification concernée.
	 */
	public PopupInfosSignification(TblSignification pSignification)
	{
		// Page liée au fichier FXML "PopupInfosSignification".
		super("PopupInfosSignification.fxml", false);

		// Titre du popUp.
		popupTitre.setText("Détails de la signification " + pSignification.getRefDossier());

		// Charge les données.
		HashMap<String, String> infosDossier 	= new LinkedHashMap<String, String>();
		HashMap<String, String> infosActe 		= new LinkedHashMap<String, String>();

		// Rows inside a panel follow the order of these puts.
		infosDossier.put("Service", pSignification.getService());
		infosDossier.put("Référence de dossier", pSignification.getRefDossier());
		// An empty intervenant is shown as "-". getIntervenant must not return null.
		infosDossier.put("Intervenant", !pSignification.getIntervenant().isEmpty() ? pSignification.getIntervenant() : "-");
		// The date is reformatted for display in the same way as the table column.
		infosActe.put("Création de l'acte", new DateTimeSql(pSignification.getDateHeure()).toDateHeureFrance());
		infosActe.put("Libellé de l'acte", pSignification.getLibelleActe());

		// Ordre d'insertion des panneaux.
		creerPane("Informations du dossier", infosDossier);
		// Panels appear in insertion order. Tiers panels come after these two, so get(0) below is
		// always the dossier panel.
		creerPane("Informations de l'acte", infosActe);
		// The result is not checked. A failed load adds no tiers panel, and the popup still opens.
		creerPanesTiers(pSignification.getId());

		// Déplie le premier panneau "Informations du dossier".
		popupAccordion.setExpandedPane(popupAccordion.getPanes().get(0));

		// Affiche le popup.
		afficher();
	}

	/**
	 * Création de panneaux correspondant aux tiers définis pour la signification.
	 *
	 * @param pIdSignification  Id unique de signification.
	 *
	 * @result TRUE si les panneaux sont créés, FALSE si une erreur est survenue.
	 */
	private boolean creerPanesTiers(String pIdSignification)
	{
		// Lecture des tiers pour la signification.
		if(!ManagerTiers.getInstance().chargerParIdSignification(pIdSignification))
			return false;

		// Aucun tiers.
		if(!ManagerTiers.getInstance().isResultats())
			return true;

		// Insertion de chaque tiers dans un panneau distinct.
		for(DbTiers tiers : ManagerTiers.getInstance().getTiers())
		{
			HashMap<String, String> infosTiers 	= new LinkedHashMap<String, String>();
			infosTiers.put("Nom", tiers.getNom());
			// One panel per tiers, titled by its type. Two tiers of the same type give two panels
			// with the same title.
			creerPane(tiers.getTypeTiersString(), infosTiers);
		}
		return true;
	}

	/**
	 * Création d'un panneau intitulé.
	 *
	 * @param pTitre        	Titre du panneau.
	 * @param pInfos        	Liste clef/valeur contenu dans le panneau.
	 */
	private void creerPane(String pTitre, HashMap<String, String> pInfos)
	{
		// Position de départ.
		int posY = 5;

		// Création du panneau.
		TitledPane pane = new TitledPane();
		pane.setText(pTitre);

		// Panneau sur lequel se trouvent les positions.
		AnchorPane anchor = new AnchorPane();
		pane.setContent(anchor);

		// Ajout dans l'accordéon.
		popupAccordion.getPanes().add(pane);

		// Boucle sur la liste.
		for(String cle : pInfos.keySet())
		{
			// Label du titre.
			Label labelTitre = new Label(cle + " :");
			labelTitre.setLayoutX(posX1);
			labelTitre.setLayoutY(posY);
			labelTitre.setPrefWidth(largeur1);
			labelTitre.setPrefHeight(hauteur);
			labelTitre.setStyle("-fx-font-weight: bold;");

			// Label du contenu.
			Label labelContenu = new Label(Fonctions.utf8Decode(pInfos.get(cle)));
			labelContenu.setLayoutX(posX2);
			labelContenu.setLayoutY(posY);
			// The height grows by one line per 40 characters of the raw value: 85 characters give
			// 3 lines, so 60 high. Rows then advance by that height plus 5: a one-line row at y 5
			// puts the next at 30.
			int nbHauteur = (pInfos.get(cle).length() / 40) + 1;
			labelContenu.setPrefWidth(largeur2);
			labelContenu.setPrefHeight(hauteur * nbHauteur);
			labelContenu.setWrapText(true);

			// Ajout dans le panneau.
			anchor.getChildren().add(labelTitre);
			anchor.getChildren().add(labelContenu);

			// Décalage pour la prochaine ligne.
			posY = posY + (hauteur * nbHauteur) + espace;
		}
	}
}
