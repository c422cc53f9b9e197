/*
 * Exercises the history page against the bench server, on the closed signification 551 that setup
 * registers with its signing dates and its deposit attestation. Each test goes through
 * afficherHistorique, which asks MainController to show the page on the JavaFX thread, waits, and
 * returns the #tableau node. The tests check the row date, the detail panes and the attestation
 * download, the notification when the server is stopped, and the reload that runs when the page
 * becomes visible again. Rows added on the bench server stay there across tests, so rows are
 * looked up by reference and not by position.
 */
package application.pages.historique;

import static application.pages.Ecran.cliquer;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Banc;
import application.MainController;
import application.configuration.Directories;
import application.pages.Ecran;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javafx.scene.control.Accordion;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * L'historique des significations closes de l'étude, ouvert par le menu, sur le serveur du
 * banc (signification 551, close par l'huissier 7, son attestation de dépôt 5510).
 */
class PageHistoriqueTest
{
	@BeforeAll
	static void monter() throws Exception
	{
		Ecran.ouvrir();
		// date_signification is the value the page shows, and the attestation's chemin names
		// acte.pdf, whose bytes the first test compares with the downloaded file.
		Banc.ajouterSignification("551", "SIV", "DESTINATAIRE", ", \"etat\": \"TERMINEE\", \"date_depot\": \"2024-04-10 09:00:00\", \"huissier_startsign\": \"7\","
				+ " \"date_startsign\": \"2024-04-10 10:00:00\", \"date_endsign\": \"2024-04-10 10:02:00\", \"date_signification\": \"2024-04-10 10:01:30\","
				+ " \"id_depot_coffre\": \"5510\", \"attestation\": {\"nom\": \"attestation551.pdf\", \"chemin\": \"acte.pdf\"}");
	}

	@Test
	void historiqueDetailsEtAttestationDuDepot() throws Exception
	{
		// The table also holds rows from other tests, so the row is found by its reference "DOS
		// 551", and orElseThrow fails the test if it is absent.
		TblHistorique ligne = afficherHistorique().getItems().stream().filter(l -> l.getTblRefDossier().equals("DOS 551")).findFirst().orElseThrow();
		// The shown time is date_signification (10:01:30) in dd/MM/yyyy HH:mm:ss form, not
		// date_endsign (10:02:00).
		assertEquals("10/04/2024 10:01:30", ligne.getTblDateHeure());

		cliquer(ligne.getTblDetails());
		Accordion accordeon = Ecran.popup("#popupAccordion");
		Ecran.fermer(accordeon);
		Map<String, String> volets = Ecran.volets(accordeon);
		// Putting the whole map in the failure message shows every pane's text when a check fails.
		assertTrue(volets.get("Informations du dossier").contains("Acte 551"), volets.toString());
		assertTrue(volets.get("Informations de la signification").contains("Me Jean DUPONT"), volets.toString());

		// L'attestation est écrite dans temp/ puis va au bureau
		Path attestation = Path.of(Directories.getDossierTemporaire(), "attestation551.pdf");
		// Deleting first makes the comparison read a file written by this click, not one left by
		// an earlier run.
		Files.deleteIfExists(attestation);
		cliquer(ligne.getTblDepot());
		assertArrayEquals(Files.readAllBytes(Path.of(Banc.class.getResource("/application/acte.pdf").toURI())), Files.readAllBytes(attestation));
	}

	@Test
	void serveurArreteDonneLErreurDeSynchronisation() throws Exception
	{
		// sansServeur returns what the lambda returns, here the notification shown after the
		// failed load.
		assertEquals("Erreur de synchronisation de l'historique avec le serveur", Ecran.sansServeur(() -> {
			afficherHistorique();
			return Ecran.notification();
		}));
	}

	@Test
	void lignesVideesAuRechargementSansLeursImages() throws Exception
	{
		Banc.ajouterSignification("552", "SIV", "DESTINATAIRE", ", \"etat\": \"TERMINEE\", \"date_signification\": \"2024-04-11 10:01:30\"");
		TableView<TblHistorique> tableau = afficherHistorique();
		// The count covers every row on screen, including 551 and 552, so the test does not depend
		// on how many rows other tests left.
		int lignes = tableau.getItems().size();

		// La page redevenue visible recharge un historique d'une ligne de moins
		Banc.serveur.retirerSignification("552");
		PageHistorique page = Ecran.dans(tableau.getScene().getRoot(), PageHistorique.class);
		// Hiding the page and then showing it again fires the reload that the test checks.
		Ecran.fx(() -> {
			page.setVisible(false);
			page.setVisible(true);
		});
		Ecran.attendre();
		assertEquals(lignes - 1, tableau.getItems().size());
		// For example, with three rows before the reload and two after, no cell at index 2 or
		// beyond may still hold a graphic from the removed row. The lookup runs on the JavaFX
		// thread because it walks the live scene graph.
		assertTrue(Ecran.fx(() -> tableau.lookupAll(".table-cell").stream().map(cellule -> (TableCell<?, ?>) cellule)
				.noneMatch(cellule -> cellule.getIndex() >= lignes - 1 && cellule.getGraphic() != null)));
	}

	private static TableView<TblHistorique> afficherHistorique() throws Exception
	{
		Ecran.fx(() -> MainController.getInstance().afficherPageHistorique());
		Ecran.attendre();
		return Ecran.noeud("#tableau");
	}
}
