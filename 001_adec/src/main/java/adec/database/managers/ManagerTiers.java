/*
 * Singleton access to the tiers table, loading or deleting the rows tied to one signification id
 * and wrapping the results as DbTiers objects.
 */
package adec.database.managers;

import adec.database.composants.BddCritere;
import adec.database.composants.BddCritereConditionEgal;
import adec.database.composants.BddManager;
import adec.database.composants.BddObject;
import adec.database.objets.DbTiers;

import java.util.ArrayList;
import java.util.Map;

public class ManagerTiers extends BddManager {

	private static ManagerTiers INSTANCE = null;

	private ArrayList<DbTiers> tiers;

	public ManagerTiers() {
		super(BddObject._OBJ_TIERS, DbTiers.champs);
	}

	public static ManagerTiers getInstance() {
		if (INSTANCE == null)
			INSTANCE = new ManagerTiers();
		return INSTANCE;
	}

	public boolean chargerParIdSignification(String pIdSignification) {
		// Reset before loading so getTiers reflects this signification's rows rather than an
		// earlier load.
		tiers = null;
		ArrayList<BddCritere> criteres = new ArrayList<>();
		criteres.add(new BddCritereConditionEgal(DbTiers._ID_SIGNIFICATION, pIdSignification));

		if (!chargerElementsParCriteres(criteres, null, null)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Deletes every tiers row whose signification id column equals pIdSignification.
	 */
	public boolean supprimerParIdSignification(String pIdSignification) {
		ArrayList<BddCritere> criteres = new ArrayList<>();
		criteres.add(new BddCritereConditionEgal(DbTiers._ID_SIGNIFICATION, pIdSignification));

		if (!supprimerElementsParCriteres(criteres))
			return false;
		else
			return true;
	}

	public boolean supprimerTous() {
		return supprimerToutesLesEntrees();
	}

	/**
	 * Built lazily from getResultats on the first call after a load and reused until
	 * chargerParIdSignification clears it.
	 */
	public ArrayList<DbTiers> getTiers() {
		if (tiers == null) {
			tiers = new ArrayList<>();
			for (Map<String, String> infos : getResultats())
				tiers.add(new DbTiers(infos));
		}
		return tiers;
	}

}
