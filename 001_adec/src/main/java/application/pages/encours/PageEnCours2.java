/*
 * Runs the chosen significations in the background and shows their progress and results live. The
 * constructor loads the FXML and calls demarrer, which builds a ServiceSignifications, binds the
 * step bar, step message, service and file reference labels to it, listens to its counter, sets up
 * the results table over the service's shared result list and starts it. When the service ends,
 * the loading bar is hidden and a green or red result label is shown.
 */
package application.pages.encours;

import adec.database.objets.DbSignification;

import application.composants.Page;
import application.composants.PopupErreur;
import application.composants.ToolTipInstantane;

import java.util.ArrayList;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.util.Callback;

public class PageEnCours2 extends Page
{
    /**
     * Used for the "x sur N" counter and for choosing singular or plural in the final label.
     */
    private ArrayList<DbSignification> significationsChoisies;
    @FXML
    private Label labelAvancement;
    @FXML
    private Label labelService;
    @FXML
    private Label labelRefDossier;
    @FXML
    private Label labelEtapes;
    @FXML
    private ProgressBar progressbarEtapes;
    @FXML
    private ProgressBar progressbarLoading;
    @FXML
    private Label labelResultat;
    @FXML
    private TableView<TblResultat> tableauResultats;
    @FXML
    private TableColumn<TblResultat, String> colDateHeure;
    @FXML
    private TableColumn<TblResultat, String> colService;
    @FXML
    private TableColumn<TblResultat, String> colRefDossier;
    @FXML
    private TableColumn<TblResultat, TblResultatStatut> colStatut;
   

    public PageEnCours2(ArrayList<DbSignification> pChoisies)
    {
        super("encours/PageEnCours2.fxml");
        significationsChoisies = pChoisies;
        // The bar stays indeterminate until the run finishes.
        progressbarLoading.setProgress(ProgressBar.INDETERMINATE_PROGRESS);
        // Called last so the FXML fields and the indeterminate bar are ready before the service
        // starts.
        demarrer();
    }
    
    private void demarrer()
    {
        // A new service for this page, with its own counter and result list.
        ServiceSignifications significations = new ServiceSignifications(significationsChoisies);
        significations.setOnSucceeded(new EventHandler<WorkerStateEvent>()
        {
            @Override
            public void handle(WorkerStateEvent wse)
            {
                // Hiding then showing the first column makes the table rebuild its cells, so rows
                // whose status changed in place are redrawn.
                tableauResultats.getColumns().get(0).setVisible(false);
                tableauResultats.getColumns().get(0).setVisible(true);
                progressbarLoading.setVisible(false);
                labelResultat.setVisible(true);
                // True means the task reported success; 3 significations give "SIGNIFICATIONS
                // TERMINEES", 1 gives the singular form.
                if ( (Boolean) wse.getSource().getValue() )
                {
                    labelResultat.setText(significationsChoisies.size() > 1 ? "SIGNIFICATIONS TERMINEES" : "SIGNIFICATION TERMINEE");
                    labelResultat.setTextFill(Color.GREEN);
                }
                else
                {
                    labelResultat.setText("ERREUR DE SIGNIFICATION");
                    labelResultat.setTextFill(Color.RED);
                }
            }
        });
        // Reached when the task throws; the table keeps whatever rows were already added.
        significations.setOnFailed(new EventHandler<WorkerStateEvent>()
        {
            @Override
            public void handle(WorkerStateEvent wse)
            {
                progressbarLoading.setVisible(false);
                labelResultat.setVisible(true);
                labelResultat.setText("ERREUR DE SIGNIFICATION");
                labelResultat.setTextFill(Color.RED);
                new PopupErreur("Une erreur s\'est produite pendant le processus de signification");
            }
        });
        // These follow whichever task the service runs; once bound, the labels and bar cannot be
        // set directly.
        progressbarEtapes.progressProperty().bind(significations.progressProperty());
        labelEtapes.textProperty().bind(significations.messageProperty());
        labelService.textProperty().bind(significations.serviceProperty());
        labelRefDossier.textProperty().bind(significations.refDossierProperty());
        // Counter values come from setNouvelleSignification, which adds 1 each time; with 5
        // chosen, the second call shows "2 sur 5".
        significations.avancementProperty().addListener(new ChangeListener<Number>()
        {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue)
            {
                labelAvancement.setText(newValue + " sur " + significationsChoisies.size());
            }
        });
        // PropertyValueFactory looks up matching property or getter methods on TblResultat by
        // these names, so a renamed accessor leaves the column empty.
        colDateHeure.setCellValueFactory(new PropertyValueFactory<>("tblDateHeure"));
        colService.setCellValueFactory(new PropertyValueFactory<>("tblService"));
        colRefDossier.setCellValueFactory(new PropertyValueFactory<>("tblRefDossier"));
        colStatut.setCellValueFactory(new PropertyValueFactory<>("tblStatut"));
        // Status cells show a coloured label and, once the row is no longer in progress, a help
        // icon whose instant tooltip gives the explanation.
        colStatut.setCellFactory(new Callback<TableColumn<TblResultat, TblResultatStatut>, TableCell<TblResultat, TblResultatStatut>>()
        {
            @Override
            public TableCell<TblResultat, TblResultatStatut> call(TableColumn<TblResultat, TblResultatStatut> colonne)
            {
                TableCell<TblResultat, TblResultatStatut> cell = new TableCell<TblResultat, TblResultatStatut>()
                {
                    @Override
                    public void updateItem(TblResultatStatut item, boolean empty)
                    {
                        // Must come first so the cell's item and empty state are updated.
                        super.updateItem(item, empty);
                        // Cells are reused, so a null item must clear both text and graphic or a
                        // stale status would remain.
                        if ( item != null )
                        {
                            Label label = new Label(item.getLibelle());
                            label.setTextFill(item.getCouleur());
                            HBox hb = new HBox();
                            hb.setAlignment(Pos.CENTER);
                            hb.getChildren().add(label);
                            if ( !item.isEnCours() )
                            {
                                ImageView image = new ImageView("/application/images/help.png");
                                image.setPreserveRatio(true);
                                image.setFitHeight(20);
                                image.setCursor(Cursor.HAND);

                                new ToolTipInstantane(image, item.getExplication());
                                HBox.setMargin(image, new Insets(0, 0, 0, 5));
                                hb.getChildren().add(image);
                            }
                            setGraphic(hb);
                         }
                        else
                        {
                            setText(null);
                            setGraphic(null);
                        }
                    }
                } ;
                return cell;
            }
        });
        // Set before start so rows added by debutTache appear as soon as they are queued.
        tableauResultats.setItems(significations.getResultats());
        significations.start();
    }
}
