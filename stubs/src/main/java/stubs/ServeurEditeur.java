package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Stands in for the publisher's servers, which can't be had here: the significations and vaults
 * web services (WsSignifications), Securact (WsSecuract), the CFE vault API (ApiCoffres), the SIV
 * and SAISIE-TIERS checks and the act generation (ScriptsDistants). One HTTPS server routes by path,
 * so the application's URLs point at it through -Dadec.serveur. It works on a JSON data file loaded
 * at start and keeps its state in memory while it runs.
 *
 * Run it with -Djava.security.properties=<java.security that enables TLSv1>:
 * ServeurEditeur <port> <données.json> <magasin.p12> [<ca.pem de la carte de test>]
 */
public class ServeurEditeur
{
	public static final String MOT_DE_PASSE = "changeit";
	static final String CHEMIN_GENERATION = "/scripts_distants/generation_acte.php";
	static final DateTimeFormatter FORMAT_SQL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final Gson GSON = new Gson();

	// Etat tenu en mémoire (lu et modifié par les tests pendant que le serveur tourne)
	public final Map<String, Map<String, Object>> significations = new ConcurrentHashMap<>();
	public final List<Map<String, Object>> huissiers = new CopyOnWriteArrayList<>();
	public final Set<String> habilitationsSiv = ConcurrentHashMap.newKeySet();
	public final Set<String> comptesBancaires = ConcurrentHashMap.newKeySet();
	public final Set<String> coffresRefuses = ConcurrentHashMap.newKeySet();
	public final Map<String, Object> horaires = new ConcurrentHashMap<>();
	public final List<Map<String, String>> journalErreurs = new CopyOnWriteArrayList<>();
	public final Map<String, Map<String, Object>> coffres = new ConcurrentHashMap<>();
	public final Map<String, Map<String, Object>> repertoires = new ConcurrentHashMap<>();
	public final Map<String, String> sessionsCfe = new ConcurrentHashMap<>();
	public final Map<String, Map<String, Object>> depotsCoffres = new ConcurrentHashMap<>();
	public final Map<String, Map<String, Object>> depotsSecuract = new ConcurrentHashMap<>();
	public final Map<String, Map<String, Object>> attestationsSecuract = new ConcurrentHashMap<>();

	private final AtomicInteger compteur = new AtomicInteger(1000);
	private HttpsServer serveur;
	// Un fil par échange : une connexion ouverte sans requête ne bloque pas les autres
	private final ExecutorService executeur = Executors.newCachedThreadPool();
	private File dossierDonnees;
	private String certificatAc;

	/**
	 * Démarre le serveur sur 127.0.0.1 (port 0 : un port libre). Le magasin PKCS12 de la clé du
	 * serveur est créé par keytool s'il n'existe pas ; il sert aussi de trust store aux clients.
	 * pCertificatAc : ca.pem de la carte de test, seule autorité admise par sess/init.php (peut être null).
	 */
	public static ServeurEditeur demarrer(int pPort, String pDonnees, String pMagasin, String pCertificatAc) throws Exception
	{
		ServeurEditeur instance = new ServeurEditeur();
		instance.certificatAc = pCertificatAc;
		instance.charger(new File(pDonnees));
		instance.ecouter(pPort, new File(pMagasin));
		return instance;
	}

	public int getPort()
	{
		return serveur.getAddress().getPort();
	}

	/**
	 * Adresse à donner à -Dadec.serveur, par exemple https://127.0.0.1:8443/
	 */
	public String getAdresse()
	{
		return "https://127.0.0.1:" + getPort() + "/";
	}

	/**
	 * Ajoute (ou remplace) une signification décrite comme dans le fichier de données.
	 */
	public void ajouterSignification(String pJson)
	{
		ajouter(objet(JsonParser.parseString(pJson)));
	}

	public void retirerSignification(String pId)
	{
		significations.remove(pId);
	}

	// *******************************************************************************************************
	// Données
	// *******************************************************************************************************
	private void charger(File pDonnees) throws IOException
	{
		dossierDonnees = pDonnees.getAbsoluteFile().getParentFile();
		Map<String, Object> donnees;
		try (InputStreamReader lecteur = new InputStreamReader(new FileInputStream(pDonnees), StandardCharsets.UTF_8))
		{
			donnees = objet(JsonParser.parseReader(lecteur));
		}
		for (Object huissier : liste(donnees.get("huissiers")))
			huissiers.add(objet(huissier));
		for (Object signification : liste(donnees.get("significations")))
			ajouter(objet(signification));
		for (Object reference : liste(donnees.get("habilitations_siv")))
			habilitationsSiv.add((String) reference);
		for (Object reference : liste(donnees.get("comptes_bancaires")))
			comptesBancaires.add((String) reference);
		for (Object idTiers : liste(donnees.get("coffres_refuses")))
			coffresRefuses.add((String) idTiers);
		if (donnees.containsKey("horaires"))
			horaires.putAll(objet(donnees.get("horaires")));
	}

	private void ajouter(Map<String, Object> pSignification)
	{
		pSignification.putIfAbsent("etat", "A_SIGNIFIER");
		pSignification.putIfAbsent("huissier_startsign", "0");
		pSignification.putIfAbsent("date_depot", maintenant());
		significations.put((String) pSignification.get("id"), pSignification);
		// Une signification déjà terminée peut apporter l'attestation de son dépôt
		if (pSignification.containsKey("attestation"))
		{
			Map<String, Object> fichier = objet(pSignification.get("attestation"));
			Map<String, Object> attestation = new ConcurrentHashMap<>();
			attestation.put("id_depot", pSignification.get("id_depot_coffre"));
			attestation.put("nom", fichier.get("nom"));
			attestation.put("contenu", contenu(fichier));
			attestationsSecuract.put(nouvelId(), attestation);
		}
	}

	/**
	 * Contenu d'un fichier des données : "base64", ou "chemin" relatif au fichier de données.
	 */
	byte[] contenu(Map<String, Object> pFichier)
	{
		try
		{
			if (pFichier.containsKey("base64"))
				return Base64.getMimeDecoder().decode((String) pFichier.get("base64"));
			return Files.readAllBytes(new File(dossierDonnees, (String) pFichier.get("chemin")).toPath());
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Fichier des données illisible : " + pFichier.get("chemin"), e);
		}
	}

	/**
	 * Une URL des données qui commence par "/" désigne ce serveur.
	 */
	String resoudreUrl(String pUrl)
	{
		return pUrl.startsWith("/") ? "https://127.0.0.1:" + getPort() + pUrl : pUrl;
	}

	Map<String, Object> huissier(String pIdHuissier)
	{
		for (Map<String, Object> huissier : huissiers)
			if (String.valueOf(huissier.get("id_huissier")).equals(pIdHuissier))
				return huissier;
		return null;
	}

	boolean isReferenceConnue(String pRefAdec)
	{
		for (Map<String, Object> huissier : huissiers)
			if (String.valueOf(huissier.get("ref_adec")).equals(pRefAdec))
				return true;
		return false;
	}

	String nouvelId()
	{
		return String.valueOf(compteur.incrementAndGet());
	}

	static String maintenant()
	{
		return LocalDateTime.now().format(FORMAT_SQL);
	}

	// JSON lu par Gson : les valeurs simples deviennent des textes, les objets des maps modifiables
	private static Object versJava(JsonElement pElement)
	{
		if (pElement.isJsonPrimitive())
			return pElement.getAsString();
		if (pElement.isJsonArray())
		{
			List<Object> liste = new ArrayList<>();
			pElement.getAsJsonArray().forEach(element -> liste.add(versJava(element)));
			return liste;
		}
		Map<String, Object> objet = new ConcurrentHashMap<>();
		pElement.getAsJsonObject().entrySet().forEach(e -> { if (!e.getValue().isJsonNull()) objet.put(e.getKey(), versJava(e.getValue())); });
		return objet;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> objet(Object pValeur)
	{
		return (Map<String, Object>) (pValeur instanceof JsonElement ? versJava((JsonElement) pValeur) : pValeur);
	}

	private static List<?> liste(Object pValeur)
	{
		return pValeur == null ? List.of() : (List<?>) pValeur;
	}

	// *******************************************************************************************************
	// HTTPS
	// *******************************************************************************************************
	private void ecouter(int pPort, File pMagasin) throws Exception
	{
		if (!pMagasin.exists())
			creerMagasin(pMagasin);
		KeyStore magasin = KeyStore.getInstance("PKCS12");
		try (FileInputStream flux = new FileInputStream(pMagasin))
		{
			magasin.load(flux, MOT_DE_PASSE.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(magasin, MOT_DE_PASSE.toCharArray());
		// Tout certificat client est admis ici : sess/init.php vérifie lui-même son émetteur
		TrustManager confiance = new X509TrustManager()
		{
			public void checkClientTrusted(X509Certificate[] pChaine, String pType) {}
			public void checkServerTrusted(X509Certificate[] pChaine, String pType) {}
			public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
		};
		SSLContext contexte = SSLContext.getInstance("TLS");
		contexte.init(kmf.getKeyManagers(), new TrustManager[] { confiance }, null);

		serveur = HttpsServer.create(new InetSocketAddress("127.0.0.1", pPort), 0);
		serveur.setHttpsConfigurator(new HttpsConfigurator(contexte)
		{
			public void configure(HttpsParameters pParametres)
			{
				SSLParameters parametres = getSSLContext().getDefaultSSLParameters();
				parametres.setWantClientAuth(true);
				pParametres.setSSLParameters(parametres);
			}
		});
		serveur.createContext("/", this::traiter);
		serveur.setExecutor(executeur);
		serveur.start();
	}

	private static void creerMagasin(File pMagasin) throws Exception
	{
		pMagasin.getAbsoluteFile().getParentFile().mkdirs();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "serveur",
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1, O=Serveur de test",
				"-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", pMagasin.getPath(),
				"-storepass", MOT_DE_PASSE).inheritIO().start();
		if (keytool.waitFor() != 0)
			throw new IOException("keytool n'a pas créé " + pMagasin);
	}

	/**
	 * Le certificat client est-il émis par l'autorité de la carte de test ?
	 */
	boolean isCertificatAdmis(X509Certificate pCertificat)
	{
		if (certificatAc == null || !new File(certificatAc).exists())
			return false;
		try (FileInputStream flux = new FileInputStream(certificatAc))
		{
			X509Certificate ac = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(flux);
			pCertificat.checkValidity();
			pCertificat.verify(ac.getPublicKey());
			return pCertificat.getIssuerX500Principal().equals(ac.getSubjectX500Principal());
		}
		catch (Exception e)
		{
			return false;
		}
	}

	// Aiguillage par chemin : chaque service garde le chemin de son URL d'origine
	private void traiter(HttpExchange pEchange) throws IOException
	{
		String chemin = pEchange.getRequestURI().getPath();
		System.out.println("[serveur] " + pEchange.getRequestMethod() + " " + chemin);
		try
		{
			if (chemin.endsWith("/securactWs.php"))
				WsSecuract.traiter(this, pEchange);
			else if (chemin.endsWith("/sess/init.php") || chemin.endsWith("/doc/upldxml.php"))
				ApiCoffres.traiter(this, pEchange, chemin);
			else if (chemin.endsWith(".php"))
				ScriptsDistants.traiter(this, pEchange, chemin);
			else
				WsSignifications.traiter(this, pEchange, chemin.substring(chemin.lastIndexOf('/') + 1));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			repondre(pEchange, 500, Map.of(), String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void repondre(HttpExchange pEchange, int pCode, Map<String, String> pEntetes, byte[] pCorps) throws IOException
	{
		pEntetes.forEach((cle, valeur) -> pEchange.getResponseHeaders().set(cle, valeur));
		// Pas de connexion gardée : chaque appel refait sa poignée de main TLS, certificat client compris
		pEchange.getResponseHeaders().set("Connection", "close");
		pEchange.sendResponseHeaders(pCode, pCorps.length == 0 ? -1 : pCorps.length);
		if (pCorps.length > 0)
			pEchange.getResponseBody().write(pCorps);
		pEchange.close();
	}

	/**
	 * Champs d'un corps multipart/form-data ; un fichier vient sous son nom de champ (en octets ISO-8859-1)
	 * et son nom de fichier sous "<champ>.nom".
	 */
	static Map<String, String> lireMultipart(HttpExchange pEchange) throws IOException
	{
		Map<String, String> champs = new HashMap<>();
		String type = String.valueOf(pEchange.getRequestHeaders().getFirst("Content-Type"));
		String corps = new String(pEchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		if (!type.contains("boundary="))
			return champs;
		for (String partie : corps.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9))))
		{
			int fin = partie.indexOf("\r\n\r\n");
			if (fin < 0 || !partie.contains("name=\""))
				continue;
			String entetes = partie.substring(0, fin);
			String valeur = partie.substring(fin + 4);
			valeur = valeur.endsWith("\r\n") ? valeur.substring(0, valeur.length() - 2) : valeur;
			String nom = entetes.replaceFirst("(?s).*?name=\"([^\"]*)\".*", "$1");
			if (entetes.contains("filename=\""))
			{
				champs.put(nom + ".nom", entetes.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"));
				champs.put(nom, valeur);
			}
			else
				champs.put(nom, new String(valeur.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return champs;
	}

	public static void main(String[] pArguments) throws Exception
	{
		if (pArguments.length < 3)
		{
			System.out.println("Usage : ServeurEditeur <port> <données.json> <magasin.p12> [<ca.pem>]");
			System.exit(1);
		}
		ServeurEditeur instance = demarrer(Integer.parseInt(pArguments[0]), pArguments[1], pArguments[2], pArguments.length > 3 ? pArguments[3] : null);
		System.out.println("Serveur à l'écoute : -Dadec.serveur=" + instance.getAdresse() + " -Djavax.net.ssl.trustStore="
				+ new File(pArguments[2]).getAbsolutePath() + " -Djavax.net.ssl.trustStorePassword=" + MOT_DE_PASSE);
	}
}
