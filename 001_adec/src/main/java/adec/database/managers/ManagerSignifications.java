/*
 * Singleton access to the signification table: chargerToutes loads all rows, then
 * getSignifications and getSignificationsTableView wrap the stored result maps as DbSignification
 * or TblSignification objects. Each kind is kept in its own cache until the next load.
 */
package adec.database.managers;

import adec.database.composants.BddManager;
import adec.database.composants.BddObject;
import adec.database.objets.DbSignification;

import application.pages.significations.TblSignification;

import java.util.ArrayList;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ManagerSignifications extends BddManager {

	private static ManagerSignifications INSTANCE = null;

	private ArrayList<DbSignification> significations;

	private ArrayList<TblSignification> significationsTbl;

	public ManagerSignifications() {
		super(BddObject._OBJ_SIGNIFICATION, DbSignification.champs);
	}

	public static ManagerSignifications getInstance() {
		if (INSTANCE == null)
			INSTANCE = new ManagerSignifications();
		return INSTANCE;
	}

	public boolean chargerToutes() {
		// Both caches are cleared so each getter rebuilds from the new results.
		significations = null;
		significationsTbl = null;
		if (!chargerToutesLesEntrees())
			return false;
		return true;
	}

	public boolean supprimerToutes() {
		return supprimerToutesLesEntrees();
	}

	public ArrayList<DbSignification> getSignifications() {
		if (significations == null) {
			significations = new ArrayList<>();
			for (Map<String, String> infos : getResultats())
				significations.add(new DbSignification(infos));
		}
		return significations;
	}

	/**
	 * The TblSignification list is cached, but every call returns a new ObservableList copy, so
	 * changes to one returned list do not reach the cache or other callers.
	 */
	public ObservableList<TblSignification> getSignificationsTableView() {
		if (significationsTbl == null) {
			significationsTbl = new ArrayList<>();
			for (Map<String, String> infos : getResultats())
				significationsTbl.add(new TblSignification(infos));
		}
		return FXCollections.observableArrayList(significationsTbl);
	}

}
