/*
 * Parses a POSTed SOAP envelope with regular expressions: the word before Request names the
 * method, and each flat <web:x>value</web:x> becomes an unescaped parameter. executer then runs
 * under the server's lock against its shared maps. The answer echoes the method name, sets correct
 * to 1 when executer returns null and to 0 with its message otherwise, and lists the filled values
 * in insertion order. An envelope without a Request tag gets a 400.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the Securact SOAP web service: a POSTed envelope whose <web:xxxRequest> holds the
 * partner and the parameters; the answer holds <xxxResponse><methodResponse> with <correct>1|0</correct>,
 * <erreur> and the values read: addDepot (id_depot), addAttestation (id_attestation), telAttestation
 * (nom, contenu: the file in base64 of base64), isDestinataireHorairesSignification (0 with a message
 * outside the recipient's hours, "HH:mm-HH:mm" by recipient id in the data's "horaires").
 */
final class WsSecuract
{
	private static final Pattern METHODE = Pattern.compile("<web:(\\w+)Request>");
	private static final Pattern PARAMETRE = Pattern.compile("<web:(\\w+)>([^<]*)</web:\\1>");

	private WsSecuract()
	{
	}

	static void traiter(ServeurEditeur pServeur, HttpExchange pEchange) throws Exception
	{
		String requete = new String(pEchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Matcher methode = METHODE.matcher(requete);
		if (!methode.find())
		{
			ServeurEditeur.repondre(pEchange, 400, Map.of(), "Requete SOAP illisible".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> parametres = new HashMap<>();
		Matcher parametre = PARAMETRE.matcher(requete);
		while (parametre.find())
			parametres.put(parametre.group(1), parametre.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
					.replace("&apos;", "'").replace("&amp;", "&"));

		Map<String, String> valeurs = new LinkedHashMap<>();
		String erreur;
		synchronized (pServeur)
		{
			erreur = executer(pServeur, methode.group(1), parametres, valeurs);
		}
		StringBuilder reponse = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope "
				+ "xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body><" + methode.group(1) + "Response><methodResponse>");
		reponse.append("<correct>").append(erreur == null ? "1" : "0").append("</correct><erreur>").append(erreur == null ? "" : erreur).append("</erreur>");
		valeurs.forEach((cle, valeur) -> reponse.append("<").append(cle).append(">").append(valeur).append("</").append(cle).append(">"));
		reponse.append("</methodResponse></").append(methode.group(1)).append("Response></SOAP-ENV:Body></SOAP-ENV:Envelope>");
		ServeurEditeur.repondre(pEchange, 200, Map.of("Content-Type", "text/xml; charset=UTF-8"), reponse.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Rend null si la méthode réussit, sinon son message d'erreur.
	 */
	private static String executer(ServeurEditeur pServeur, String pMethode, Map<String, String> pParametres, Map<String, String> pValeurs)
	{
		if (!pServeur.isReferenceConnue(pParametres.get("partenaire")))
			return "Partenaire inconnu";
		switch (pMethode)
		{
			case "addDepot":
				String idDepot = pServeur.nouvelId();
				pServeur.depotsSecuract.put(idDepot, new HashMap<>(pParametres));
				pValeurs.put("id_depot", idDepot);
				return null;

			case "addAttestation":
				if (!pServeur.depotsSecuract.containsKey(pParametres.get("id_depot")))
					return "Depot inconnu";
				// L'attestation est le fichier déposé dans le coffre de l'étude (acte signé et reçu de dépôt)
				Map<String, Object> archive = pServeur.depotsCoffres.get(pParametres.get("id_archive_cfe"));
				if (archive == null)
					return "Archive inconnue";
				Map<String, Object> attestation = new HashMap<>(pParametres);
				attestation.put("nom", pParametres.get("nom_fichier_zip"));
				attestation.put("contenu", archive.get("contenu"));
				String idAttestation = pServeur.nouvelId();
				pServeur.attestationsSecuract.put(idAttestation, attestation);
				pValeurs.put("id_attestation", idAttestation);
				return null;

			case "telAttestation":
				for (Map<String, Object> a : pServeur.attestationsSecuract.values())
					if (String.valueOf(a.get("id_depot")).equals(pParametres.get("id_depot")))
					{
						pValeurs.put("nom", String.valueOf(a.get("nom")));
						Base64.Encoder base64 = Base64.getEncoder();
						pValeurs.put("contenu", base64.encodeToString(base64.encode((byte[]) a.get("contenu"))));
						return null;
					}
				return "Aucune attestation pour ce depot";

			case "isDestinataireHorairesSignification":
				Object horaires = pServeur.horaires.get(String.valueOf(pParametres.get("id_dest")));
				if (horaires == null)
					return null;
				String[] bornes = String.valueOf(horaires).split("-");
				LocalTime maintenant = LocalTime.now();
				if (maintenant.isBefore(LocalTime.parse(bornes[0])) || maintenant.isAfter(LocalTime.parse(bornes[1])))
					return "Le destinataire n'accepte les significations que de " + bornes[0] + " a " + bornes[1];
				return null;

			default:
				return "Methode inconnue : " + pMethode;
		}
	}
}
