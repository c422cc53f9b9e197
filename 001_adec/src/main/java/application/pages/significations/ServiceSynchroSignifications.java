/*
 * A JavaFX Service that runs the signification synchronisation as a TacheSynchroSignifications
 * task, which receives this service. The list field links the two: it stays null until
 * setSignifications stores one. After a successful run, PageListeSignifications reads it through
 * getSignifications and checks for null before using it.
 */
package application.pages.significations;

import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;

public class ServiceSynchroSignifications extends Service<Boolean>
{
	// --------------------------------------------------------------------------------------------
	// VARIABLES
	// --------------------------------------------------------------------------------------------

	/**
	 * Liste de toutes les significations en cours.
	 */
	private ObservableList<TblSignification> significations;

	// --------------------------------------------------------------------------------------------
	// CONSTRUCTEURS
	// --------------------------------------------------------------------------------------------

	/**
	 * Constructeur.
	 */
	public ServiceSynchroSignifications() { }

	// --------------------------------------------------------------------------------------------
	// CODE DE LA TÂCHE
	// --------------------------------------------------------------------------------------------

	@Override
	protected Task<Boolean> createTask()
	{
		// Service calls createTask on every start, so each run gets a fresh task that is tied back
		// to this same service and its list field.
		return new TacheSynchroSignifications(this);
	}

	// --------------------------------------------------------------------------------------------
	// ACCESSEURS
	// --------------------------------------------------------------------------------------------

	public void setSignifications(ObservableList<TblSignification> pSignifications) {
		// Only the reference is stored, so whoever holds the list and this service share the same
		// observable list.
		this.significations = pSignifications;
	}
	/**
	 * Returns null if setSignifications was never called, which is why the page checks for null
	 * after success.
	 */
	public ObservableList<TblSignification> getSignifications() {
		return this.significations;
	}
}
