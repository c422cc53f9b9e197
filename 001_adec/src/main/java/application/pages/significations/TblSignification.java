/*
 * Wraps a stored signification for display in a table. The constructor copies the date and time
 * (reformatted), service, case reference and intervenant into string properties that the table
 * reads through the getTbl getters, and it builds two clickable icons and a selection checkbox.
 * Clicking the info icon opens a details popup. Clicking the PDF icon shows a loading indicator
 * and starts a ServiceVisualisationActe, which either opens the act with the system's default
 * application or shows the error text the service recorded.
 */
package application.pages.significations;

import adec.database.objets.DbSignification;
import adec.outils.dates.DateTimeSql;

import application.Main;
import application.composants.Chargement;
import application.composants.PopupErreur;
import application.composants.ToolTipInstantane;

import java.util.Map;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.property.SimpleStringProperty;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.control.CheckBox;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.util.Duration;

/**
 * Signification à afficher dans la table view
 *
 */
public class TblSignification extends DbSignification {

    /*
     ***************************************************************************
     Variables d'objet
     ***************************************************************************
     */
    private SimpleStringProperty tblDateHeure  = new SimpleStringProperty("none");
    /**
     * The "none" initial values are overwritten in the constructor before the row is ever
     * displayed.
     */
    private SimpleStringProperty tblService     = new SimpleStringProperty("none");
    private SimpleStringProperty tblRefDossier  = new SimpleStringProperty("none");
    private SimpleStringProperty tblIntervenant = new SimpleStringProperty("none");
    private ImageView            tblDetails   = new ImageView();
    private ImageView            tblPdf  = new ImageView();
    private CheckBox             tblCheckbox = new CheckBox();

    /**
     * Constructeur
     *
     * @param pInfos
     */
    public TblSignification(Map<String, String> pInfos) {
        // Initialiser la signification
        super(pInfos);

        // The stored SQL date-time text is converted by DateTimeSql into the French display form,
        // so sorting this column sorts the displayed text rather than the date.
        tblDateHeure.set(new DateTimeSql(getDateHeure()).toDateHeureFrance());
        tblService.set(getService());
        tblRefDossier.set(getRefDossier());
        tblIntervenant.set(getIntervenant());

        // Affichage le détail de l'acte
        tblDetails.setImage(new Image("/application/images/info.png"));
        // Fixing only the height at 20 and preserving the ratio lets the width follow the image's
        // proportions.
        tblDetails.setPreserveRatio(true);
        tblDetails.setFitHeight(20);
        tblDetails.setCursor(Cursor.HAND);

        // Afficher le pdf de l'acte
        tblPdf.setImage(new Image("/application/images/pdf.png"));
        tblPdf.setPreserveRatio(true);
        tblPdf.setFitHeight(20);
        tblPdf.setCursor(Cursor.HAND);

        // Par défaut pas sélectionné
        tblCheckbox.setSelected(false);

        // Action sur l'icône détail
        tblDetails.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent me) {
                // Runs on the JavaFX thread, so the popup can be built directly here.
                afficherPopupDetails();
            }
        });

        // Action sur l'icône visualiser acte
        tblPdf.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent me) {
                afficherFichierActe();
            }
        });

        // Create an instant tool tip
        new ToolTipInstantane(tblDetails, "Voir le détail de la signification");
        new ToolTipInstantane(tblPdf, "Voir l'acte à signifier");
    }

    /**
     * Affichage des détails sur la signification
     */
    private void afficherPopupDetails() {
        // Ouvrir la popup
        new PopupInfosSignification(this);
    }

    /**
     * Affichage du fichier de l'acte
     */
    private void afficherFichierActe() {
        // Commencer le chargement
        Chargement.getInstance().debut("Récupération du fichier de l'acte...");

        // Lancer un process de chargement du fichier
        final ServiceVisualisationActe visualisation = new ServiceVisualisationActe(this);
        // A new service is created on each click, so every click runs its own task and keeps its
        // own file and error.
        visualisation.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent wse) {
                // The task returns false only after setting erreur, so in that branch getErreur
                // holds the message to show.
                if ((Boolean) wse.getSource().getValue()) {
                    // Changer le texte du chargement
                    Chargement.getInstance().changerTexte("L'acte va s'afficher...");
                    // Afficher le fichier avec l'application du système
                    Main.getMain().getHostServices().showDocument(visualisation.getFichierActe().getCheminComplet());
                    // Pause avant disparition chargement
                    new Timeline(new KeyFrame(Duration.seconds(2), new EventHandler<ActionEvent>() {

                                 // The loading overlay stays up for two seconds after showDocument
                                 // is called, and is then closed by this handler.
                                 @Override
                                 public void handle(ActionEvent actionEvent) {
                                     // Fin chargement
                                     Chargement.getInstance().fin();
                                 }
                             }), new KeyFrame(Duration.ONE)).play();
                } else {
                    new PopupErreur(visualisation.getErreur());
                }
            }
        });
        // Failure means call() threw an exception, and erreur may then be unset, which is why a
        // fixed message is shown here instead.
        visualisation.setOnFailed(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent wse) {
                new PopupErreur("Erreur durant le process de visualisation de l'acte");
            }
        });
        // start() must be called from the JavaFX thread; the click handler that triggers this
        // method already runs there.
        visualisation.start();
    }

    public String getTblDateHeure() {
        return tblDateHeure.get();
    }

    public String getTblService() {
        return tblService.get();
    }

    public String getTblRefDossier() {
        return tblRefDossier.get();
    }

    public String getTblIntervenant() {
        return tblIntervenant.get();
    }

    /**
     * Returns the live node itself, so the table cell shows the same node that carries the click
     * handler set in the constructor.
     */
    public ImageView getTblDetails() {
        return tblDetails;
    }

    public ImageView getTblPdf() {
        return tblPdf;
    }

    public CheckBox getTblCheckbox() {
        return tblCheckbox;
    }

    /**
     * Selection is kept only in the checkbox, so setting it here also updates what the user sees
     * in the row.
     */
    public void setSelectionne(boolean pValue) {
        tblCheckbox.setSelected(pValue);
    }

    public boolean isSelectionne() {
        return tblCheckbox.isSelected();
    }

}
