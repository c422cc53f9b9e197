/*
 * Singleton access to the huissier table through BddManager, loading all rows and exposing them as
 * DbHuissier objects.
 */
package adec.database.managers;

import adec.database.composants.BddManager;
import adec.database.composants.BddObject;
import adec.database.objets.DbHuissier;

import java.util.ArrayList;
import java.util.Map;

public class ManagerHuissiers extends BddManager {

	private static ManagerHuissiers INSTANCE = null;

	private ArrayList<DbHuissier> huissiers;

	public ManagerHuissiers() {
		super(BddObject._OBJ_HUISSIER, DbHuissier.champs);
	}

	public static ManagerHuissiers getInstance() {
		if (INSTANCE == null)
			INSTANCE = new ManagerHuissiers();
		return INSTANCE;
	}

	public boolean chargerProfils() {
		// Clearing the cache first makes getHuissiers rebuild from the fresh results.
		huissiers = null;
		if (!chargerToutesLesEntrees()) {
			return false;
		} else {
			return true;
		}
	}

	public boolean supprimerTous() {
		return supprimerToutesLesEntrees();
	}

	/**
	 * Throws IndexOutOfBoundsException when the loaded results are empty.
	 */
	public DbHuissier getPremier() {
		return getHuissiers().get(0);
	}

	public ArrayList<DbHuissier> getHuissiers() {
		if (huissiers == null) {
			huissiers = new ArrayList<>();
			for (Map<String, String> infos : getResultats())
				huissiers.add(new DbHuissier(infos));
		}
		return huissiers;
	}

}
