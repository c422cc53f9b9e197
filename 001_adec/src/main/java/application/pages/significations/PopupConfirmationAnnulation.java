package application.pages.significations;

import adec.database.objets.DbSignification;

import application.MainController;
import application.composants.Chargement;
import application.composants.PopupConfirmation;
import application.composants.PopupErreur;

import java.util.ArrayList;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.input.MouseEvent;

public class PopupConfirmationAnnulation extends PopupConfirmation
{
	// --------------------------------------------------------------------------------------------
	// VARIABLES
	// --------------------------------------------------------------------------------------------

	/**
	 * Signification(s) concernée(s) par l'annulation.
	 */
	private ArrayList<DbSignification> annulations;

	// --------------------------------------------------------------------------------------------
	// CONSTRUCTEURS
	// --------------------------------------------------------------------------------------------

	/**
	 * Constructeur.
	 *
	 * @param pChoisies		Signification(s) choisie(s) pour l'annulation.
	 */
	public PopupConfirmationAnnulation(ArrayList<DbSignification> pChoisies)
	{
		// Plural only for more than one item. Zero or one gives the singular text.
		super("Annulation de significations", "Voulez-vous vraiment annuler " + (pChoisies.size() > 1 ? "ces significations" : "cette signification") + " ?\nAttention ! Toute signification annulée sera également annulée sur le service rattaché");
		// Kept by reference and handed as is to ServiceAnnulations.
		annulations = pChoisies;
	}

	// --------------------------------------------------------------------------------------------
	// GESTION DE L'INTERACTION
	// --------------------------------------------------------------------------------------------

	/**
	 * Action pour le bouton 'Oui'.
	 *
	 * @param event		Ressource de l'evenement.
	 */
	@SuppressWarnings("unchecked")
	@FXML
	protected void onBoutonConfirmationOuiClicked(MouseEvent event)
	{
		// Ferme le popUp.
		fermer();

		// Lance la charge.
		Chargement.getInstance().debut("Annulation des significations...");

		// Lance le processus.
		ServiceAnnulations process = new ServiceAnnulations(annulations);
		// The page is redisplayed even after a false result. Cancellations done before the failing
		// one stay done and disappear from the list.
		process.setOnSucceeded(new EventHandler<WorkerStateEvent>()
		{
			@Override
			public void handle(WorkerStateEvent wse)
			{
				// Une erreur est survenue.
				if((boolean)wse.getSource().getValue() == false)
					new PopupErreur("Erreur d'annulation d'une signification");

				// Réaffiche la page.
				MainController.getInstance().afficherPageListeSignifications();
			}
		});
		// After an exception, the page is not redisplayed.
		process.setOnFailed(new EventHandler<WorkerStateEvent>()
		{
			@Override
			public void handle(WorkerStateEvent wse) {
				new PopupErreur("Erreur durant le process d'annulation d'une signification");
			}
		});

		// Association du message textuel de la tache à la charge.
		process.messageProperty().addListener(new ChangeListener<String>()
		{
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				// Shows the task's "n / total" progress in the loader.
				Chargement.getInstance().changerTexte(newValue);
			}
		});

		// Lancement de la tache.
		process.start();
	}

	/**
	 * Action pour le bouton 'Non'.
	 *
	 * @param event		Ressource de l'evenement.
	 */
	@FXML
	protected void onBoutonConfirmationNonClicked(MouseEvent event)
	{
		fermer();
	}
}
