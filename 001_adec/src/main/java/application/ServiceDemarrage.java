/*
 * JavaFX Service: each run creates a new TacheDemarrage bound to this service. The task stores its
 * failure text through setErreur, which getErreur returns afterwards.
 */
package application;

import application.configuration.Log;

import javafx.concurrent.Service;
import javafx.concurrent.Task;

public class ServiceDemarrage extends Service<Boolean> {
	private String erreur;
	
	public ServiceDemarrage() {
		Log.getInstance().titre("Initialisation de l'application");
	}

	@Override
	protected Task<Boolean> createTask() {
		return new TacheDemarrage(this);
	}
	
	public void setErreur(String pErreur) {
		erreur = pErreur;
	}
	
	public String getErreur() {
		return erreur;
	}
}
