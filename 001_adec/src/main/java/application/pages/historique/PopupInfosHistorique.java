/*
 * Builds the detail popup for one history row: an Accordion with two TitledPanes, one for the file
 * and one for the signification, then shows it. Each pane lays out label pairs at absolute
 * positions in an AnchorPane. The bold key sits at x=10 (width 150) and the value at x=160 (width
 * 250), and the height of each row grows with the value's length. The first pane is expanded
 * before afficher displays the popup.
 */
package application.pages.historique;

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

public class PopupInfosHistorique extends PopupModele {


    @FXML private Label popupTitre ;
    @FXML private Accordion popupAccordion ;

    private int posX1 = 10 ;
    private int largeur1 = 150 ;
    /**
     * Computed at field initialisation from posX1 and largeur1, which are declared above it, so
     * posX2 is 10+150=160.
     */
    private int posX2 = posX1+largeur1 ;
    private int largeur2 = 250 ;
    private int hauteur = 20 ;
    private int espace = 5 ;


    //____________________________________________________________________________________________________
    //
    //      Constructeurs & Initialisations
    //____________________________________________________________________________________________________


    public PopupInfosHistorique(TblHistorique pSignification) {
        super("PopupInfosHistorique.fxml", false) ;


        // ----------------------------------------
        // Alimentation des panes d'information
        // ----------------------------------------

        popupTitre.setText("Historique de la signification "+pSignification.getTblRefDossier()) ;

        // Détails des éléments
        HashMap<String, String> infosDossier = new LinkedHashMap<>() ;
        // Rows are created in the order the entries are put.
        HashMap<String, String> infosSignification = new LinkedHashMap<>() ;

        infosDossier.put("Service", pSignification.getTblService()) ;
        infosDossier.put("Référence de dossier", pSignification.getTblRefDossier()) ;
        // An empty intervenant is shown as "-" rather than a blank value.
        infosDossier.put("Intervenant", !pSignification.getTblIntervenant().isEmpty() ? pSignification.getTblIntervenant() : "-") ;
        // Dates arrive as SQL-style strings and are converted to the French display form.
        infosDossier.put("Création de l'acte", new DateTimeSql(pSignification.getDateCreation()).toDateHeureFrance()) ;
        infosDossier.put("Libellé de l'acte", pSignification.getLibelleActe()) ;
        infosSignification.put("Début", new DateTimeSql(pSignification.getDateSignificationDebut()).toDateHeureFrance()) ;
        infosSignification.put("Fin", new DateTimeSql(pSignification.getDateSignificationFin()).toDateHeureFrance()) ;
        infosSignification.put("Huissier", pSignification.getHuissierToString()) ;
        infosSignification.put("Date dépot", new DateTimeSql(pSignification.getDateSignification()).toDateHeureFrance()) ;

        // Création des panes
        creerPane("Informations du dossier", infosDossier) ;
        // Panes are appended in call order, so the dossier pane is index 0, the one expanded just
        // below.
        creerPane("Informations de la signification", infosSignification) ;

        // Initialisation du panel qui sera affiché
        popupAccordion.setExpandedPane(popupAccordion.getPanes().get(0)) ;


        // ----------------------------------------
        // Affichage de la popup
        // ----------------------------------------

        afficher();

    }


    //____________________________________________________________________________________________________
    //
    //      Méthodes privées
    //____________________________________________________________________________________________________


    private void creerPane(String pTitre, HashMap<String, String> pInfos) {
        // Vertical position of the next row inside the pane, starting 5 pixels from the top.
        int posY = 5 ;

        // Pane
        TitledPane pane = new TitledPane() ;
        pane.setText(pTitre) ;
        AnchorPane anchor = new AnchorPane() ;
        pane.setContent(anchor) ;

        // The pane is attached before its rows are added; the rows go into the anchor it already
        // holds.
        popupAccordion.getPanes().add(pane) ;


        // Eléments du pane
        for (String cle : pInfos.keySet()) {
            Label labelTitre = new Label(cle+" :") ;
            labelTitre.setLayoutX(posX1) ;
            labelTitre.setLayoutY(posY) ;
            labelTitre.setPrefWidth(largeur1) ;
            labelTitre.setPrefHeight(hauteur) ;
            labelTitre.setStyle("-fx-font-weight: bold;");

            // The displayed value goes through utf8Decode, but the height below is computed from
            // the raw string's length.
            Label labelContenu = new Label(Fonctions.utf8Decode(pInfos.get(cle))) ;
            labelContenu.setLayoutX(posX2) ;
            labelContenu.setLayoutY(posY) ;
            // One line per started 40 characters of the raw value. For example, 85 characters
            // gives 85/40=2, plus 1, so 3 lines and a height of 60.
            int nbHauteur = (pInfos.get(cle).length() / 40) + 1 ;
            labelContenu.setPrefWidth(largeur2) ;
            labelContenu.setPrefHeight(hauteur*nbHauteur) ;
            labelContenu.setWrapText(true);

            anchor.getChildren().add(labelTitre) ;
            anchor.getChildren().add(labelContenu) ;

            // The next row starts below this one plus the 5-pixel gap. For example, a one-line
            // first row at y=5 puts the second at 5+20+5=30.
            posY += (hauteur*nbHauteur) + espace ;
        }

    }

}
