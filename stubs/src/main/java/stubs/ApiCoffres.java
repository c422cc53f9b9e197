package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the electronic vault API "CFE": multipart POSTs answered in headers.
 * sess/init.php opens a session (CFEC_SESSION) only for a client that presents a TLS certificate
 * issued by the test card's authority; doc/upldxml.php checks the session and the SHA1 "empreinte"
 * of the uploaded file, keeps the deposit and answers CFEC_ARCHID, CFEC_DATEDEPOT and an XML deposit
 * receipt as body.
 */
final class ApiCoffres
{
	private static final String STATUT_OK = "0 OK";
	// Format lu par DateTimeCoffres
	private static final String FORMAT_DATE_DEPOT = "MMMMM dd HH:mm:ss yyyy z";

	private ApiCoffres()
	{
	}

	static void traiter(ServeurEditeur pServeur, HttpExchange pEchange, String pChemin) throws Exception
	{
		Map<String, String> champs = ServeurEditeur.lireMultipart(pEchange);
		Map<String, String> entetes = new LinkedHashMap<>();
		String corps = "";
		synchronized (pServeur)
		{
			if (pChemin.endsWith("/sess/init.php"))
				ouvrirSession(pServeur, pEchange, champs, entetes);
			else
				corps = deposer(pServeur, champs, entetes);
		}
		ServeurEditeur.repondre(pEchange, 200, entetes, corps.getBytes(StandardCharsets.UTF_8));
	}

	private static void ouvrirSession(ServeurEditeur pServeur, HttpExchange pEchange, Map<String, String> pChamps, Map<String, String> pEntetes)
	{
		Certificate[] chaine;
		try
		{
			chaine = ((HttpsExchange) pEchange).getSSLSession().getPeerCertificates();
		}
		catch (Exception e)
		{
			chaine = new Certificate[0];
		}
		pEntetes.put("CFEC_VERSION", "1");
		if (chaine.length == 0 || !pServeur.isCertificatAdmis((X509Certificate) chaine[0]))
		{
			pEntetes.put("CFEC_STATUS", "CFEC_EBADCERTFILE");
			return;
		}
		if (chercherCoffre(pServeur, pChamps.get("cfec"), pChamps.get("cfe")) == null)
		{
			pEntetes.put("CFEC_STATUS", "CFEC_EBADCFE");
			return;
		}
		String session = UUID.randomUUID().toString();
		pServeur.sessionsCfe.put(session, pChamps.get("cfe"));
		pEntetes.put("CFEC_STATUS", STATUT_OK);
		pEntetes.put("CFEC_SESSION", session);
	}

	private static String deposer(ServeurEditeur pServeur, Map<String, String> pChamps, Map<String, String> pEntetes) throws Exception
	{
		String cfe = pServeur.sessionsCfe.get(String.valueOf(pChamps.get("CFEC_SESSION")));
		Map<String, Object> coffre = chercherCoffre(pServeur, pChamps.get("cfec"), pChamps.get("cfe"));
		String fichier = pChamps.get("userfile");
		String conteneur = String.valueOf(pChamps.get("contID"));
		String statut = STATUT_OK;
		if (cfe == null || coffre == null || !cfe.equals(pChamps.get("cfe")))
			statut = "CFEC_EBADSESSION";
		else if (fichier == null)
			statut = "CFEC_ENOFILE";
		else if (!conteneur.equals("-1") && !isConteneur(pServeur, cfe, conteneur))
			statut = "CFEC_EBADCONT";
		else if (pServeur.coffresRefuses.contains(String.valueOf(coffre.get("idTiers"))))
			statut = "CFEC_EREFUS";
		byte[] octets = fichier == null ? new byte[0] : fichier.getBytes(StandardCharsets.ISO_8859_1);
		String empreinte = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(octets));
		if (statut.equals(STATUT_OK) && !empreinte.equalsIgnoreCase(String.valueOf(pChamps.get("empreinte"))))
			statut = "CFEC_EBADHASH";
		pEntetes.put("CFEC_STATUS", statut);
		if (!statut.equals(STATUT_OK))
			return "";

		String archive = "ARCH-" + pServeur.nouvelId();
		String date = new SimpleDateFormat(FORMAT_DATE_DEPOT, Locale.ENGLISH).format(new Date());
		Map<String, Object> depot = new LinkedHashMap<>(pChamps);
		depot.remove("CFEC_SESSION");
		depot.remove("userfile");
		depot.put("archive", archive);
		depot.put("date", date);
		depot.put("nom", pChamps.get("userfile.nom"));
		depot.put("contenu", octets);
		pServeur.depotsCoffres.put(archive, depot);
		pEntetes.put("CFEC_ARCHID", archive);
		pEntetes.put("CFEC_DATEDEPOT", date);
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><attestationDepot><cfec>" + pChamps.get("cfec") + "</cfec><cfe>" + cfe
				+ "</cfe><conteneur>" + conteneur + "</conteneur><archive>" + archive + "</archive><fichier>" + xml(pChamps.get("userfile.nom"))
				+ "</fichier><empreinte algo=\"SHA1\">" + empreinte + "</empreinte><taille>" + octets.length + "</taille><dateDepot>" + date
				+ "</dateDepot></attestationDepot>";
	}

	private static Map<String, Object> chercherCoffre(ServeurEditeur pServeur, String pIdCfec, String pIdCfe)
	{
		for (Map<String, Object> coffre : pServeur.coffres.values())
			if (coffre.get("idCfeCecurity").equals(pIdCfe) && coffre.get("idCfec").equals(pIdCfec))
				return coffre;
		return null;
	}

	private static boolean isConteneur(ServeurEditeur pServeur, String pIdCfe, String pIdConteneur)
	{
		for (Map<String, Object> repertoire : pServeur.repertoires.values())
			if (repertoire.get("cfe").equals(pIdCfe) && repertoire.get("idDirCecurity").equals(pIdConteneur))
				return true;
		return false;
	}

	private static String xml(String pTexte)
	{
		return String.valueOf(pTexte).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
