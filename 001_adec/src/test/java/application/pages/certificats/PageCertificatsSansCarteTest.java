package application.pages.certificats;

import static application.pages.Ecran.noeud;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.MainController;
import application.configuration.Configuration;
import application.pages.Ecran;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.scene.control.ComboBox;

import org.junit.jupiter.api.Test;

/**
 * La page des certificats sans carte dans le lecteur : SoftHSM lit ses réglages au premier scan de la JVM, qui
 * désignent ici un dossier de tokens vide (comme creer_carte.sh --vide).
 */
class PageCertificatsSansCarteTest
{
	@Test
	void aucunCertificatTrouve() throws Exception
	{
		Ecran.ouvrir();
		Path vide = Files.createTempDirectory("lecteur");
		vide.toFile().deleteOnExit();
		Files.writeString(Path.of(System.getenv("SOFTHSM2_CONF")), "directories.tokendir = " + vide + "\nobjectstore.backend = file\n");

		Ecran.fx(() -> MainController.getInstance().afficherPageCertificats());
		Ecran.attendre();
		for (String bloc : List.of("Authentification", "Signature"))
		{
			assertEquals(List.of("Aucun certificat trouvé"), ((ComboBox<?>) noeud("#listeCertificats" + bloc)).getItems());
			assertTrue(noeud("#inputCodePin" + bloc).isDisabled());
		}
	}

	@Test
	void scanEnEchecSansLaLibrairieDuLecteur() throws Exception
	{
		Ecran.ouvrir();
		Path librairie = Path.of(Configuration.getInstance().getLibrairieCles().getCheminComplet());
		Path ailleurs = librairie.resolveSibling("libgclib.absente");
		Files.move(librairie, ailleurs);
		try
		{
			// KeyLoading.charger rend false : l'erreur s'affiche et le chargement se retire
			Ecran.fx(() -> MainController.getInstance().afficherPageCertificats());
			assertEquals("Erreur de chargement des certificats", Ecran.notification());
			assertFalse(MainController.getInstance().getChargementPanel().isVisible());
		}
		finally
		{
			Files.move(ailleurs, librairie);
		}
	}
}
