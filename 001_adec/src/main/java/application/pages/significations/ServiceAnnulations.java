package application.pages.significations;

import adec.database.objets.DbSignification;
import adec.webservices.significations.WebServiceSignificationsCancel;

import java.util.ArrayList;

import javafx.concurrent.Service;
import javafx.concurrent.Task;

/**
 * Cancels the given significations in order. The result is true only if every one is cancelled. It
 * stops at the first failure, and earlier cancellations stay in place.
 */
public class ServiceAnnulations extends Service<Boolean>
{
	// --------------------------------------------------------------------------------------------
	// VARIABLES
	// --------------------------------------------------------------------------------------------

	/**
	 * Significations concernées par l'annulation.
	 */
	private ArrayList<DbSignification> significations;

	// --------------------------------------------------------------------------------------------
	// CONSTRUCTEURS
	// --------------------------------------------------------------------------------------------

	/**
	 * Constructeur.
	 *
	 * @param pChoisies		Signification(s) choisie(s) pour l'annulation.
	 */
	public ServiceAnnulations(ArrayList<DbSignification> pChoisies) {
		significations = pChoisies;
	}

	// --------------------------------------------------------------------------------------------
	// CODE DE LA TACHE
	// --------------------------------------------------------------------------------------------

	protected Task<Boolean> createTask()
	{
		return new Task<Boolean>()
		{
			// An empty list returns true at once. The message reads "n / total", e.g. "2 / 5", and
			// compteur advances only after a confirmed cancellation.
			protected Boolean call() throws Exception
			{
				// Valeurs.
				int compteur = 1;

				// Boucle sur les annulations.
				for(DbSignification signification : significations)
				{
					// Annonce la progression.
					updateMessage("Annulation de la signification\n" + compteur + " / " + significations.size());

					// Permet l'annulation sur le WS.
					WebServiceSignificationsCancel cancel = new WebServiceSignificationsCancel();
					// A failed call and a call that did not cancel both end the task with false.
					if(!cancel.call(signification.getIdSignification()))
						return false;

					// Signification bien annulée.
					if(!cancel.isAnnule())
						return false;
					else
						compteur++;
				}

				// Tout s'est bien passé.
				return true;
			}
		};
	}
}
