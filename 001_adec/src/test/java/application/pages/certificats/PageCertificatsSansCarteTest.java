package application.pages.certificats;

import static application.pages.Ecran.noeud;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.MainController;
import application.pages.Ecran;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.scene.control.ComboBox;

import org.junit.jupiter.api.Test;

/**
 * J5 sans carte dans le lecteur : SoftHSM lit ses réglages au premier scan de la JVM, qui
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
}
