/*
 * Shows the study's history of significations in a table. The constructor loads the FXML page,
 * sets an empty-table placeholder, starts a first load, binds the text columns to TblHistorique
 * values by property name, and gives the two icon columns cells that center an ImageView. A
 * visibility listener reloads the history each time the page is shown again. chargerHistorique
 * runs a new ServiceSynchroHistorique in the background and swaps the table's items when it
 * succeeds, showing the shared loading indicator while it runs.
 */
package application.pages.historique;

import application.composants.Chargement;
import application.composants.Page;
import application.composants.PopupErreur;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class PageHistorique extends Page {

    @FXML private TableView<TblHistorique> tableau ;
    @FXML private TableColumn<TblHistorique, String> colDateHeure ;
    @FXML private TableColumn<TblHistorique, String> colService ;
    @FXML private TableColumn<TblHistorique, String> colRefDossier ;
    @FXML private TableColumn<TblHistorique, String> colIntervenant ;
    @FXML private TableColumn<TblHistorique, ImageView> colDetails ;
    @FXML private TableColumn<TblHistorique, ImageView> colDepot ;

    private ObservableList<TblHistorique> items ;


    //____________________________________________________________________________________________________
    //
    //      Constructeurs et initialisations
    //____________________________________________________________________________________________________


    public PageHistorique() {
        // The @FXML fields are used right after this call, so the Page constructor must already
        // have loaded this FXML and injected them.
        super("historique/PageHistorique.fxml");

        // -------------------------------------------
        // Tableau de l'historique des significations
        // -------------------------------------------

        tableau.setPlaceholder(new Label("Votre étude n'a pour le moment signifié aucun acte avec l'outil")) ;
        // The load is asynchronous; its items are applied later in the success handler,
        // independently of the column setup that follows.
        chargerHistorique();

        // PropertyValueFactory finds tblDateHeureProperty() or getTblDateHeure() by reflection, so
        // renaming those members in TblHistorique leaves the column empty without a compile error.
        colDateHeure.setCellValueFactory(new PropertyValueFactory<>("tblDateHeure")) ;
        colService.setCellValueFactory(new PropertyValueFactory<>("tblService")) ;
        colRefDossier.setCellValueFactory(new PropertyValueFactory<>("tblRefDossier")) ;
        colIntervenant.setCellValueFactory(new PropertyValueFactory<>("tblIntervenant")) ;

        colDetails.setCellValueFactory(new PropertyValueFactory<>("tblDetails")) ;
        // The icon cell wraps the ImageView in a centered VBox so it sits in the middle of the
        // column.
        colDetails.setCellFactory(new Callback<TableColumn<TblHistorique, ImageView>, TableCell<TblHistorique, ImageView>>() {
            public TableCell<TblHistorique, ImageView> call(TableColumn<TblHistorique, ImageView> colonne) {
                TableCell<TblHistorique, ImageView> cell = new TableCell<TblHistorique, ImageView>() {
                    @Override
                    public void updateItem(ImageView item, boolean empty) {
                        super.updateItem(item, empty);
                        // Cells are reused while scrolling, so the graphic must be cleared for
                        // empty rows or a stale icon from another row would stay.
                        if (item != null && !empty) {
                            VBox vb = new VBox();
                            vb.setAlignment(Pos.CENTER);
                            vb.getChildren().add(item);
                            setGraphic(vb);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            }
        });

        colDepot.setCellValueFactory(new PropertyValueFactory<>("tblDepot")) ;
        // Same centering cell as the details column, applied to the deposit icon.
        colDepot.setCellFactory(new Callback<TableColumn<TblHistorique, ImageView>, TableCell<TblHistorique, ImageView>>() {
            public TableCell<TblHistorique, ImageView> call(TableColumn<TblHistorique, ImageView> colonne) {
                TableCell<TblHistorique, ImageView> cell = new TableCell<TblHistorique, ImageView>() {
                    @Override
                    public void updateItem(ImageView item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null && !empty) {
                            VBox vb = new VBox();
                            vb.setAlignment(Pos.CENTER);
                            vb.getChildren().add(item);
                            setGraphic(vb);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            }
        });


        // -------------------------------------------
        // Rechargement de l'historique lorsque la page devient visible
        // -------------------------------------------

        this.visibleProperty().addListener(new ChangeListener<Boolean>() {
            @Override public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                // Only a change to visible triggers a reload; hiding the page does nothing.
                if (newValue)
                    chargerHistorique();
            }
        });

    }


    //____________________________________________________________________________________________________
    //
    //      Méthodes privées
    //____________________________________________________________________________________________________


    private void chargerHistorique() {
        // The indicator is closed by Chargement.fin only on the success path below, after the new
        // items are in the table.
        Chargement.getInstance().debut("Chargement de l'historique...") ;

        // Synchronisation de la liste des significations réalisées par l'étude avec l'outil
        final ServiceSynchroHistorique synchronisation = new ServiceSynchroHistorique() ;
        synchronisation.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override public void handle(WorkerStateEvent wse) {
                // The task's Boolean is false when the web service call failed; an exception
                // instead goes to onFailed.
                if ((boolean)wse.getSource().getValue()) {
                    // getSignifications is read only here, because the list is assigned inside the
                    // task just before it returns true.
                    items = synchronisation.getSignifications() ;
                    tableau.setItems(items) ;

                    Chargement.getInstance().fin() ;

                } else {
                    new PopupErreur("Erreur de synchronisation de l'historique avec le serveur") ;
                }
            }
        });
        // Runs when the task's call() threw an exception.
        synchronisation.setOnFailed(new EventHandler<WorkerStateEvent>() {
            @Override public void handle(WorkerStateEvent wse) {
                new PopupErreur("Erreur durant le process de synchronisation de l'historique avec le serveur") ;
            }
        });
        // start launches the task on a background thread; the handlers above then run on the FX
        // thread.
        synchronisation.start() ;

    }

}
