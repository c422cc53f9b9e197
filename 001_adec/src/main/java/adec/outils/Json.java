package adec.outils;

import application.configuration.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Classe de Json
 * 
 */
public class Json {
	/**
	 * Chaine à décoder
	 */
	private String chaine;

	/**
	 * Données décodées
	 */
	private Map<?, ?> data;

	/**
	 * Constructeur de Json
	 * 
	 * @param chaine
	 *            Chaîne Json à décoder
	 */
	public Json(String chaine) {
		this.chaine = chaine;
	}

	/**
	 * Décodage de la chaine Json
	 * 
	 * @return Vrai si le décodage se passe bien
	 */
	protected boolean decoder() {
		try {
			Gson gson = new Gson();
			// data stays null until this succeeds, so the getters need a prior successful call.
			data = gson.fromJson(this.chaine, HashMap.class);

			return true;
		} catch (Exception e) {
			Log.getInstance().exception(this, "Erreur de décodage de la réponse du Webservice", e);
			Log.getInstance().info(this, "Réponse brute : " + this.chaine);
			return false;
		}
	}

	/**
	 * Recherche d'une valeur dans la chaîne décodée
	 * 
	 * @param pNom
	 *            Nom du champ à retrouver
	 * @return Valeur du champ si existant; vide sinon
	 */
	public String getValeur(String pNom) {
		// Gson reads untyped JSON numbers as Double, so a field holding 5 comes back as "5.0".
		return this.data.get(pNom) != null ? this.data.get(pNom).toString() : "";
	}

	/**
	 * Recherche d'un groupe dans la chaîne décodée
	 * 
	 * @param pNom
	 *            Nom du groupe à retrouver
	 * @return HashMap si correct; null sinon
	 */
	public Object getGroupe(String pNom) {
		// Null when the key is absent; nested objects come back as maps.
		return this.data.get(pNom);
	}
}
