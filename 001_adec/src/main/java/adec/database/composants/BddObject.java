/*
 * Base record mapping one database table row onto a string map: the subclass supplies the table
 * name, the columns read back on load, and the map holding column values including the id. Loading
 * builds a SELECT from criteria, copies the first matching row into the map and sets the existence
 * flag. Saving turns the whole map into an INSERT and stores the returned id, while updates and
 * deletes build SQL from a map or a BddCritere. Every statement goes through the Bdd singleton,
 * with values passed through Fonctions.addSlashes before quoting.
 */
package adec.database.composants;

import adec.outils.Fonctions;

import application.configuration.Log;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class BddObject {

	public final static String _ID = "id";

	private String table;
	/**
	 * Columns copied from the result row into infos on load; keys outside this list are not read
	 * back.
	 */
	private String[] champs;
	/**
	 * Column name to value, shared with subclasses and returned as-is by getInfos, so outside
	 * edits change what enregistrer and getId see.
	 */
	protected Map<String, String> infos;

	/**
	 * Set true when a load finds a row or an insert returns an id, and false when a load matches
	 * nothing.
	 */
	private boolean existe = false;

	public final static String _OBJ_CERTIFICAT = "certificat";
	public final static String _OBJ_HUISSIER = "huissier";
	public final static String _OBJ_SIGNIFICATION = "signification";
	public final static String _OBJ_TIERS = "tiers";

	public BddObject(String pTable, String[] pChamps, Map<String, String> pInfos) {
		table = pTable;
		champs = pChamps;
		infos = pInfos;
	}

	protected void nouvelObjet(String pMessage) {
		Log.getInstance().info(this, pMessage + Fonctions.mapToString(infos));
		// Dropping the id keeps it out of the INSERT column list built by enregistrer, so the
		// stored id comes from Bdd.inserer.
		if (infos.containsKey(_ID))
			infos.remove(_ID);
	}

	protected boolean creerTable(String pRequete) {
		return Bdd.getInstance().updateDelete(pRequete);
	}

	public boolean supprimerTable() {
		return Bdd.getInstance().updateDelete("DROP TABLE " + table);
	}

	protected boolean chargerParId(String pId) {
		// The id is set before the query, so getId returns pId even when no row matches.
		infos.put(_ID, pId);
		Map<String, String> criteres = new HashMap<>();
		criteres.put(_ID, pId);
		return chargerParCriteres(criteres);
	}

	protected boolean chargerParCriteres(Map<String, String> pCriteres) {
		Log.getInstance().info(this, "Chargement de l'objet de type [" + table + "] de condition" + getParametresTexte(pCriteres, true));
		ResultSet rs;
		try {
			rs = Bdd.getInstance().select("SELECT * FROM " + table + " WHERE " + getSelectParametres(pCriteres));
			if (rs == null) {
				Log.getInstance().erreur(this, "Erreur de chargement de l'objet de type [" + table + "] de condition" + getParametresTexte(pCriteres, true));
				return false;
			}
			// Only the first row is used: its fields are copied and the method returns at once.
			while (rs.next()) {
				existe = true;
				for (String cle : champs) {
					infos.put(cle, rs.getString(cle));
				}
				return true;
			}
			// A query that matches nothing still ends in true, so callers must check isExiste to
			// tell a found row from an absent one.
			Log.getInstance().info(this, "Chargement de l'objet de type : il n'existe pas [" + table + "] de condition" + getParametresTexte(pCriteres, true));
			existe = false;
		} catch (SQLException e) {
			Log.getInstance().exception(this, "Erreur de chargement de l'objet par criteres", e);
			return false;
		} finally {
			// Runs on every path, including the early returns, so the connection is closed after
			// each load.
			Bdd.getInstance().close();
		}
		return true;
	}

	public boolean enregistrer() {
		// Whatever inserer returns becomes the id; a null return replaces any old id and is
		// treated as failure below.
		infos.put(_ID, Bdd.getInstance().inserer("INSERT INTO " + table + " " + getInsertParametres()));
		if (getId() != null) {
			Log.getInstance().info(this, "Enregistrement de l'objet : OK [TYPE= " + table + "] [ID= " + getId() + "]");
			existe = true;
			return true;
		} else {
			Log.getInstance().erreur(this, "Erreur d'enregistrement de l'objet de type [" + table + "]");
			return false;
		}
	}

	public boolean updater(Map<String, String> pParametres) {
		// Targets the row whose id equals this object's current id.
		return updater(pParametres, new BddCritereConditionEgal(_ID, getId()));
	}

	public boolean updater(Map<String, String> pParametres, BddCritere pCondition) {
		// A false from updateDelete is logged and leaves infos unchanged.
		if ((Bdd.getInstance().updateDelete("UPDATE " + table + " SET " + getUpdateParametres(pParametres) + " WHERE " + pCondition.getRequete()) == false)) {
			Log.getInstance().erreur(this, "Erreur d'update de l'objet de type [" + table + "] de parametres" + getParametresTexte(pParametres, true) + " de condition " + pCondition.getLog());
			return false;
		} else {
			Log.getInstance().info(this, "Update de l'objet : OK [TYPE= " + table + "] de condition " + pCondition.getLog() + " et de parametres" + getParametresTexte(pParametres, true));
			// On success the new values are merged into infos so the object matches the row.
			for (String cle : pParametres.keySet()) {
				infos.put(cle, pParametres.get(cle));
			}
			return true;
		}
	}

	public boolean supprimerParId() {
		return supprimer(new BddCritereConditionEgal(_ID, getId()));
	}

	public boolean supprimer(BddCritere pCondition) {
		if ((Bdd.getInstance().updateDelete("DELETE FROM " + table + " WHERE " + pCondition.getRequete()) == false)) {
			Log.getInstance().erreur(this, "Erreur de suppression de l'objet de type [" + table + "] de condition " + pCondition.getLog());
			return false;
		} else {
			Log.getInstance().info(this, "Suppression de l'objet : OK [" + table + "] de condition " + pCondition.getLog());
			return true;
		}
	}

	/**
	 * Builds e.g. {nom=A, type=B} into "(nom, type) VALUES ('A', 'B')" in the map's iteration
	 * order; the separator is added only once a first column is written.
	 */
	private String getInsertParametres() {
		String colonnes = "(";
		String valeurs = "(";
		for (String cle : infos.keySet()) {
			if (!colonnes.equals("(")) {
				colonnes = colonnes + ", ";
				valeurs = valeurs + ", ";
			}
			colonnes = colonnes + cle;
			valeurs = valeurs + "'" + Fonctions.addSlashes(infos.get(cle)) + "'";
		}
		return colonnes + ") VALUES " + valeurs + ")";
	}

	private String getSelectParametres(Map<String, String> pCriteres) {
		return getParametres(pCriteres, " AND ", true);
	}

	private String getUpdateParametres(Map<String, String> pCriteres) {
		return getParametres(pCriteres, ", ", true);
	}

	/**
	 * Joins "col = 'value'" pairs; for {id=5, nom=""} the AND form gives "id = '5'" while the
	 * comma form gives "id = '5', nom = ''".
	 */
	private String getParametres(Map<String, String> pCriteres, String pSeparateur, boolean pTraitementValeur) {
		String parametres = "";
		for (String cle : pCriteres.keySet()) {
			// Un critère vide ne filtre pas la sélection ; une mise à jour écrit la valeur vide
			if (pCriteres.get(cle).isEmpty() && pSeparateur.equals(" AND "))
				continue;
			if (parametres.isEmpty() == false)
				parametres = parametres + pSeparateur;
			if (pTraitementValeur)
				parametres = parametres + cle + " = '" + Fonctions.addSlashes(pCriteres.get(cle)) + "'";
			else
				parametres = parametres + cle + " = '" + pCriteres.get(cle) + "'";
		}
		return parametres;
	}

	/**
	 * Log text only: each non-empty pair becomes " [col= value]", joined by " AND " after a
	 * leading space.
	 */
	private String getParametresTexte(Map<String, String> pCriteres, boolean pTraitementValeur) {
		String parametres = "";
		for (String cle : pCriteres.keySet()) {
			if (pCriteres.get(cle).isEmpty() && !pCriteres.get(cle).equals("0"))
				continue;
			if (parametres.isEmpty())
				parametres = parametres + " ";
			else
				parametres = parametres + " AND ";
			if (pTraitementValeur)
				parametres = parametres + " [" + cle + "= " + pCriteres.get(cle) + "]";
			else
				parametres = parametres + " [" + cle + "= " + pCriteres.get(cle) + "]";
		}
		return parametres;
	}

	protected String getValeur(String pCle) {
		return infos.get(pCle);
	}

	public Map<String, String> getInfos() {
		return infos;
	}

	public String getId() {
		return infos.get(_ID);
	}

	public boolean isExiste() {
		return existe;
	}

}
