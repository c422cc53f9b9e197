/*
 * Wraps KeyLoading's charger call in a restartable JavaFX Service whose Boolean result goes to the
 * caller's handlers.
 */
package application.pages.certificats;

import adec.key.certificates.KeyLoading;

import javafx.concurrent.Service;
import javafx.concurrent.Task;

public class ServiceChargementAlias extends Service<Boolean> {

	@Override
	protected Task<Boolean> createTask() {
		return new Task<Boolean>() {
			@Override
		    protected Boolean call() throws Exception {
		        // Runs off the JavaFX application thread and returns charger's own success flag.
		        return KeyLoading.getInstance().charger();
		    }
		};
	}

}
