/*
 * Exercises the pending significations list against the bench server. Each test registers its own
 * identifiers (50x, 51x, …) and filters rows by that prefix through ids(), because the server
 * keeps every earlier test's rows and each afficherListe call resynchronises the whole list. The
 * tests cover downloading and dropping rows, how the header checkbox and the action buttons depend
 * on each other, detail panes per act type, viewing a generated act, cancelling the checked rows
 * after confirmation, and the notifications for a stopped server, a missing local file or a TLS
 * certificate that is not accepted. The last test swaps in a trust store and a server address
 * through system properties and restores both in finally.
 */
package application.pages.significations;

import static application.pages.Ecran.cliquer;
import static application.pages.Ecran.fx;
import static application.pages.Ecran.noeud;
import static application.pages.Ecran.notification;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Banc;
import application.MainController;
import application.composants.BoutonOui;
import application.configuration.Directories;
import application.pages.Ecran;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.Accordion;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.ServeurEditeur;

/**
 * La liste des significations en attente, ouverte par le menu, synchronisée avec le
 * serveur du banc. Chaque test a ses significations (identifiants 5xx).
 */
class PageListeSignificationsTest
{
	@BeforeAll
	static void monter() throws Exception
	{
		Ecran.ouvrir();
	}

	@Test
	void listeSynchroniseeAvecLeServeurEtCasesACocher() throws Exception
	{
		Banc.ajouterSignification("501", "SIV", "DESTINATAIRE", "");
		Banc.ajouterSignification("502", "SAISIE-TIERS", "BANQUE", "");
		// The list keeps the table's order and keeps only this test's rows.
		assertEquals(List.of("501", "502"), ids(afficherListe(), "50"));
		// Synchronisation also downloads each act as acte<id>.pdf into that signification's
		// folder.
		assertTrue(Files.exists(Path.of(Directories.getDossierActesSignification("501"), "acte501.pdf")));

		// Le serveur en gagne une et en perd une : la synchronisation suivante suit
		Banc.serveur.retirerSignification("501");
		Banc.ajouterSignification("503", "SIV", "DESTINATAIRE", "");
		TableView<TblSignification> tableau = afficherListe();
		// 501 is gone and 503 is added, so the row set follows the server rather than
		// accumulating.
		assertEquals(List.of("502", "503"), ids(tableau, "50"));

		CheckBox tout = noeud("#checkboxAll");
		fx(() -> tout.setSelected(true));
		// Checking the header box selects every row in the model, and that selection enables both
		// buttons.
		assertTrue(tableau.getItems().stream().allMatch(TblSignification::isSelectionne));
		assertBoutons(true);
		fx(() -> tout.setSelected(false));
		assertBoutons(false);
		// fire() toggles one row's checkbox as a click would, and that single checked row is
		// enough to enable the buttons again.
		fx(() -> ligne(tableau, "503").getTblCheckbox().fire());
		assertBoutons(true);
	}

	@Test
	void detailsDeChaqueSignification() throws Exception
	{
		Banc.ajouterSignification("511", "SIV", "DESTINATAIRE", "");
		Banc.ajouterSignification("512", "SAISIE-TIERS", "BANQUE", "");
		TableView<TblSignification> tableau = afficherListe();

		Map<String, String> volets = details(ligne(tableau, "511"));
		// Comparing the key set as a list also checks the pane order. This works only because the
		// map from Ecran.volets keeps insertion order.
		assertEquals(List.of("Informations du dossier", "Informations de l'acte", "Destinataire"), List.copyOf(volets.keySet()));
		assertTrue(volets.get("Informations du dossier").contains("DOS 511") && volets.get("Destinataire").contains("DESTINATAIRE 511"), volets.toString());
		// La suivante montre ses propres tiers
		volets = details(ligne(tableau, "512"));
		// A SAISIE-TIERS act shows an "Etablissement Bancaire" pane where an SIV act shows
		// "Destinataire".
		assertEquals(List.of("Informations du dossier", "Informations de l'acte", "Etablissement Bancaire"), List.copyOf(volets.keySet()));
		assertTrue(volets.get("Etablissement Bancaire").contains("BANQUE 512") && volets.get("Informations de l'acte").contains("Acte 512"), volets.toString());
	}

	@Test
	void voirLActeGenereParSonUrl() throws Exception
	{
		// Here fichier carries a server-relative url plus the name the generated file takes in the
		// temporary folder. The downloaded bytes are compared with acte.pdf.
		Banc.ajouterSignification("522", "SAISIE-TIERS", "BANQUE", ", \"fichier\": {\"url\": \"/scripts_distants/generation_acte.php\", \"nom\": \"genere522.pdf\", \"chemin\": \"acte.pdf\"}");
		TableView<TblSignification> tableau = afficherListe();

		// L'acte est généré dans temp/, va au bureau, puis le chargement se retire
		Path genere = Path.of(Directories.getDossierTemporaire(), "genere522.pdf");
		Files.deleteIfExists(genere);
		cliquer(ligne(tableau, "522").getTblPdf());
		assertArrayEquals(Files.readAllBytes(Path.of(Banc.class.getResource("/application/acte.pdf").toURI())), Files.readAllBytes(genere));
	}

	@Test
	void annulerLesSignificationsCochees() throws Exception
	{
		Banc.ajouterSignification("531", "SIV", "DESTINATAIRE", "");
		Banc.ajouterSignification("532", "SIV", "DESTINATAIRE", "");
		Banc.ajouterSignification("533", "SIV", "DESTINATAIRE", "");
		TableView<TblSignification> tableau = afficherListe();
		// Only 531 and 532 are checked, directly on the row models and on the JavaFX thread, so
		// 533 shows that unchecked rows are left alone.
		fx(() -> {
			ligne(tableau, "531").setSelectionne(true);
			ligne(tableau, "532").setSelectionne(true);
		});

		cliquer(Ecran.dans(noeud("#checkboxAll").getScene().getRoot(), BoutonAnnulerActes.class));
		Label question = Ecran.popup("#confirmationTexte");
		// startsWith allows further text after the question.
		assertTrue(question.getText().startsWith("Voulez-vous vraiment annuler ces significations ?"), question.getText());
		cliquer(Ecran.dans(question.getScene().getRoot(), BoutonOui.class));

		assertEquals(List.of("533"), ids(noeud("#tableau"), "53"));
		// The cancellation reaches the server: the checked rows become ANNULEE and 533 stays
		// A_SIGNIFIER.
		assertEquals("ANNULEE", Banc.serveur.significations.get("531").get("etat"));
		assertEquals("ANNULEE", Banc.serveur.significations.get("532").get("etat"));
		assertEquals("A_SIGNIFIER", Banc.serveur.significations.get("533").get("etat"));
	}

	@Test
	void serveurArreteOuActeAbsentDonnentLeurErreur() throws Exception
	{
		assertEquals("Erreur de synchronisation des significations avec le serveur", Ecran.sansServeur(() -> {
			afficherListe();
			return notification();
		}));

		Banc.ajouterSignification("541", "SIV", "DESTINATAIRE", "");
		TableView<TblSignification> tableau = afficherListe();
		// Removing the act downloaded by this sync makes the PDF button report a missing file
		// instead of opening it.
		Files.delete(Path.of(Directories.getDossierActesSignification("541"), "acte541.pdf"));
		cliquer(ligne(tableau, "541").getTblPdf());
		assertEquals("Le fichier n'existe pas", notification());
	}

	@Test
	void serveurAuCertificatNonReconnuOuDUnAutreNomDonneSonErreur() throws Exception
	{
		// Un second serveur dont le certificat nomme autre.example, et un trust store qui admet les deux
		Path dossier = Files.createTempDirectory("autre");
		Path magasin = dossier.resolve("autre.p12");
		char[] motDePasse = ServeurEditeur.MOT_DE_PASSE.toCharArray();
		// keytool from the running JDK creates a PKCS12 key pair whose name and SAN are both
		// autre.example. It uses the same password as ServeurEditeur, so one password opens both
		// stores, and exit code 0 confirms the store was written.
		assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", "autre",
				"-keyalg", "RSA", "-dname", "CN=autre.example", "-ext", "SAN=dns:autre.example", "-storetype", "PKCS12", "-keystore", magasin.toString(),
				"-storepass", ServeurEditeur.MOT_DE_PASSE).start().waitFor());
		ServeurEditeur autre = ServeurEditeur.demarrer(0, Path.of(Banc.class.getResource("/application/banc.json").toURI()).toString(), magasin.toString(), null);
		String trustStoreBanc = System.getProperty("javax.net.ssl.trustStore");
		// The bench trust store is extended with the new certificate and written to a new file, so
		// the bench's own store stays unchanged.
		KeyStore confiance = KeyStore.getInstance(new File(trustStoreBanc), motDePasse);
		confiance.setCertificateEntry("autre", KeyStore.getInstance(magasin.toFile(), motDePasse).getCertificate("autre"));
		try (OutputStream flux = Files.newOutputStream(dossier.resolve("confiance.p12")))
		{
			confiance.store(flux, motDePasse);
		}
		System.setProperty("javax.net.ssl.trustStore", dossier.resolve("confiance.p12").toString());
		try
		{
			// L'acte généré par ce serveur, à une adresse que son certificat ne nomme pas
			Banc.ajouterSignification("551", "SAISIE-TIERS", "BANQUE", ", \"fichier\": {\"url\": \"" + autre.getAdresse()
					+ "scripts_distants/generation_acte.php\", \"nom\": \"genere551.pdf\", \"chemin\": \"acte.pdf\"}");
			// The second server receives a copy of the bench's significations, so it knows 551
			// when asked to generate its act.
			autre.significations.putAll(Banc.serveur.significations);
			cliquer(ligne(afficherListe(), "551").getTblPdf());
			// The certificate is trusted here, but it does not name the host the request goes to,
			// so generation fails.
			assertEquals("Erreur de génération de l'acte", notification());

			// La synchronisation avec ce serveur, admis puis non reconnu
			for (String trustStore : List.of(dossier.resolve("confiance.p12").toString(), trustStoreBanc))
			{
				System.setProperty("javax.net.ssl.trustStore", trustStore);
				System.setProperty("adec.serveur", autre.getAdresse());
				afficherListe();
				// The address is put back before the assertion, so a failed check does not leave
				// later loads pointed at the second server.
				System.setProperty("adec.serveur", Banc.serveur.getAdresse());
				assertEquals("Erreur de synchronisation des significations avec le serveur", notification());
			}
		}
		finally
		{
			// Restored even on failure, because every other test relies on the bench trust store
			// and address.
			System.setProperty("javax.net.ssl.trustStore", trustStoreBanc);
			System.setProperty("adec.serveur", Banc.serveur.getAdresse());
		}
	}

	@Test
	void caseDEnTeteCocheeApresUneSynchronisationEchouee() throws Exception
	{
		Ecran.sansServeur(() -> {
			afficherListe();
			return notification();
		});
		// Aucune ligne : rien n'est levé sur le fil JavaFX et les boutons restent fermés
		List<Throwable> erreurs = new ArrayList<>();
		// Exceptions from the checkbox listeners on the JavaFX thread go to that thread's uncaught
		// handler and would not fail the test, so they are collected for the duration of the click
		// and the previous handler is put back afterwards.
		fx(() -> {
			Thread.UncaughtExceptionHandler gestionnaire = Thread.currentThread().getUncaughtExceptionHandler();
			Thread.currentThread().setUncaughtExceptionHandler((fil, e) -> erreurs.add(e));
			((CheckBox) noeud("#checkboxAll")).setSelected(true);
			Thread.currentThread().setUncaughtExceptionHandler(gestionnaire);
		});
		assertEquals(List.of(), erreurs);
		assertBoutons(false);
	}

	// *******************************************************************************************************
	// Outils
	// *******************************************************************************************************

	private static TableView<TblSignification> afficherListe() throws Exception
	{
		fx(() -> MainController.getInstance().afficherPageListeSignifications());
		Ecran.attendre();
		return noeud("#tableau");
	}

	/**
	 * Les identifiants des lignes d'un test (pPrefixe), dans l'ordre du tableau.
	 */
	private static List<String> ids(TableView<TblSignification> pTableau, String pPrefixe)
	{
		// Filtering by prefix leaves out rows that other tests' significations added to the same
		// table.
		return pTableau.getItems().stream().map(TblSignification::getIdSignification).filter(id -> id.startsWith(pPrefixe)).toList();
	}

	private static TblSignification ligne(TableView<TblSignification> pTableau, String pId)
	{
		// orElseThrow fails the calling test when the identifier is not in the table.
		return pTableau.getItems().stream().filter(s -> s.getIdSignification().equals(pId)).findFirst().orElseThrow();
	}

	private static void assertBoutons(boolean pActifs)
	{
		Node page = noeud("#tableau").getScene().getRoot();
		// Both action buttons are disabled exactly when pActifs is false.
		assertEquals(!pActifs, Ecran.dans(page, BoutonAnnulerActes.class).isDisabled());
		assertEquals(!pActifs, Ecran.dans(page, BoutonSignifierActes.class).isDisabled());
	}

	private static Map<String, String> details(TblSignification pLigne) throws Exception
	{
		// Opens the row's detail popup, closes it, and returns its pane texts keyed by pane title.
		cliquer(pLigne.getTblDetails());
		Accordion accordeon = Ecran.popup("#popupAccordion");
		Ecran.fermer(accordeon);
		return Ecran.volets(accordeon);
	}
}
