/*
 * Drives the certificates page through the one main window that Ecran opens. Each test shows the
 * page with afficherPage, types PIN codes and clicks through Ecran's event helpers, then checks
 * labels, notifications, the stored DbCertificat rows and the Huissier profile against the bench
 * card's properties (Banc.carte) and the bench server. All tests share the window, the card, the
 * database and the server, so a test that changes certificates, the server's huissier list or the
 * token restores them in a finally block or saves them again through choisir.
 */
package application.pages.certificats;

import static application.pages.Ecran.cliquer;
import static application.pages.Ecran.noeud;
import static application.pages.Ecran.notification;
import static application.pages.Ecran.saisir;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import adec.database.managers.ManagerCertificats;
import adec.database.managers.ManagerHuissiers;
import adec.database.objets.DbCertificat;

import application.Banc;
import application.MainController;
import application.configuration.Huissier;
import application.pages.Ecran;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.control.Accordion;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sun.security.pkcs11.SunPKCS11;

/**
 * La page des certificats, ouverte par le menu Configuration > Certificats, sur la carte
 * et le serveur du banc. Les tests rendent les certificats et le profil tels qu'ils les ont trouvés.
 */
class PageCertificatsTest
{
	/**
	 * Block suffixes are appended to fx:id prefixes such as "#inputCodePin", "#statutCertificat"
	 * or "#labelCertificat", so each helper serves both halves of the page.
	 */
	private static final String AUTH = "Authentification";
	private static final String SIGN = "Signature";

	/**
	 * Ecran.ouvrir returns at once when Main already holds an instance, so other test classes
	 * reuse the window opened here.
	 */
	@BeforeAll
	static void monter() throws Exception
	{
		Ecran.ouvrir();
	}

	@Test
	void scanDesAliasEtCodePinDe4a6Caracteres() throws Exception
	{
		afficherPage();
		// Each list is expected to hold exactly the one alias the bench card declares for that
		// use, under the "auth.alias" and "sign.alias" properties.
		assertEquals(List.of(Banc.carte.getProperty("auth.alias")), ((ComboBox<?>) noeud("#listeCertificatsAuthentification")).getItems());
		assertEquals(List.of(Banc.carte.getProperty("sign.alias")), ((ComboBox<?>) noeud("#listeCertificatsSignature")).getItems());

		PasswordField pin = noeud("#inputCodePin" + AUTH);
		for (String code : List.of("123", "1234", "123456", "1234567"))
		{
			saisir(pin, code);
			// Only a code of 4 to 6 characters should open the choice button and the info icon:
			// "123" (3) and "1234567" (7) leave both disabled, while "1234" and "123456" enable
			// them.
			boolean ferme = code.length() < 4 || code.length() > 6;
			assertEquals(ferme, bouton(AUTH).isDisabled(), code);
			assertEquals(ferme, noeud("#iconeInfo" + AUTH).isDisabled(), code);
		}

		// Le rechargement refait le scan : codes effacés, boutons fermés
		cliquer(noeud("#boutonReloadCertificats"));
		// After a reload the typed code is expected to be cleared and the button disabled again,
		// with the scan back to the card's single alias.
		assertEquals("", pin.getText());
		assertTrue(bouton(AUTH).isDisabled());
		assertEquals(1, ((ComboBox<?>) noeud("#listeCertificatsAuthentification")).getItems().size());

		// Un token de quatre certificats d'authentification : tous sont lus, puis retirés
		Path p12 = Files.createTempFile("jeton", ".p12");
		// The file is deleted so that keytool creates a new PKCS12 store at this path instead of
		// opening an existing empty file.
		Files.delete(p12);
		// Opens the card's token directly, through a SunPKCS11 provider configured inline on the
		// PKCS#11 library the bench installs under config/ (slot index 0), so that entries can be
		// written beside the card's own.
		KeyStore jeton = KeyStore.getInstance("PKCS11", new SunPKCS11().configure("--name=Ajout\nlibrary=" + Banc.dossier.resolve("config/libgclib.dylib") + "\nslotListIndex=0\n"));
		// Loading with the card's PIN logs in to the token, which the setEntry and deleteEntry
		// calls below need.
		jeton.load(null, Banc.carte.getProperty("pin").toCharArray());
		List<String> ajouts = List.of("auth-2", "auth-3", "auth-4");
		try
		{
			for (String alias : ajouts)
			{
				// keytool from the running JDK generates an RSA key pair with digitalSignature key
				// usage for each alias; the asserted exit code 0 stops the test if keytool fails.
				assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", alias, "-keyalg", "RSA",
						"-dname", "CN=" + alias + ", O=CERTEUROPE ADVANCED CA V4", "-ext", "KU=digitalSignature", "-keystore", p12.toString(), "-storepass", "changeit").start().waitFor());
				// The private key entry read back from the PKCS12 store (password "changeit") is
				// copied onto the token under the same alias.
				jeton.setEntry(alias, KeyStore.getInstance(p12.toFile(), "changeit".toCharArray()).getEntry(alias, new KeyStore.PasswordProtection("changeit".toCharArray())), null);
			}
			cliquer(noeud("#boutonReloadCertificats"));
			// The one certificate already on the card plus the three added ones gives 4.
			assertEquals(4, ((ComboBox<?>) noeud("#listeCertificatsAuthentification")).getItems().size());
		}
		finally
		{
			// Le scan a fermé la connexion au token : elle est rouverte pour retirer les ajouts
			jeton.load(null, Banc.carte.getProperty("pin").toCharArray());
			// The entries are removed in finally, so the card keeps a single authentication
			// certificate even when the assertion fails.
			for (String alias : ajouts)
				jeton.deleteEntry(alias);
		}
		cliquer(noeud("#boutonReloadCertificats"));
		// A final rescan confirms the token is back to one authentication certificate.
		assertEquals(1, ((ComboBox<?>) noeud("#listeCertificatsAuthentification")).getItems().size());
	}

	@Test
	void infosDuCertificatMauvaisPuisBonCodePin() throws Exception
	{
		afficherPage();
		// "9999" has 4 characters, so the info icon is enabled and the click reaches the token,
		// which refuses the code.
		saisir(noeud("#inputCodePin" + AUTH), "9999");
		cliquer(noeud("#iconeInfo" + AUTH));
		assertEquals("Erreur de chargement des certificats d'authentification : Code PIN incorrect", notification());

		saisir(noeud("#inputCodePin" + AUTH), Banc.carte.getProperty("pin"));
		cliquer(noeud("#iconeInfo" + AUTH));
		// Ecran.popup waits up to 30 seconds for a showing window that contains the accordion.
		Accordion accordeon = Ecran.popup("#popupAccordion");
		Map<String, String> volets = Ecran.volets(accordeon);
		// The window is closed first; its title is still read afterwards from the closed stage.
		Ecran.fermer(accordeon);
		assertEquals(Banc.carte.getProperty("auth.alias"), ((Stage) accordeon.getScene().getWindow()).getTitle());
		// The expected serial sits in the card properties under "<alias>.serie".
		assertTrue(volets.get("Certificat").contains(Banc.carte.getProperty(Banc.carte.getProperty("auth.alias") + ".serie")), volets.toString());
		assertTrue(volets.get("Titulaire").contains(Banc.carte.getProperty("mail")), volets.toString());
		assertTrue(volets.get("Autorité de certification").contains("CERTEUROPE ADVANCED CA V4"), volets.toString());
	}

	@Test
	void choixDuCertificatDAuthentificationEnregistreLeProfil() throws Exception
	{
		// Ni certificat ni profil : c'est le choix qui les enregistre
		assertTrue(ManagerCertificats.getInstance().supprimerAuthentification() && ManagerHuissiers.getInstance().supprimerTous() && Huissier.chargerInstance());
		Ecran.fx(() -> MainController.getInstance().enleverHuissier());

		afficherPage();
		assertEquals("Aucun certificat configuré", statut(AUTH));
		choisir(AUTH);
		String texte = notification();
		// The success notification is expected to carry the holder's name and reference that the
		// bench server returns.
		assertTrue(texte.contains("Me DUPONT Jean") && texte.contains("ADEC-0042"), texte);
		assertEquals("Significations Dématérialisées - Me DUPONT Jean (Réf: ADEC-0042)", ((Label) noeud("#menubarTitre")).getText());
		// Choosing the certificate is what stores the profile again, so later tests find the
		// identifier "7" once more.
		assertEquals("7", Huissier.getInstance().getIdHuissier());
		assertEnregistre(DbCertificat._TYPE_AUTHENTIFICATION, "auth");
	}

	@Test
	void certificatInconnuHuissierSansIdentifiantOuServeurArrete() throws Exception
	{
		// Copy of the server's list, so that finally can put back the entries this test clears and
		// replaces.
		List<Map<String, Object>> huissiers = new ArrayList<>(Banc.serveur.huissiers);
		afficherPage();
		try
		{
			// With an empty list the server knows no huissier for the card's certificate.
			Banc.serveur.huissiers.clear();
			choisir(AUTH);
			assertTrue(notification().startsWith("Ce certificat n'est pas connu des services de la CNHJ"));

			Map<String, Object> sansIdentifiant = new HashMap<>(huissiers.get(0));
			// Same huissier as the first one, but with identifier "0", which the page reports as
			// not configured.
			sansIdentifiant.put("id_huissier", "0");
			Banc.serveur.huissiers.add(sansIdentifiant);
			choisir(AUTH);
			assertTrue(notification().contains("Identifiant Huissier n'a pas été configuré (0)"));

			// sansServeur points the "adec.serveur" property at port 1 on the loopback address, so
			// every call fails to connect; the bench server's address is restored even if the
			// action throws.
			assertEquals("Erreur d'enregistrement du certificat d'authentification", Ecran.sansServeur(() -> {
				choisir(AUTH);
				return notification();
			}));
		}
		finally
		{
			Banc.serveur.huissiers.clear();
			Banc.serveur.huissiers.addAll(huissiers);
		}
		// Le profil reste celui du banc
		assertEquals("7", Huissier.getInstance().getIdHuissier());
	}

	@Test
	void choixDuCertificatDeSignatureRafraichitSonStatut() throws Exception
	{
		// The signature row is deleted; choosing the certificate below saves it again.
		assertTrue(ManagerCertificats.getInstance().supprimerSignature());
		afficherPage();
		assertEquals("Aucun certificat configuré", statut(SIGN));

		choisir(SIGN);
		assertEquals(Banc.carte.getProperty("sign.alias"), ((Label) noeud("#labelCertificat" + SIGN)).getText());
		// The status shows the certificate's expiry date, which comes from the card.
		assertTrue(statut(SIGN).startsWith("Valide jusqu'au "), statut(SIGN));
		assertEnregistre(DbCertificat._TYPE_SIGNATURE, "sign");
	}

	@Test
	void statutDesCertificatsEnregistresSelonLeurExpiration() throws Exception
	{
		// Both rows are loaded before any change, so finally can save them again with their
		// original expiry dates.
		DbCertificat authentification = charger(DbCertificat._TYPE_AUTHENTIFICATION);
		DbCertificat signature = charger(DbCertificat._TYPE_SIGNATURE);
		try
		{
			// The status wording changes between 60 and 61 days: 61 days left shows "Valide
			// jusqu'au" with the date as dd/MM/yyyy, while 60 days shows the countdown "expire
			// dans 60 jour(s)".
			remplacer(authentification, LocalDate.now().plusDays(61).toString());
			remplacer(signature, LocalDate.now().plusDays(60).toString());
			afficherPage();
			assertEquals("Valide jusqu'au " + LocalDate.now().plusDays(61).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), statut(AUTH));
			assertEquals("Certificat expire dans 60 jour(s)", statut(SIGN));

			// A certificate expiring today already counts as expired; a null date deletes the row,
			// which the page shows as not configured.
			remplacer(authentification, LocalDate.now().toString());
			remplacer(signature, null);
			afficherPage();
			assertEquals("Ce certificat a expiré", statut(AUTH));
			assertEquals("Aucun certificat configuré", statut(SIGN));
		}
		finally
		{
			// remplacer deletes the row again before saving, so the signature row removed above is
			// recreated from the object loaded before the changes.
			remplacer(authentification, authentification.getDateExpiration());
			remplacer(signature, signature.getDateExpiration());
		}
	}

	// *******************************************************************************************************
	// Outils
	// *******************************************************************************************************

	private static void afficherPage() throws Exception
	{
		Ecran.fx(() -> MainController.getInstance().afficherPageCertificats());
		// attendre waits until the loading panel the page shows during its scan is hidden.
		Ecran.attendre();
	}

	/**
	 * Code PIN de la carte puis "Choisir ce certificat".
	 */
	private static void choisir(String pBloc) throws Exception
	{
		saisir(noeud("#inputCodePin" + pBloc), Banc.carte.getProperty("pin"));
		cliquer(bouton(pBloc));
	}

	private static BoutonChoixCertificat bouton(String pBloc)
	{
		// The choice button is found by walking down from the PIN field's parent, because every
		// Bouton shares the id "bouton" and cannot be looked up by selector.
		return Ecran.dans(noeud("#inputCodePin" + pBloc).getParent(), BoutonChoixCertificat.class);
	}

	private static String statut(String pBloc)
	{
		return ((Label) noeud("#statutCertificat" + pBloc)).getText();
	}

	private static DbCertificat charger(String pType)
	{
		DbCertificat certificat = new DbCertificat();
		// Both calls must succeed: chargerParType reports whether the query ran, and isExiste
		// whether a row of that type was found.
		assertTrue(certificat.chargerParType(pType) && certificat.isExiste());
		return certificat;
	}

	private static void assertEnregistre(String pType, String pCle)
	{
		DbCertificat certificat = charger(pType);
		// The alias comes from "<pCle>.alias" (for example "auth.alias"), and the serial from the
		// property named after that alias plus ".serie".
		String alias = Banc.carte.getProperty(pCle + ".alias");
		assertEquals(alias, certificat.getAliasCertificat());
		assertEquals(Banc.carte.getProperty(alias + ".serie"), certificat.getSerialCertificat());
	}

	/**
	 * Le certificat du même type remplacé par le même, expirant à pDate (aucun si null).
	 */
	private static void remplacer(DbCertificat pCertificat, String pDate)
	{
		ManagerCertificats manager = ManagerCertificats.getInstance();
		// The deletion is chosen by type: signature rows through supprimerSignature, any other
		// type through supprimerAuthentification.
		assertTrue(pCertificat.getType().equals(DbCertificat._TYPE_SIGNATURE) ? manager.supprimerSignature() : manager.supprimerAuthentification());
		if (pDate == null)
			return;
		DbCertificat certificat = new DbCertificat();
		// The new row keeps the type, alias and serial of pCertificat; only the expiry date
		// changes.
		certificat.nouvel(pCertificat.getType(), pCertificat.getAliasCertificat(), pCertificat.getSerialCertificat(), pDate);
		assertTrue(certificat.enregistrer());
	}
}
