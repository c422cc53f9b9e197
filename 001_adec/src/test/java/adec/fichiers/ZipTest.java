/*
 * Tests Zip against files made by Fichier. Banc.demarrer() first sets up the run folder. One test
 * adds files one call at a time to the same archive path and checks that both entries survive. The
 * other builds an archive by hand and checks that deziper() returns its entry names and writes the
 * files beside the archive.
 */
package adec.fichiers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import application.Banc;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Le zip de l'acte signé et de son reçu que FichierEtude fait dans temp/ pour le coffre de
 * l'étude, et l'extraction d'une archive.
 */
class ZipTest
{
	@BeforeAll
	static void monter() throws Exception
	{
		Banc.demarrer();
	}

	@Test
	void unFichierAjouteAUneArchiveExistanteSAjouteASesEntrees() throws Exception
	{
		// Un fichier absent met ce zip en erreur, pas les suivants
		Zip echec = new Zip(new Fichier("echec.zip").getCheminComplet());
		echec.ajouteFichier(new Fichier("absent.txt"));
		echec.ziper();
		assertFalse(echec.getError().isEmpty());

		// Each loop pass makes a new Zip on the same path, so the second pass must keep the first
		// entry; two entries are expected afterwards.
		String archive = new Fichier("depot.zip").getCheminComplet();
		for (String nom : List.of("acte.pdf", "attestation_depot.xml"))
		{
			Fichier fichier = new Fichier(nom);
			Files.writeString(fichier.getFile().toPath(), nom);
			Zip zip = new Zip(archive);
			zip.ajouteFichier(fichier);
			zip.ziper();
			assertEquals("", zip.getError());
		}
		try (ZipFile lu = new ZipFile(archive))
		{
			assertEquals(2, lu.size());
			for (String nom : List.of("acte.pdf", "attestation_depot.xml"))
				assertEquals(nom, new String(lu.getInputStream(lu.getEntry(nom)).readAllBytes()));
		}
	}

	@Test
	void uneArchiveAuNomSeulSExtraitPresDElleAvecSesDossiers() throws Exception
	{
		Path archive = Path.of("zip-test.zip");
		Path dossier = Path.of("zip-test");
		try
		{
			try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(archive.toFile())))
			{
				// A directory entry comes first, so extraction must create zip-test/ before
				// writing acte.txt into it.
				zos.putNextEntry(new ZipEntry("zip-test/"));
				zos.putNextEntry(new ZipEntry("zip-test/acte.txt"));
				zos.write("acte".getBytes());
			}
			assertEquals(List.of("zip-test/", "zip-test/acte.txt"), new Zip("zip-test.zip").deziper());
			assertEquals("acte", Files.readString(dossier.resolve("acte.txt")));
		}
		finally
		{
			// Files are deleted before their folder, since File.delete() only removes an empty
			// directory.
			dossier.resolve("acte.txt").toFile().delete();
			dossier.toFile().delete();
			archive.toFile().delete();
		}
	}
}
