/*
 * Singleton access to the certificate table, built on BddManager with the certificate table name
 * and DbCertificat columns. It deletes every row or only the rows of one certificate type, and
 * wraps each map from getResultats in a DbCertificat.
 */
package adec.database.managers;

import adec.database.composants.BddCritere;
import adec.database.composants.BddCritereConditionEgal;
import adec.database.composants.BddManager;
import adec.database.composants.BddObject;
import adec.database.objets.DbCertificat;

import java.util.ArrayList;
import java.util.Map;

public class ManagerCertificats extends BddManager {

	private static ManagerCertificats INSTANCE = null;

	private ArrayList<DbCertificat> certificats;

	public ManagerCertificats() {
		super(BddObject._OBJ_CERTIFICAT, DbCertificat.champs);
	}

	public static ManagerCertificats getInstance() {
		if (INSTANCE == null)
			INSTANCE = new ManagerCertificats();
		return INSTANCE;
	}

	public boolean supprimerTous() {
		return supprimerToutesLesEntrees();
	}

	/**
	 * Deletes rows whose type column equals the authentication type and returns the base class's
	 * result unchanged.
	 */
	public boolean supprimerAuthentification() {
		ArrayList<BddCritere> criteres = new ArrayList<>();
		criteres.add(new BddCritereConditionEgal(DbCertificat._TYPE, DbCertificat._TYPE_AUTHENTIFICATION));
		if (!supprimerElementsParCriteres(criteres))
			return false;
		else
			return true;
	}

	public boolean supprimerSignature() {
		ArrayList<BddCritere> criteres = new ArrayList<>();
		criteres.add(new BddCritereConditionEgal(DbCertificat._TYPE, DbCertificat._TYPE_SIGNATURE));
		if (!supprimerElementsParCriteres(criteres))
			return false;
		else
			return true;
	}

	/**
	 * Throws IndexOutOfBoundsException when there are no certificate results.
	 */
	public DbCertificat getPremier() {
		return getCertificats().get(0);
	}

	/**
	 * The list is built on first call from getResultats and reused on later calls; this class
	 * never resets it.
	 */
	public ArrayList<DbCertificat> getCertificats() {
		if (certificats == null) {
			certificats = new ArrayList<>();
			for (Map<String, String> infos : getResultats())
				certificats.add(new DbCertificat(infos));
		}
		return certificats;
	}

}
