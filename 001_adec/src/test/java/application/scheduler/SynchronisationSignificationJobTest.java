package application.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import adec.database.managers.ManagerSignifications;
import adec.database.objets.DbSignification;

import application.Banc;
import application.configuration.Configuration;
import application.configuration.Directories;
import application.configuration.Huissier;
import application.pages.Ecran;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J15 : la synchronisation planifiée, lancée comme Quartz la lance (execute sur un de ses fils),
 * sur le serveur du banc.
 */
class SynchronisationSignificationJobTest
{
	@BeforeAll
	static void monter() throws Exception
	{
		Banc.demarrer();
	}

	@Test
	void laTacheTelechargeLesNouvellesEtSupprimeLesDisparues() throws Exception
	{
		Banc.ajouterSignification("601", "SIV", "DESTINATAIRE", "");
		executer();
		assertEquals(List.of("601"), locales("60"));
		assertTrue(Files.exists(Path.of(Directories.getDossierActesSignification("601"), "acte601.pdf")));

		Banc.serveur.retirerSignification("601");
		Banc.ajouterSignification("602", "SIV", "DESTINATAIRE", "");
		executer();
		assertEquals(List.of("602"), locales("60"));
	}

	@Test
	void laTacheSAbstientSiLaPageLInterditOuSiUneAutreSynchronisationTourne() throws Exception
	{
		Banc.ajouterSignification("611", "SIV", "DESTINATAIRE", "");
		try
		{
			// La page des certificats interdit la synchronisation
			Huissier.getInstance().setSynchronisable(false);
			executer();
			Huissier.getInstance().setSynchronisable(true);
			Configuration.getInstance().setSynchronRunning(true);
			executer();
		}
		finally
		{
			Huissier.getInstance().setSynchronisable(true);
			Configuration.getInstance().setSynchronRunning(false);
		}
		assertEquals(List.of(), locales("61"));
	}

	/**
	 * Comme Quartz : une tâche neuve exécutée sur un fil à elle, hors du fil JavaFX.
	 */
	private static void executer() throws Exception
	{
		Thread fil = new Thread(() -> {
			try
			{
				new SynchronisationSignificationJob().execute(null);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		});
		fil.start();
		fil.join(60000);
	}

	private static List<String> locales(String pPrefixe)
	{
		assertTrue(ManagerSignifications.getInstance().chargerToutes());
		return ManagerSignifications.getInstance().getSignifications().stream().map(DbSignification::getIdSignification).filter(id -> id.startsWith(pPrefixe))
				.toList();
	}
}
