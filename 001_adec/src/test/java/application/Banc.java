package application;

import adec.database.managers.ManagerCertificats;
import adec.database.managers.ManagerHuissiers;
import adec.database.objets.DbCertificat;
import adec.database.objets.DbHuissier;
import adec.database.objets.DbSignification;
import adec.database.objets.DbTiers;
import adec.webservices.significations.WebServiceSignificationCheckAuth;

import application.composants.SysTrayIcone;
import application.configuration.Configuration;
import application.configuration.Directories;
import application.configuration.Huissier;

import java.io.FileInputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.concurrent.Service;

import org.testfx.api.FxToolkit;

import stubs.ServeurEditeur;

/**
 * Banc d'essai partagé par les tests, monté une fois par JVM (la base et les dossiers de
 * l'application sont des singletons) : un dossier d'exécution temporaire (ou celui que le
 * programme lancé dans la JVM a déjà), la carte de test
 * (stubs/pkcs11/creer_carte.sh, SOFTHSM2_CONF posée par le pom), le serveur de remplacement sur
 * un port libre avec les données application/banc.json (le huissier de la carte, acte.pdf), les
 * tables, les certificats AUTH et SIGN de la carte et le profil Huissier que checkAuth rend.
 * Les tests ajoutent leurs significations au serveur (serveur.ajouterSignification).
 */
public final class Banc
{
	public static ServeurEditeur serveur;
	public static Path dossier;
	/** carte.properties : pin, mail, auth.alias, sign.alias, <alias>.serie */
	public static Properties carte;

	private Banc()
	{
	}

	public static synchronized void demarrer() throws Exception
	{
		if (serveur != null)
			return;
		FxToolkit.registerPrimaryStage();
		Platform.setImplicitExit(false);

		// Dossier d'exécution : celui du programme déjà lancé dans cette JVM (la base est un
		// singleton lié au premier dossier), sinon un nouveau
		if (Configuration.getInstance() == null)
		{
			dossier = Files.createTempDirectory("banc");
			Runtime.getRuntime().addShutdownHook(new Thread(() -> Directories.supprimerDossier(dossier.toFile(), true)));
			Directories.setRacine(dossier + "/");
			Configuration.newInstance();
		}
		else
			dossier = Path.of(Directories.getDossierConfig()).getParent();

		// Carte de test : ses réglages SoftHSM vont où la JVM les lit
		Process script = new ProcessBuilder("bash", Path.of("../stubs/pkcs11/creer_carte.sh").toAbsolutePath().toString(), dossier.toString())
				.redirectErrorStream(true).start();
		String sortie = new String(script.getInputStream().readAllBytes());
		if (script.waitFor() != 0)
			throw new IllegalStateException("creer_carte.sh : " + sortie);
		Path carteDossier = dossier.resolve("carte");
		Files.copy(carteDossier.resolve("softhsm2.conf"), Path.of(System.getenv("SOFTHSM2_CONF")), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		carte = new Properties();
		carte.load(new StringReader(Files.readString(carteDossier.resolve("carte.properties"))));

		// Serveur de remplacement
		Path donnees = Path.of(Banc.class.getResource("/application/banc.json").toURI());
		serveur = ServeurEditeur.demarrer(0, donnees.toString(), carteDossier.resolve("serveur.p12").toString(), carteDossier.resolve("ca.pem").toString());
		System.setProperty("adec.serveur", serveur.getAdresse());
		System.setProperty("javax.net.ssl.trustStore", carteDossier.resolve("serveur.p12").toString());
		System.setProperty("javax.net.ssl.trustStorePassword", ServeurEditeur.MOT_DE_PASSE);

		// Tables, certificats de la carte et profil Huissier
		new DbCertificat().creerTable();
		new DbHuissier().creerTable();
		new DbSignification().creerTable();
		new DbTiers().creerTable();
		ManagerCertificats.getInstance().supprimerTous();
		ManagerHuissiers.getInstance().supprimerTous();
		enregistrerCertificat(DbCertificat._TYPE_AUTHENTIFICATION, carte.getProperty("auth.alias"), carteDossier.resolve("auth.pem"));
		enregistrerCertificat(DbCertificat._TYPE_SIGNATURE, carte.getProperty("sign.alias"), carteDossier.resolve("sign.pem"));
		String serie = carte.getProperty(carte.getProperty("auth.alias") + ".serie");
		WebServiceSignificationCheckAuth checkAuth = new WebServiceSignificationCheckAuth();
		if (!checkAuth.call(serie, carte.getProperty("mail")) || !checkAuth.isHuissierExiste())
			throw new IllegalStateException("checkAuth : huissier inconnu du serveur");
		DbHuissier huissier = new DbHuissier();
		huissier.nouvel(checkAuth.getReferenceAdec(), checkAuth.getIdHuissier(), checkAuth.getNom(), checkAuth.getPrenom(), serie);
		huissier.enregistrer();
		Huissier.chargerInstance();
		if (SysTrayIcone.getInstance() == null)
			new SysTrayIcone();
	}

	private static void enregistrerCertificat(String pType, String pAlias, Path pPem) throws Exception
	{
		X509Certificate certificat;
		try (FileInputStream flux = new FileInputStream(pPem.toFile()))
		{
			certificat = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(flux);
		}
		DbCertificat enregistrement = new DbCertificat();
		enregistrement.nouvel(pType, pAlias, String.valueOf(certificat.getSerialNumber()), new SimpleDateFormat("yyyy-MM-dd").format(certificat.getNotAfter()));
		enregistrement.enregistrer();
	}

	/**
	 * Ajoute au serveur une signification de l'étude, son tiers (identifiant id + "1") et son acte.
	 */
	public static String ajouterSignification(String pId, String pService, String pTypeTiers, String pAutres)
	{
		serveur.ajouterSignification("{\"id\": \"" + pId + "\", \"service\": \"" + pService + "\", \"ref_adec\": \"ADEC-0042\", \"dossier_ref\": \"DOS " + pId
				+ "\", \"dossier_intervenant\": \"Intervenant " + pId + "\", \"id_acte\": \"" + pId + "\", \"libelle_acte\": \"Acte " + pId
				+ "\", " + (pAutres.contains("\"fichier\"") ? "" : "\"fichier\": {\"nom\": \"acte" + pId + ".pdf\", \"chemin\": \"acte.pdf\"}, ")
				+ "\"destinataires\": [{\"id_tiers\": \"" + pId + "1\", \"type_tiers\": \"" + pTypeTiers + "\", \"nom\": \"" + pTypeTiers + " " + pId
				+ "\", \"mode\": \"WEB\"}]" + pAutres + "}");
		return pId;
	}

	/**
	 * Lance le service sur le fil JavaFX, comme les pages, et rend sa valeur une fois fini.
	 */
	public static <T> T executer(Service<T> pService) throws Exception
	{
		CompletableFuture<T> resultat = new CompletableFuture<>();
		Platform.runLater(() -> {
			pService.setOnSucceeded(e -> resultat.complete(pService.getValue()));
			pService.setOnFailed(e -> resultat.completeExceptionally(pService.getException()));
			pService.start();
		});
		return resultat.get(120, TimeUnit.SECONDS);
	}
}
