package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * <p>Remplace le serveur de mises à jour du launcher (https://maj.launcher.example/web_signification/updater_win/).
 * getVersions.php : un GET répond 200 avec un texte (vérification du certificat), un POST multipart portant access=&lt;mot de passe&gt;
 * reçoit la liste "nom:taille:type;..." du dossier servi ; tout autre chemin sous le dossier updater donne le fichier.</p>
 * <p>Au premier lancement keytool crée dans le dossier des certificats la clé du serveur (&lt;sujet&gt;.p12, sujet
 * CN=&lt;sujet&gt;, nom DNS maj.launcher.example), l'ajoute au magasin de confiance confiance.jks et écrit le fichier hosts.
 * <code>java -cp stubs-1.0.jar stubs.ServeurMaj &lt;dossier servi&gt; &lt;dossier des certificats&gt;</code></p>
 */
public class ServeurMaj
{
	public static final String HOTE = "maj.launcher.example";
	public static final String CONFIANCE = "confiance.jks";
	public static final String HOSTS = "hosts";

	private static final String MOT_DE_PASSE = "changeit";
	private static final String CHEMIN = "/web_signification/";
	private static final String SCRIPT = "getVersions.php";
	// Vars.UPDATER_PASS du launcher
	private static final String ACCES = "UPDATER_PASS_PLACEHOLDER";
	private static final Pattern CHAMP_ACCES = Pattern.compile("name=\"?access\"?[^\r\n]*\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)");

	private final Path dossier;
	private final int port;
	private final HttpsServer serveur;

	public ServeurMaj(Path pDossier, Path pCertificats, String pSujet, int pPort) throws Exception
	{
		dossier = pDossier.toAbsolutePath().normalize();
		port = pPort;

		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(certificat(pCertificats, pSujet), MOT_DE_PASSE.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		// Créé sans port : demarrer() le lie
		serveur = HttpsServer.create();
		serveur.setHttpsConfigurator(new HttpsConfigurator(ssl));
		serveur.createContext(CHEMIN, this::repondre);
	}

	public void demarrer() throws IOException
	{
		serveur.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		serveur.start();
	}

	public void arreter()
	{
		serveur.stop(0);
	}

	/**
	 * Clé du serveur, créée avec keytool la première fois, son certificat ajouté au magasin de confiance
	 */
	private static KeyStore certificat(Path pCertificats, String pSujet) throws Exception
	{
		Files.createDirectories(pCertificats);
		Path cles = pCertificats.resolve(pSujet + ".p12");
		if (!Files.exists(cles))
		{
			Path cer = pCertificats.resolve(pSujet + ".cer");
			keytool("-genkeypair", "-alias", pSujet, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + pSujet,
					"-ext", "SAN=dns:" + HOTE, "-storetype", "PKCS12", "-keystore", cles.toString(), "-storepass", MOT_DE_PASSE);
			keytool("-exportcert", "-alias", pSujet, "-keystore", cles.toString(), "-storepass", MOT_DE_PASSE, "-file", cer.toString());
			keytool("-importcert", "-noprompt", "-alias", pSujet, "-file", cer.toString(), "-storetype", "JKS",
					"-keystore", pCertificats.resolve(CONFIANCE).toString(), "-storepass", MOT_DE_PASSE);
		}
		Files.writeString(pCertificats.resolve(HOSTS), InetAddress.getLoopbackAddress().getHostAddress() + " " + HOTE + "\n");

		KeyStore magasin = KeyStore.getInstance("PKCS12");
		try (var flux = Files.newInputStream(cles))
		{
			magasin.load(flux, MOT_DE_PASSE.toCharArray());
		}
		return magasin;
	}

	private static void keytool(String... pArgs) throws Exception
	{
		String[] commande = new String[pArgs.length + 1];
		commande[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
		System.arraycopy(pArgs, 0, commande, 1, pArgs.length);
		Process process = new ProcessBuilder(commande).redirectErrorStream(true).start();
		String sortie = new String(process.getInputStream().readAllBytes());
		if (process.waitFor() != 0)
			throw new IOException("keytool " + pArgs[0] + " : " + sortie);
	}

	private void repondre(HttpExchange pEchange) throws IOException
	{
		// Le premier élément est le dossier updater (updater_win, updater_win8)
		String chemin = pEchange.getRequestURI().getPath().substring(CHEMIN.length());
		String nom = chemin.substring(chemin.indexOf('/') + 1);
		int code = 200;
		byte[] corps = new byte[0];

		if (nom.equals(SCRIPT))
		{
			// Un corps, même sans accès : le launcher lit le certificat tant que la réponse est ouverte,
			// et une réponse vide la ferme aussitôt
			if (!pEchange.getRequestMethod().equals("POST"))
				corps = "Accès refusé".getBytes(StandardCharsets.UTF_8);
			else
			{
				Matcher acces = CHAMP_ACCES.matcher(new String(pEchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
				if (acces.find() && acces.group(1).equals(ACCES))
					corps = lister().getBytes(StandardCharsets.UTF_8);
				else
					code = 403;
			}
		}
		else
		{
			Path fichier = dossier.resolve(nom);
			if (Files.isRegularFile(fichier))
				corps = Files.readAllBytes(fichier);
			else
				code = 404;
		}

		System.out.println(pEchange.getRequestMethod() + " " + pEchange.getRequestURI() + " : " + code);
		pEchange.sendResponseHeaders(code, corps.length == 0 ? -1 : corps.length);
		try (OutputStream sortie = pEchange.getResponseBody())
		{
			sortie.write(corps);
		}
	}

	/**
	 * "nom:taille:type;..." : chemins relatifs au dossier servi, chaque dossier avant son contenu
	 */
	private String lister() throws IOException
	{
		try (Stream<Path> chemins = Files.walk(dossier))
		{
			return chemins.filter(c -> !c.equals(dossier)).sorted().map(c -> {
				File f = c.toFile();
				String nom = dossier.relativize(c).toString().replace(File.separatorChar, '/');
				return f.isDirectory() ? nom + ":0:dir" : nom + ":" + f.length() + ":file";
			}).collect(Collectors.joining(";"));
		}
	}

	public static void main(String[] pArgs) throws Exception
	{
		Path certificats = Path.of(pArgs[1]).toAbsolutePath();
		ServeurMaj serveur = new ServeurMaj(Path.of(pArgs[0]), certificats, HOTE, 443);
		serveur.demarrer();
		System.out.println("Serveur de mises à jour : https://" + HOTE + CHEMIN + " [DOSSIER= " + serveur.dossier + "]");
		System.out.println("Options du launcher : -Djdk.net.hosts.file=" + certificats.resolve(HOSTS)
				+ " -Djavax.net.ssl.trustStore=" + certificats.resolve(CONFIANCE));
	}
}
