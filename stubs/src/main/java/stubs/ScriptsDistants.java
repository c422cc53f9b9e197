package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the portals' remote scripts, multipart POSTs answered in headers: the SIV
 * habilitation check (STATUT, HABILITE), the SAISIE-TIERS bank-account check (STATUT,
 * COMPTE_RENSEIGNE) and the act generation (STATUT, NOM, body the act in base64).
 */
final class ScriptsDistants
{
	private ScriptsDistants()
	{
	}

	static void traiter(ServeurEditeur pServeur, HttpExchange pEchange, String pChemin) throws Exception
	{
		Map<String, String> champs = ServeurEditeur.lireMultipart(pEchange);
		Map<String, String> entetes = new LinkedHashMap<>();
		String refAdec = String.valueOf(champs.get("ref_adec"));
		String corps = "";
		if (pChemin.endsWith("/signification_habilitation.php"))
		{
			entetes.put("STATUT", pServeur.isReferenceConnue(refAdec) ? "OK" : "KO");
			entetes.put("HABILITE", pServeur.habilitationsSiv.contains(refAdec) ? "OK" : "KO");
		}
		else if (pChemin.endsWith("/signification_compte_bancaire.php"))
		{
			entetes.put("STATUT", pServeur.isReferenceConnue(refAdec) ? "OK" : "KO");
			entetes.put("COMPTE_RENSEIGNE", pServeur.comptesBancaires.contains(refAdec) ? "OK" : "KO");
		}
		else if (pChemin.endsWith(ServeurEditeur.CHEMIN_GENERATION))
		{
			// L'acte généré est le fichier que les données donnent à la signification
			Map<String, Object> signification = pServeur.significations.get(String.valueOf(champs.get("id_signification")));
			Map<String, Object> fichier = signification == null ? null : ServeurEditeur.objet(signification.get("fichier"));
			if (fichier == null || !fichier.containsKey("nom") || pServeur.huissier(String.valueOf(champs.get("id_huissier"))) == null)
				entetes.put("STATUT", "KO");
			else
			{
				entetes.put("STATUT", "OK");
				entetes.put("NOM", (String) fichier.get("nom"));
				corps = Base64.getEncoder().encodeToString(pServeur.contenu(fichier));
			}
		}
		else
		{
			ServeurEditeur.repondre(pEchange, 404, entetes, new byte[0]);
			return;
		}
		ServeurEditeur.repondre(pEchange, 200, entetes, corps.getBytes(StandardCharsets.UTF_8));
	}
}
