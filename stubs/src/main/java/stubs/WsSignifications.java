/*
 * Answers each method of the significations and vaults services from the ServeurEditeur's shared
 * maps, with traiter holding the server's lock for the whole lookup and change; a method it does
 * not know gives null and so an empty 404. Headers are re-read as UTF-8, and a missing one becomes
 * an empty string, as does a missing map value read through texte. A signification leaves
 * A_SIGNIFIER in two ways: endSignif moves it to TERMINEE, but only for the huissier id that
 * beginSignif stored, and cancelSignif moves it to ANNULEE. beginSignif reserves it when the
 * holder is "0" or the caller, the start date is empty, or that date is more than five minutes
 * old; rollBackSignif clears the holder. getCfe creates a vault under "type/idTiers" on its first
 * call, and getDir needs that vault to exist. getDir walks the slash-separated path and creates
 * each missing level, keyed by the vault's idCfeCecurity plus the path so far, with "-1" as the
 * first level's parent.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the publisher's significations web service and vaults web service (same
 * transport): base URL + method name, GET, parameters in request headers, a JSON answer with
 * "status" ("OK" or "KO") and "error". Values the application reads with getValeur travel as JSON
 * strings; the pending ids as numbers. The vaults' answers come under "message".
 */
final class WsSignifications
{
	private static final String A_SIGNIFIER = "A_SIGNIFIER";
	private static final String TERMINEE = "TERMINEE";
	private static final String ANNULEE = "ANNULEE";
	// Une réservation abandonnée se libère au bout de 5 minutes (message de l'application)
	private static final int MINUTES_RESERVATION = 5;
	private static final String[] CLES_SIGNIFICATION = { "service", "date_depot", "huissier_startsign", "date_startsign", "date_signification",
			"ref_adec", "dossier_ref", "dossier_intervenant", "id_acte", "libelle_acte" };
	private static final String[] CLES_HISTORIQUE = { "date_signification", "date_startsign", "date_endsign", "date_depot", "libelle_acte",
			"dossier_ref", "dossier_intervenant", "service", "id_depot_coffre" };

	private WsSignifications()
	{
	}

	static void traiter(ServeurEditeur pServeur, HttpExchange pEchange, String pMethode) throws Exception
	{
		Map<String, Object> reponse;
		synchronized (pServeur)
		{
			reponse = repondre(pServeur, pEchange, pMethode);
		}
		if (reponse == null)
		{
			ServeurEditeur.repondre(pEchange, 404, Map.of(), new byte[0]);
			return;
		}
		ServeurEditeur.repondre(pEchange, 200, Map.of("Content-Type", "application/json; charset=UTF-8"),
				ServeurEditeur.GSON.toJson(reponse).getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, Object> repondre(ServeurEditeur pServeur, HttpExchange pEchange, String pMethode)
	{
		Map<String, Object> reponse = new LinkedHashMap<>();
		reponse.put("status", "OK");
		Map<String, Object> signification = pServeur.significations.get(parametre(pEchange, "id"));
		String idHuissier = parametre(pEchange, "id_huissier");
		switch (pMethode)
		{
			case "checkAuth":
				Map<String, Object> huissier = chercherHuissier(pServeur, parametre(pEchange, "serial"), parametre(pEchange, "mail"));
				reponse.put("exist", String.valueOf(huissier != null));
				if (huissier != null)
					for (String cle : new String[] { "id_huissier", "nom", "prenom", "ref_adec" })
						reponse.put(cle, texte(huissier, cle));
				return reponse;

			case "getListIdToSignif":
				List<Long> ids = new ArrayList<>();
				for (Map<String, Object> s : pServeur.significations.values())
					if (A_SIGNIFIER.equals(s.get("etat")) && texte(s, "ref_adec").equals(parametre(pEchange, "ref_adec")))
						ids.add(Long.parseLong(texte(s, "id")));
				ids.sort(null);
				reponse.put("ids", ids);
				return reponse;

			case "getSignif":
			case "getInfoSignif":
				if (signification == null)
					return erreur(reponse, "Signification inconnue");
				if (pMethode.equals("getSignif") && !signification.containsKey("fichier"))
					return erreur(reponse, "Signification sans acte");
				reponse.put("exist", "true");
				for (String cle : CLES_SIGNIFICATION)
					reponse.put(cle, texte(signification, cle));
				reponse.put("date_end_sign", texte(signification, "date_endsign"));
				reponse.put("destinataires", signification.getOrDefault("destinataires", List.of()));
				if (pMethode.equals("getSignif"))
					reponse.put("fichier", fichier(pServeur, signification));
				return reponse;

			case "beginSignif":
				if (signification == null || !A_SIGNIFIER.equals(signification.get("etat")))
					return erreur(reponse, "Signification inconnue ou close");
				boolean libre = isLibre(signification, idHuissier);
				if (libre)
				{
					signification.put("huissier_startsign", idHuissier);
					signification.put("date_startsign", ServeurEditeur.maintenant());
				}
				reponse.put("reserve", String.valueOf(libre));
				return reponse;

			case "rollBackSignif":
				if (signification == null)
					return erreur(reponse, "Signification inconnue");
				boolean enCours = A_SIGNIFIER.equals(signification.get("etat"));
				if (enCours)
				{
					signification.put("huissier_startsign", "0");
					signification.put("date_startsign", "");
				}
				reponse.put("rollback", String.valueOf(enCours));
				return reponse;

			case "endSignif":
				if (signification == null)
					return erreur(reponse, "Signification inconnue");
				boolean cloture = A_SIGNIFIER.equals(signification.get("etat")) && idHuissier.equals(signification.get("huissier_startsign"));
				if (cloture)
				{
					signification.put("etat", TERMINEE);
					signification.put("date_endsign", ServeurEditeur.maintenant());
					signification.put("date_signification", parametre(pEchange, "date_signification"));
					signification.put("id_depot_coffre", parametre(pEchange, "id_depot_coffre"));
				}
				reponse.put("cloture", String.valueOf(cloture));
				return reponse;

			case "cancelSignif":
				if (signification == null)
					return erreur(reponse, "Signification inconnue");
				boolean annule = A_SIGNIFIER.equals(signification.get("etat"));
				if (annule)
					signification.put("etat", ANNULEE);
				reponse.put("canceled", String.valueOf(annule));
				return reponse;

			case "getListSignifHistory":
				List<Map<String, Object>> historique = new ArrayList<>();
				for (Map<String, Object> s : pServeur.significations.values())
					if (TERMINEE.equals(s.get("etat")) && texte(s, "ref_adec").equals(parametre(pEchange, "ref_adec")))
						historique.add(ligneHistorique(pServeur, s));
				historique.sort(Comparator.comparing((Map<String, Object> ligne) -> (String) ligne.get("date_endsign")).reversed());
				reponse.put("significations", historique.subList(0, Math.min(100, historique.size())));
				return reponse;

			case "errorLog":
				pServeur.journalErreurs.add(Map.of("ref_adec", parametre(pEchange, "ref_adec"), "id_huissier", idHuissier,
						"message", parametre(pEchange, "message"), "date", ServeurEditeur.maintenant()));
				return reponse;

			case "getCfe":
				return getCfe(pServeur, pEchange, reponse);

			case "getDir":
				return getDir(pServeur, pEchange, reponse);

			default:
				return null;
		}
	}

	private static Map<String, Object> chercherHuissier(ServeurEditeur pServeur, String pSerial, String pMail)
	{
		for (Map<String, Object> huissier : pServeur.huissiers)
			if ((!pSerial.isEmpty() && pSerial.equals(huissier.get("serial"))) || (!pMail.isEmpty() && pMail.equalsIgnoreCase(texte(huissier, "mail"))))
				return huissier;
		return null;
	}

	private static boolean isLibre(Map<String, Object> pSignification, String pIdHuissier)
	{
		String tenant = texte(pSignification, "huissier_startsign");
		if (tenant.equals("0") || tenant.equals(pIdHuissier) || texte(pSignification, "date_startsign").isEmpty())
			return true;
		LocalDateTime debut = LocalDateTime.parse(texte(pSignification, "date_startsign"), ServeurEditeur.FORMAT_SQL);
		return debut.plusMinutes(MINUTES_RESERVATION).isBefore(LocalDateTime.now());
	}

	// Le fichier de l'acte : son nom et sa base64, ou l'URL où le générer
	private static Map<String, String> fichier(ServeurEditeur pServeur, Map<String, Object> pSignification)
	{
		Map<String, Object> fichier = ServeurEditeur.objet(pSignification.get("fichier"));
		if (fichier.containsKey("url"))
			return Map.of("url", pServeur.resoudreUrl((String) fichier.get("url")));
		return Map.of("nom", (String) fichier.get("nom"), "base64", Base64.getEncoder().encodeToString(pServeur.contenu(fichier)));
	}

	private static Map<String, Object> ligneHistorique(ServeurEditeur pServeur, Map<String, Object> pSignification)
	{
		Map<String, Object> ligne = new LinkedHashMap<>();
		for (String cle : CLES_HISTORIQUE)
			ligne.put(cle, texte(pSignification, cle));
		Map<String, Object> huissier = pServeur.huissier(texte(pSignification, "huissier_startsign"));
		Map<String, String> infosHuissier = new LinkedHashMap<>();
		for (String cle : new String[] { "id_huissier", "nom", "prenom", "ref_adec" })
			infosHuissier.put(cle, huissier == null ? "" : texte(huissier, cle));
		ligne.put("huissier", infosHuissier);
		return ligne;
	}

	// *******************************************************************************************************
	// Webservice des coffres
	// *******************************************************************************************************
	private static Map<String, Object> getCfe(ServeurEditeur pServeur, HttpExchange pEchange, Map<String, Object> pReponse)
	{
		String type = parametre(pEchange, "typeCfe");
		if (!type.equals("ETUDE") && !type.equals("DESTINATAIRE"))
			return erreur(pReponse, "Type de coffre inconnu : " + type);
		String cle = type + "/" + parametre(pEchange, "idTiers");
		Map<String, Object> coffre = pServeur.coffres.get(cle);
		if (coffre == null)
		{
			String id = pServeur.nouvelId();
			coffre = new LinkedHashMap<>(Map.of("idCfeAdec", id, "idCfeCecurity", "CFE-" + id, "idCfec", "CFEC-1"));
			coffre.put("idTiers", parametre(pEchange, "idTiers"));
			coffre.put("typeCfe", type);
			coffre.put("nameCfe", parametre(pEchange, "nameCfe"));
			coffre.put("serial", parametre(pEchange, "serial"));
			pServeur.coffres.put(cle, coffre);
		}
		pReponse.put("idRequest", pServeur.nouvelId());
		pReponse.put("message", Map.of("cfe", Map.of("idCfeAdec", coffre.get("idCfeAdec"), "idCfeCecurity", coffre.get("idCfeCecurity"),
				"idCfec", coffre.get("idCfec"))));
		return pReponse;
	}

	// Chaque niveau du chemin est un répertoire du coffre, créé au premier appel
	private static Map<String, Object> getDir(ServeurEditeur pServeur, HttpExchange pEchange, Map<String, Object> pReponse)
	{
		Map<String, Object> coffre = pServeur.coffres.get(parametre(pEchange, "typeCfe") + "/" + parametre(pEchange, "idTiers"));
		if (coffre == null)
			return erreur(pReponse, "Coffre inconnu");
		String parent = "-1";
		String chemin = "";
		Map<String, Object> repertoire = null;
		for (String nom : parametre(pEchange, "path").split("/"))
		{
			chemin += "/" + nom;
			String cle = coffre.get("idCfeCecurity") + chemin;
			repertoire = pServeur.repertoires.get(cle);
			if (repertoire == null)
			{
				String id = pServeur.nouvelId();
				repertoire = new LinkedHashMap<>(Map.of("idDirAdec", id, "idCfeAdec", coffre.get("idCfeAdec"), "idDirCecurity", "DIR-" + id,
						"idDirParentCecurity", parent, "nameDir", nom));
				repertoire.put("cfe", coffre.get("idCfeCecurity"));
				pServeur.repertoires.put(cle, repertoire);
			}
			parent = (String) repertoire.get("idDirCecurity");
		}
		Map<String, Object> dir = new LinkedHashMap<>(repertoire);
		dir.remove("cfe");
		pReponse.put("idRequest", pServeur.nouvelId());
		pReponse.put("message", Map.of("dir", dir));
		return pReponse;
	}

	private static Map<String, Object> erreur(Map<String, Object> pReponse, String pMessage)
	{
		pReponse.put("status", "KO");
		pReponse.put("error", pMessage);
		return pReponse;
	}

	private static String parametre(HttpExchange pEchange, String pNom)
	{
		// Les en-têtes arrivent octet par octet ; l'application les écrit en UTF-8
		String valeur = pEchange.getRequestHeaders().getFirst(pNom);
		return valeur == null ? "" : new String(valeur.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	private static String texte(Map<String, Object> pMap, String pCle)
	{
		Object valeur = pMap.get(pCle);
		return valeur == null ? "" : String.valueOf(valeur);
	}
}
