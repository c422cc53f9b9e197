package application.configuration;

import static org.junit.jupiter.api.Assertions.assertTrue;

import adec.outils.dates.DateSql;

import application.Banc;

import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;

/**
 * Les journaux du jour de l'application et de la base dans log/, et une exception que le code
 * journalise envoyée au serveur du banc (errorLog) avec la référence et l'identifiant de l'huissier.
 */
class JournalTest
{
	@Test
	void uneExceptionVaAuJournalDuJourEtAuServeur() throws Exception
	{
		Banc.demarrer();
		new DateSql("31/12/2024").getDate();

		String message = "Erreur de parse de la date [DATE= 31/12/2024] [FORMAT= yyyy-MM-dd]";
		assertTrue(Banc.serveur.journalErreurs.stream().anyMatch(erreur -> erreur.get("message").startsWith(message)
				&& erreur.get("ref_adec").equals("ADEC-0042") && erreur.get("id_huissier").equals("7")), Banc.serveur.journalErreurs.toString());

		String jour = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
		assertTrue(Files.readString(Banc.dossier.resolve("log/traces_app_" + jour + ".log")).contains("[EXCEPTION] [DateSql] " + message));
		assertTrue(Files.readString(Banc.dossier.resolve("log/traces_bdd_" + jour + ".log")).contains("[BDD] [Bdd] [INSERT] INSERT INTO huissier"));
	}
}
