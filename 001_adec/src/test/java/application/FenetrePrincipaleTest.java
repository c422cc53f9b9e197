package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.configuration.Configuration;
import application.configuration.Directories;
import application.pages.accueil.PageAccueil;
import application.pages.certificats.PageCertificats;
import application.pages.debug.PageDebug;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.testfx.api.FxRobot;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Start, home page, main window and single instance on the screens of one start of the program (the home page button must be clicked
 * before the certificates page opens: without a card its loading panel stays).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FenetrePrincipaleTest {
	private static final List<String> ETAPES = List.of("Lancement...", "Initialisation...", "Nettoyage...",
			"Planificateur de tâches...", "Profil Huissier...", "Création de l'interface...");

	@AfterAll
	static void supprimerDossier() {
		Directories.supprimerDossier(new File(Lancement.dossier), true);
	}

	@Test
	@Order(1)
	void j1DemarrageSurUnNouveauDossier() throws Exception {
		Stage fenetre = Lancement.fenetrePrincipale();

		// Updates may be merged, so the splash shows the steps in order and ends on the last one.
		int precedente = -1;
		for (String etape : Lancement.ETAPES_SPLASH) {
			assertTrue(ETAPES.indexOf(etape) > precedente, "étape " + etape + " dans " + Lancement.ETAPES_SPLASH);
			precedente = ETAPES.indexOf(etape);
		}
		assertEquals(ETAPES.size() - 1, precedente);

		assertTrue(fenetre.isShowing());
		assertTrue(Lancement.premierePage instanceof PageAccueil);
		for (String dossier : List.of("config", "log", "temp", "actes")) {
			assertTrue(Files.isDirectory(Path.of(Lancement.dossier, dossier)), dossier);
		}
		String jour = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
		assertTrue(Files.exists(Path.of(Lancement.dossier, "log", "traces_app_" + jour + ".log")));
		List<String> tables = new ArrayList<>();
		try (Connection base = DriverManager.getConnection("jdbc:sqlite:" + Lancement.dossier + "config/data.db");
				ResultSet r = base.createStatement().executeQuery("SELECT name FROM sqlite_master WHERE type = 'table'")) {
			while (r.next()) {
				tables.add(r.getString(1));
			}
		}
		assertTrue(tables.containsAll(List.of("certificat", "huissier", "signification", "tiers")), tables.toString());
	}

	@Test
	@Order(2)
	void j4PageAccueilOuvreLaPageDesCertificats() throws Exception {
		FxRobot robot = Lancement.robot();
		// Without a stored profile the significations menu action leads to the home page.
		robot.clickOn(robot.lookup(".menu-action").nth(1).queryAs(Node.class));
		attendre(robot, PageAccueil.class);
		String texte = robot.lookup("#labelAccueil").queryAs(Label.class).getText();
		assertTrue(texte.contains("associer vos certificats d'authentification et de signature"), texte);

		robot.clickOn("Configurer mon compte Huissier");
		attendre(robot, PageCertificats.class);
		// Ce dossier n'a pas la librairie du lecteur : la recherche des certificats le dit
		voir(robot, "Erreur de chargement des certificats");
		robot.clickOn("Fermer");
	}

	@Test
	@Order(3)
	void j3FenetrePrincipaleEtSesMenus() throws Exception {
		FxRobot robot = Lancement.robot();
		robot.clickOn("Fichier").clickOn("Quitter");
		voir(robot, "Voulez-vous vraiment quitter l'outil de signification dématérialisée ?");
		robot.clickOn("NON");
		assertFalse(robot.lookup("NON").tryQuery().isPresent());
		assertTrue(Lancement.fenetrePrincipale().isShowing());

		motDePasseDebug("faux");
		voir(robot, "Mot de passe incorrect");
		robot.clickOn("Fermer");

		motDePasseDebug(Configuration.MDP_SUPPORT);
		attendre(robot, PageDebug.class);

		Lancement.robot().clickOn("Configuration").clickOn("Certificats");
		attendre(robot, PageCertificats.class);
		voir(robot, "Erreur de chargement des certificats");
		robot.clickOn("Fermer");
	}

	@Test
	@Order(4)
	void j2UneDeuxiemeInstancePasseLaMainALaPremiere() throws Exception {
		FxRobot robot = Lancement.robot();
		attendre(robot, PageCertificats.class);

		// The second start runs as a user runs it, on the same folder, and exits at its first step.
		String chemin = System.getProperty("java.class.path");
		String javafx = String.join(File.pathSeparator, Arrays.stream(chemin.split(File.pathSeparator)).filter(c -> c.contains("javafx-")).toList());
		Process seconde = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "--module-path", javafx,
				"--add-modules", "javafx.controls,javafx.fxml", "-cp", chemin, "application.Main", Lancement.dossier).inheritIO().start();
		assertTrue(seconde.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, seconde.exitValue());

		// The first one shows the list page, which is the home page without a profile.
		attendre(robot, PageAccueil.class);
		assertTrue(Lancement.fenetrePrincipale().isShowing());
	}

	private static void motDePasseDebug(String pMotDePasse) throws Exception {
		FxRobot robot = Lancement.robot();
		robot.clickOn("Debug").clickOn("Page de debug");
		robot.clickOn(robot.lookup(".password-field").queryAs(Node.class)).write(pMotDePasse);
		robot.clickOn("Valider");
	}

	private static void voir(FxRobot pRobot, String pTexte) throws Exception {
		WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> pRobot.lookup(pTexte).tryQuery().isPresent());
	}

	private static void attendre(FxRobot pRobot, Class<?> pPage) throws Exception {
		WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> pRobot.lookup(pPage::isInstance).tryQuery().isPresent());
	}
}
