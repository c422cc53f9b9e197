package adec.database.managers;

import adec.database.composants.BddCritere;
import adec.database.composants.BddCritereConditionEgal;
import adec.database.composants.BddManager;
import adec.database.objets.DbHuissier;

import java.util.ArrayList;
import java.util.Map;

public class ManagerCertificats extends BddManager {

	private static ManagerCertificats INSTANCE = null;

	private ArrayList<DbHuissier> certificats;

	public ManagerCertificats() {
		super("certificat", DbHuissier.champs);
	}

	public static ManagerCertificats getInstance() {
		if (INSTANCE == null)
			INSTANCE = new ManagerCertificats();
		return INSTANCE;
	}

	public boolean supprimerTous() {
		return supprimerToutesLesEntrees();
	}

	public boolean supprimerAuthentification() {
		ArrayList<BddCritere> criteres = new ArrayList<>();
		criteres.add(new BddCritereConditionEgal("type", "AUTH"));
		if (!supprimerElementsParCriteres(criteres))
			return false;
		else
			return true;
	}

	public boolean supprimerSignature() {
		ArrayList<BddCritere> criteres = new ArrayList<>();
		criteres.add(new BddCritereConditionEgal("type", "SIGN"));
		if (!supprimerElementsParCriteres(criteres))
			return false;
		else
			return true;
	}

	public DbHuissier getPremier() {
		return getcertificats().get(0);
	}

	public ArrayList<DbHuissier> getcertificats() {
		if (certificats == null) {
			certificats = new ArrayList<>();
			for (Map<String, String> infos : getResultats())
				certificats.add(new DbHuissier(infos));
		}
		return certificats;
	}

}
