package application.pages.significations;

import adec.database.objets.DbCertificat;
import adec.database.objets.DbSignification;

import application.MainController;
import application.composants.Chargement;
import application.composants.Page;
import application.composants.PopupAvertissement;
import application.composants.PopupErreur;
import application.configuration.Configuration;

import java.util.ArrayList;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

/**
 * Lists pending significations with one checkbox per row. Both action buttons are enabled exactly
 * when at least one row is checked.
 */
public class PageListeSignifications extends Page
{
	// --------------------------------------------------------------------------------------------
	// VARIABLES
	// --------------------------------------------------------------------------------------------

	/**
	 * Controleur principal pour le changement de page.
	 */
	private MainController controleur;

	/**
	 * Composants graphiques chargés depuis le fichier FXML.
	 */
	@FXML protected Button 						boutonSignifierActes;
	@FXML protected Button 						boutonAnnulerActes;
	@FXML private TableView<TblSignification> 	tableau;
	@FXML private TitledPane 					titreTableau;
	@FXML private CheckBox						checkboxAll;
	@FXML private TableColumn<TblSignification, String> 	colDateHeure;
	@FXML private TableColumn<TblSignification, String> 	colService;
	@FXML private TableColumn<TblSignification, String> 	colRefDossier;
	@FXML private TableColumn<TblSignification, String> 	colIntervenant;
	@FXML private TableColumn<TblSignification, ImageView> 	colDetails;
	@FXML private TableColumn<TblSignification, ImageView> 	colPdf;
	@FXML private TableColumn<TblSignification, CheckBox> 	colCheckbox;

	/**
	 * Liste de toutes les données passées dans le tableau, vide jusqu'à la fin de la synchronisation.
	 */
	private ObservableList<TblSignification> items = FXCollections.observableArrayList();

	// --------------------------------------------------------------------------------------------
	// CONSTRUCTEURS
	// --------------------------------------------------------------------------------------------

	/**
	 * Constructeur.
	 *
	 * @param pControleur		Controleur principal de l'affichage.
	 */
	public PageListeSignifications(MainController pControleur)
	{
		// Page liée au fichier FXML "PageListeSignifications".
		super("significations/PageListeSignifications.fxml");
		// The loading below is asynchronous. items stays empty until the synchronisation succeeds.
		controleur = pControleur;

		// Placeholder du tableau en cas d'absence de données.
		tableau.setPlaceholder(new Label("Vous n'avez actuellement aucune signification en attente"));

		// Charge les significations
		chargerSignifications();

		// Définition des colonnes.
		colDateHeure.setCellValueFactory(new PropertyValueFactory<TblSignification, String>("tblDateHeure"));
		// PropertyValueFactory looks up these names on TblSignification (xxxProperty(), then
		// getXxx()), so they must match its members exactly.
		colService.setCellValueFactory(new PropertyValueFactory<TblSignification, String>("tblService"));
		colRefDossier.setCellValueFactory(new PropertyValueFactory<TblSignification, String>("tblRefDossier"));
		colIntervenant.setCellValueFactory(new PropertyValueFactory<TblSignification, String>("tblIntervenant"));

		// Définition de la colonne : détails de l'acte.
		colDetails.setCellValueFactory(new PropertyValueFactory<TblSignification, ImageView>("tblDetails"));
		// The image sits in a centred VBox so it stays in the middle of the cell.
		colDetails.setCellFactory(new Callback<TableColumn<TblSignification, ImageView>, TableCell<TblSignification, ImageView>>()
		{
			@Override
			public TableCell<TblSignification, ImageView> call(TableColumn<TblSignification, ImageView> colonne)
			{
				TableCell<TblSignification, ImageView> cell = new TableCell<TblSignification, ImageView>()
				{
					@Override
					public void updateItem(ImageView item, boolean empty)
					{
						super.updateItem(item, empty);
						if(item != null && !empty)
						{
							VBox vb = new VBox();
							vb.setAlignment(Pos.CENTER);
							vb.getChildren().add(item);
							setGraphic(vb);
						}
						else
							setGraphic(null);
					}
				};
				return cell;
			}
		});

		// Définition de la colonne : téléchargement de l'acte.
		colPdf.setCellValueFactory(new PropertyValueFactory<TblSignification, ImageView>("tblPdf"));
		// "tblPdf" must name a property or getter of TblSignification, as above.
		colPdf.setCellFactory(new Callback<TableColumn<TblSignification, ImageView>, TableCell<TblSignification, ImageView>>()
		{
			@Override
			public TableCell<TblSignification, ImageView> call(TableColumn<TblSignification, ImageView> colonne)
			{
				TableCell<TblSignification, ImageView> cell = new TableCell<TblSignification, ImageView>()
				{
					@Override
					public void updateItem(ImageView item, boolean empty)
					{
						super.updateItem(item, empty);
						if(item != null && !empty)
						{
							VBox vb = new VBox();
							vb.setAlignment(Pos.CENTER);
							vb.getChildren().add(item);
							setGraphic(vb);
						}
						else
							setGraphic(null);
					}
				};
				return cell;
			}
		});

		// Définition de la colonne : sélection.
		colCheckbox.setCellValueFactory(new PropertyValueFactory<TblSignification, CheckBox>("tblCheckbox"));
		// The cell also hooks each row checkbox so that any change re-evaluates the buttons.
		colCheckbox.setCellFactory(new Callback<TableColumn<TblSignification, CheckBox>, TableCell<TblSignification, CheckBox>>()
		{
			@Override
			public TableCell<TblSignification, CheckBox> call(TableColumn<TblSignification, CheckBox> colonne)
			{
				TableCell<TblSignification, CheckBox> cell = new TableCell<TblSignification, CheckBox>()
				{
					// Listener surveillant l'état de la checkbox affichée par la cellule.
					private final ChangeListener<Boolean> listener = new ChangeListener<Boolean>()
					{
						@Override
						public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue)
						{
							// Re-evaluates the buttons after any row checkbox changes.
							onCheckboxesListener();
						}
					};

					@Override
					public void updateItem(CheckBox item, boolean empty)
					{
						// Retire le listener de la checkbox affichée jusque-là.
						if(getItem() != null)
							getItem().selectedProperty().removeListener(listener);
						super.updateItem(item, empty);

						// S'il y a une CheckBox.
						if(item != null && !empty)
						{
							VBox vb = new VBox();
							vb.setAlignment(Pos.CENTER);
							vb.getChildren().add(item);
							setGraphic(vb);

							// Ajoute le listener surveillant l'état de la checkbox.
							item.selectedProperty().addListener(listener);
						}
						else
							setGraphic(null);
					}
				};
				return cell;
			}
		});

		// Listener surveillant l'état de la checkbox en en-tête de colonne.
		checkboxAll.selectedProperty().addListener(new ChangeListener<Boolean>()
		{
			// Forces every row to the header state, then re-evaluates the buttons once.
			@Override
			public void changed(ObservableValue<? extends Boolean> ov, Boolean oldVal, Boolean newVal)
			{
				// Sélection / désélection de la sélection chez les éléments.
				for(TblSignification signification : items)
					signification.setSelectionne(newVal);

				// Callback.
				onCheckboxesListener();
			}
		});
	}

	/**
	 * Chargement de l'ensemble des significations disponibles.
	 */
	@SuppressWarnings("unchecked")
	private void chargerSignifications()
	{
		// Charge en cours.
		Chargement.getInstance().debut("Synchronisation...");

		// Synchronisation.
		ServiceSynchroSignifications synchronisation = new ServiceSynchroSignifications();
		// The constructor runs on the JavaFX thread, so this handler fires only after the columns
		// above are set up.
		synchronisation.setOnSucceeded(new EventHandler<WorkerStateEvent>()
		{
			@Override
			public void handle(WorkerStateEvent wse)
			{
				// S'il n'y a pas eu d'erreur.
				if((boolean)wse.getSource().getValue() == true)
				{
					// S'il n'y a pas de synchronisation en cours (la tâche a rendu la liste).
					if(!Configuration.getInstance().isSynchroRunning() && synchronisation.getSignifications() != null)
					{
						// Récupère les données issues de la tache.
						items = synchronisation.getSignifications();
						// With 3 rows the title reads "Significations en attente : 3". If another
						// synchronisation is running, the result is dropped and the table is left
						// as it was.
						titreTableau.setText("Significations en attente : " + items.size());
						tableau.setItems(items);
					}

					// Une autre synchronisation est encore en cours, merci d'attendre un peu.
					else
						new PopupAvertissement("Une synchronisation est déjà en cours, veuillez attendre un moment avant d'en relancer une");

					// Fermeture de la charge.
					Chargement.getInstance().fin();
				}

				// Une erreur est survenue.
				else
					new PopupErreur("Erreur de synchronisation des significations avec le serveur");
			}
		});
		// A failure leaves the table without items.
		synchronisation.setOnFailed(new EventHandler<WorkerStateEvent>()
		{
			@Override
			public void handle(WorkerStateEvent wse) {
				new PopupErreur("Erreur durant le process de synchronisation des significations avec le serveur");
			}
		});

		// Association du message textuel de la tache à la charge.
		synchronisation.messageProperty().addListener(new ChangeListener<String>()
		{
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				// Each message from the task replaces the loader text.
				Chargement.getInstance().changerTexte(newValue);
			}
		});

		// Lancement de la tache.
		synchronisation.start();
	}

	// --------------------------------------------------------------------------------------------
	// CALLBACKS
	// --------------------------------------------------------------------------------------------

	/**
	 * Callback appelé lors de l'interaction avec l'une des checkboxes.
	 */
	private void onCheckboxesListener()
	{
		// Au moins une checkbox est cochée.
		if(isAuMoinsUneCheckboxCochee())
		{
			// At least one row is checked, so both actions are allowed.
			boutonAnnulerActes.setDisable(false);
			boutonSignifierActes.setDisable(false);
		}

		// Toutes les checkboxes sont décochées.
		else
		{
			// No row is checked, so both buttons are disabled together.
			boutonAnnulerActes.setDisable(true);
			boutonSignifierActes.setDisable(true);
		}
	}

	/**
	 * Vérifie l'état du tableau-tables et  détermine si au moins une checkbox est cochée.
	 *
	 * @return TRUE si au moins une checkbox est cochée, FALSE sinon.
	 */
	private boolean isAuMoinsUneCheckboxCochee()
	{
		// Pour tous les tableaux-tables.
		for(TblSignification data : items)
		{
			// Si au moins une checkbox est cochée.
			if(data.isSelectionne())
				return true;
		}

		// Stops at the first checked row. An empty list gives false.
		return false;
	}

	/**
	 * Obtient la liste des significations dont la checkbox est cochée.
	 *
	 * @result Une liste de significations dont la checkbox est cochée.
	 */
	private ArrayList<DbSignification> getSignificationsCochees()
	{
		// The result keeps table order. If nothing is checked, the list is empty.
		ArrayList<DbSignification> cochees = new ArrayList<DbSignification>();

		// Récupération des significations dont la checkbox est cochée.
		for(TblSignification data : items)
		{
			// Rows are added as they are, which requires TblSignification to be a DbSignification.
			if(data.isSelectionne())
				cochees.add(data);
		}

		return cochees;
	}

	// --------------------------------------------------------------------------------------------
	// GESTION DES EVENTS
	// --------------------------------------------------------------------------------------------

	/**
	 * Action cliquée sur le bouton 'Annuler les actes'.
	 *
	 * @param event		Ressource de l'evenement.
	 */
	@FXML
	protected void onBoutonAnnulerActesClicked(MouseEvent event)
	{
		// The popup builds its own question from the list size.
		new PopupConfirmationAnnulation(getSignificationsCochees());
	}

	/**
	 * Action cliquée sur le bouton 'Signifier les actes'.
	 *
	 * @param event		Ressource de l'evenement.
	 */
	@FXML
	protected void onBoutonSignifierActesClicked(MouseEvent event)
	{
		// Objets pour la récupération des certificats.
		DbCertificat certificatAuth = new DbCertificat();
		// Load errors are checked for both certificates before existence. Only the first failing
		// check shows a message, and the page changes only when all four pass.
		DbCertificat certificatSign = new DbCertificat();

		// Erreur de recherche du certificat d'authentification.
		if(!certificatAuth.chargerParType(DbCertificat._TYPE_AUTHENTIFICATION))
			new PopupErreur("Erreur de recherche de votre certificat d'authentification");

		// Erreur de recherche du certificat de signature.
		else if(!certificatSign.chargerParType(DbCertificat._TYPE_SIGNATURE))
			new PopupErreur("Erreur de recherche de votre certificat de signature");

		// Aucun certificat d'authentification n'est configuré.
		else if(!certificatAuth.isExiste())
			new PopupAvertissement("Aucun certificat d'authentification n'est configuré");

		// Aucun certificat de signature n'est configuré.
		else if(!certificatSign.isExiste())
			new PopupAvertissement("Aucun certificat de signature n'est configuré");

		// Tous les certificats sont disponibles.
		else
			controleur.afficherPageEnCours(getSignificationsCochees(), certificatAuth, certificatSign);
	}
}
