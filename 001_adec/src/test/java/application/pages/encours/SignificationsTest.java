/*
 * Runs the signing services directly, without the window. Each test adds its own significations to
 * the bench server with Banc.ajouterSignification and takes them back from a
 * ServiceSynchroSignifications run (choisir). It then opens both tokens with
 * ServiceInitialisationTokens and executes ServiceSignifications through Banc.executer. Outcomes
 * are read from the service's result rows (label, colour, explanation) and from the server's maps
 * of significations, safe deposits and receipts. A test that removes a server prerequisite puts it
 * back in finally, and retirer drops every signification whose id starts with "13" once the class
 * is done.
 */
package application.pages.encours;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import adec.database.objets.DbCertificat;
import adec.database.objets.DbSignification;
import adec.key.certificates.KeyAuthentification;
import adec.key.certificates.KeySignature;
import adec.signification.FichierDestinataire;

import application.Banc;
import application.configuration.Directories;
import application.pages.significations.ServiceSynchroSignifications;
import application.pages.significations.TblSignification;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.scene.paint.Color;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Signifier les significations cochées, par les services que la page enchaîne
 * (ServiceInitialisationTokens puis ServiceSignifications), sur la carte et le serveur du banc.
 * Chaque test a ses significations (identifiants 13xx) ; leur issue vient des données du serveur.
 */
class SignificationsTest
{
	/**
	 * Key of the study's data on the bench server: its SIV habilitation, its bank account and the
	 * study's safe "ETUDE/<REF>".
	 */
	private static final String REF = "ADEC-0042";

	@BeforeAll
	static void monter() throws Exception
	{
		Banc.demarrer();
	}

	@AfterAll
	static void retirer()
	{
		// Significations created by these tests are removed from the shared server, so that other
		// classes' lists do not see them.
		Banc.serveur.significations.keySet().removeIf(id -> id.startsWith("13"));
	}

	@Test
	void signeUneSivEtUneSaisieTiers() throws Exception
	{
		// L'acte SAISIE-TIERS est généré par son URL au moment de la signature
		ServiceSignifications service = new ServiceSignifications(choisir(Banc.ajouterSignification("1301", "SIV", "DESTINATAIRE", ""),
				Banc.ajouterSignification("1302", "SAISIE-TIERS", "BANQUE", ", \"fichier\": {\"url\": \"/scripts_distants/generation_acte.php\", \"nom\": \"acte1302.pdf\", \"chemin\": \"acte.pdf\"}")));

		// signer opens both tokens before running the series; true means no signification ended in
		// error.
		assertTrue(signer(service));
		for (int i = 0; i < 2; i++)
		{
			TblResultatStatut statut = statut(service, i);
			assertEquals("Terminée", statut.getLibelle());
			assertEquals(Color.GREEN, statut.getCouleur());
			// Each result carries its date and time as dd/MM/yyyy HH:mm:ss.
			assertTrue(service.getResultats().get(i).getTblDateHeure().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		}
		for (String id : List.of("1301", "1302"))
		{
			assertEquals("TERMINEE", Banc.serveur.significations.get(id).get("etat"));
			// Coffre du destinataire : l'acte signé ; coffre de l'étude : le zip de l'acte signé et de son reçu de dépôt
			Map<String, Object> acte = depot(id, "DESTINATAIRE/" + id + "1");
			assertTrue(((String) acte.get("nom")).endsWith("_pdfs.pdf"));
			Map<String, Object> zip = depot(id, "ETUDE/" + REF);
			assertTrue(((String) zip.get("nom")).endsWith(".zip"));
			String recu = entree((byte[]) zip.get("contenu"), "attestation_depot.xml");
			// Splitting with limit -1 keeps trailing parts, so the count of parts minus one is the
			// exact number of <attestationDepot> tags; exactly one is expected.
			assertEquals(1, recu.split("<attestationDepot>", -1).length - 1, recu);
			// The receipt in the study's zip must name the archive of the deposit made in the
			// recipient's safe.
			assertTrue(recu.contains("<archive>" + acte.get("archive") + "</archive>"), recu);
			// The server's "id_depot_coffre" must lead to a deposit record whose "id_acte" is this
			// signification, and to at least one attestation for that deposit.
			String idDepot = (String) Banc.serveur.significations.get(id).get("id_depot_coffre");
			assertEquals(id, Banc.serveur.depotsSecuract.get(idDepot).get("id_acte"));
			assertTrue(Banc.serveur.attestationsSecuract.values().stream().anyMatch(a -> idDepot.equals(a.get("id_depot"))));
		}
		// La liste ne les montre plus
		ServiceSynchroSignifications synchro = new ServiceSynchroSignifications();
		assertTrue(Banc.executer(synchro));
		// A new synchronisation no longer lists the signed significations.
		assertTrue(synchro.getSignifications().stream().noneMatch(s -> List.of("1301", "1302").contains(s.getIdSignification())));
	}

	@Test
	void codePinDeSignatureErroneArreteLaSignature() throws Exception
	{
		// Deux tokens, deux codes : le bon code d'authentification n'ouvre pas celui de signature
		choisirCertificats();
		// The authentication PIN is correct and the signature PIN "654321" is wrong: the service
		// fails, only the signature key reports an error, and it ends with "Code PIN incorrect".
		assertFalse(Banc.executer(new ServiceInitialisationTokens(Banc.carte.getProperty("pin"), "654321")));
		assertFalse(KeyAuthentification.getInstance().haveErreur());
		assertTrue(KeySignature.getInstance().getErreur().endsWith("Code PIN incorrect"), KeySignature.getInstance().getErreur());
	}

	@Test
	void leFichierSigneEstPdfAEtSaSignatureSeVerifie() throws Exception
	{
		DbSignification signification = choisir(Banc.ajouterSignification("1310", "SIV", "DESTINATAIRE", "")).get(0);
		initialiserCertificats();

		FichierDestinataire fichier = new FichierDestinataire(signification);
		// The three steps are run in order, each needing the previous: fetch the act, convert it,
		// then sign the converted PDF.
		assertTrue(fichier.recupererActe() && fichier.convertirActe() && fichier.signerActe());

		File signe = fichier.getPdfs().getFile();
		X509Certificate certificat;
		// The signer's certificate is read from the PEM file kept beside the bench card.
		try (FileInputStream flux = new FileInputStream(Banc.dossier.resolve("carte/sign.pem").toFile()))
		{
			certificat = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(flux);
		}
		byte[] octets = Files.readAllBytes(signe.toPath());
		try (PDDocument document = PDDocument.load(signe))
		{
			PDSignature signature = document.getLastSignatureDictionary();
			// The CMS structure is rebuilt from the bytes the signature's byte range covers and
			// from its Contents entry, then checked with the certificate's public key.
			CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(signature.getSignedContent(octets)), signature.getContents(octets));
			assertTrue(cms.getSignerInfos().getSigners().iterator().next().verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificat)));

			String xmp = new String(document.getDocumentCatalog().getMetadata().toByteArray(), StandardCharsets.UTF_8);
			// The XMP metadata must declare pdfaid part 2 with conformance B; the regexes allow 1
			// to 3 other characters between name and value, so both the attribute form and the
			// element form match.
			assertTrue(xmp.matches("(?s).*pdfaid:part[^0-9]{1,3}2.*") && xmp.matches("(?s).*pdfaid:conformance[^A-Z]{1,3}B.*"), xmp);
			// The first output intent must use the sRGB IEC61966-2.1 profile.
			assertEquals("sRGB IEC61966-2.1", document.getDocumentCatalog().getOutputIntents().get(0).getOutputConditionIdentifier());
		}
	}

	@Test
	void reserveeParUnAutreHuissier() throws Exception
	{
		// A reservation by huissier "8" dated far in the future keeps the signification held by
		// someone else.
		ServiceSignifications service = new ServiceSignifications(choisir(Banc.ajouterSignification("1303", "SIV", "DESTINATAIRE",
				", \"huissier_startsign\": \"8\", \"date_startsign\": \"2099-01-01 00:00:00\"")));

		assertTrue(signer(service));
		assertAvertissement(service, "Réservée par un autre huissier", "autre Huissier");
		// The other huissier's reservation is left untouched on the server.
		assertEquals("8", Banc.serveur.significations.get("1303").get("huissier_startsign"));
	}

	@Test
	void sansHabilitationSiv() throws Exception
	{
		ArrayList<DbSignification> choisies = choisir(Banc.ajouterSignification("1304", "SIV", "DESTINATAIRE", ""));
		// Removing the reference from habilitationsSiv makes the server report no SIV habilitation
		// for the study.
		Banc.serveur.habilitationsSiv.remove(REF);
		try
		{
			ServiceSignifications service = new ServiceSignifications(choisies);
			assertTrue(signer(service));
			assertAvertissement(service, "Code Habilitation SIV non renseigné", "portail SIV");
			// The warning also releases the signification on the server.
			assertAnnulee("1304");
		}
		finally
		{
			Banc.serveur.habilitationsSiv.add(REF);
		}
	}

	@Test
	void sansCompteBancaire() throws Exception
	{
		ArrayList<DbSignification> choisies = choisir(Banc.ajouterSignification("1305", "SAISIE-TIERS", "BANQUE", ""));
		// Removing the reference from comptesBancaires makes the server report no bank account for
		// the study.
		Banc.serveur.comptesBancaires.remove(REF);
		try
		{
			ServiceSignifications service = new ServiceSignifications(choisies);
			assertTrue(signer(service));
			assertAvertissement(service, "Compte bancaire non renseigné", "compte bancaire");
			assertAnnulee("1305");
		}
		finally
		{
			Banc.serveur.comptesBancaires.add(REF);
		}
	}

	@Test
	void horsDesHorairesDuDestinataire() throws Exception
	{
		// Une plage qui commence dans une heure : maintenant en est dehors
		LocalTime debut = LocalTime.now().plusHours(1);
		// The window "HH:mm-HH:mm" starts an hour from now and lasts 30 minutes: at 14:05 it is
		// "15:05-15:35". It is keyed by recipient "13061", signification 1306 followed by "1".
		Banc.serveur.horaires.put("13061", debut.toString().substring(0, 5) + "-" + debut.plusMinutes(30).toString().substring(0, 5));
		ServiceSignifications service = new ServiceSignifications(choisir(Banc.ajouterSignification("1306", "SAISIE-TIERS", "CPAM", "")));

		assertTrue(signer(service));
		assertAvertissement(service, "En dehors des horaires de signification", "n'accepte les significations que de");
		assertAnnulee("1306");
	}

	@Test
	void acteManquantArreteLaSerie() throws Exception
	{
		ArrayList<DbSignification> choisies = choisir(Banc.ajouterSignification("1307", "SIV", "DESTINATAIRE", ""), Banc.ajouterSignification("1308", "SIV", "DESTINATAIRE", ""));
		// The first signification's act is deleted from its folder, so signing it fails.
		Files.delete(Path.of(Directories.getDossierActesSignification("1307"), choisies.get(0).getFichier()));
		ServiceSignifications service = new ServiceSignifications(choisies);

		assertFalse(signer(service));
		// The failure stops the series: one result only, and neither signification is left
		// reserved.
		assertEquals(1, service.getResultats().size());
		assertErreur(service, "Erreur de signature de l'acte");
		assertAnnulee("1307");
		assertAnnulee("1308");
	}

	@Test
	void coffreQuiRefuseLeDepot() throws Exception
	{
		// The server refuses deposits into safe "13091", the recipient of signification 1309.
		Banc.serveur.coffresRefuses.add("13091");
		ServiceSignifications service = new ServiceSignifications(choisir(Banc.ajouterSignification("1309", "SAISIE-TIERS", "BANQUE", "")));

		assertFalse(signer(service));
		assertErreur(service, "Erreur de dépot dans le coffre du Tiers");
		assertAnnulee("1309");
	}

	// *******************************************************************************************************
	// Outils
	// *******************************************************************************************************

	/**
	 * Les significations cochées, telles que la page de la liste les tient après sa synchronisation.
	 */
	private static ArrayList<DbSignification> choisir(String... pIds) throws Exception
	{
		ServiceSynchroSignifications synchro = new ServiceSynchroSignifications();
		// The synchronisation must succeed before its list can be searched.
		assertTrue(Banc.executer(synchro));
		ArrayList<DbSignification> choisies = new ArrayList<>();
		for (String id : pIds)
			for (TblSignification signification : synchro.getSignifications())
				if (signification.getIdSignification().equals(id))
					choisies.add(signification);
		// Every requested id must be found in the synchronised list, or the count differs.
		assertEquals(pIds.length, choisies.size());
		return choisies;
	}

	/**
	 * Comme le bouton de la liste puis la page des codes PIN : les alias enregistrés.
	 */
	private static void choisirCertificats()
	{
		DbCertificat authentification = new DbCertificat();
		DbCertificat signature = new DbCertificat();
		// Both certificate rows must exist, of types "AUTH" and "SIGN".
		assertTrue(authentification.chargerParType("AUTH") && signature.chargerParType("SIGN"));
		KeyAuthentification.newCertificat(authentification.getAliasCertificat());
		// The stored aliases select which token entry each key object uses, before any PIN is
		// given.
		KeySignature.newCertificat(signature.getAliasCertificat());
	}

	private static void initialiserCertificats() throws Exception
	{
		choisirCertificats();
		String pin = Banc.carte.getProperty("pin");
		// The card's one PIN opens both tokens.
		assertTrue(Banc.executer(new ServiceInitialisationTokens(pin, pin)));
	}

	/**
	 * La valeur de la série : vrai si aucune signification n'a fini en erreur.
	 */
	private static boolean signer(ServiceSignifications pService) throws Exception
	{
		initialiserCertificats();
		// The service is executed only after the tokens are open.
		return Banc.executer(pService);
	}

	private static TblResultatStatut statut(ServiceSignifications pService, int pLigne)
	{
		return pService.getResultats().get(pLigne).getTblStatut();
	}

	private static void assertAvertissement(ServiceSignifications pService, String pLibelle, String pExplication)
	{
		// A warning is expected to be the only result row, orange, with an explanation containing
		// the given text.
		assertEquals(1, pService.getResultats().size());
		TblResultatStatut statut = statut(pService, 0);
		assertEquals(pLibelle, statut.getLibelle());
		assertEquals(Color.ORANGE, statut.getCouleur());
		assertTrue(statut.getExplication().contains(pExplication), statut.getExplication());
	}

	private static void assertErreur(ServiceSignifications pService, String pExplication)
	{
		// An error checks only the first row, red, with an exact explanation.
		TblResultatStatut statut = statut(pService, 0);
		assertEquals("Erreur", statut.getLibelle());
		assertEquals(Color.RED, statut.getCouleur());
		assertEquals(pExplication, statut.getExplication());
	}

	/**
	 * Le dépôt de la signification dans un coffre ("ETUDE/<réf>" ou "DESTINATAIRE/<id tiers>").
	 */
	private static Map<String, Object> depot(String pId, String pCoffre)
	{
		// The safe's "idCfeCecurity" value identifies its deposits; the first deposit whose
		// "meta01" is the signification id and whose "cfe" matches is returned, and orElseThrow
		// fails the test when none does.
		Object cfe = Banc.serveur.coffres.get(pCoffre).get("idCfeCecurity");
		return Banc.serveur.depotsCoffres.values().stream().filter(d -> pId.equals(d.get("meta01")) && cfe.equals(d.get("cfe"))).findFirst().orElseThrow();
	}

	private static String entree(byte[] pZip, String pNom) throws Exception
	{
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(pZip)))
		{
			// Entries are read in order until the name matches; the stream is then positioned at
			// that entry's data.
			for (ZipEntry entree = zip.getNextEntry(); entree != null; entree = zip.getNextEntry())
				if (entree.getName().equals(pNom))
					return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Reaching the end of the zip without the entry fails the test.
		throw new AssertionError(pNom + " absent du zip");
	}

	/**
	 * Remise en attente : ni réservée ni close sur le serveur.
	 */
	private static void assertAnnulee(String pId)
	{
		Map<String, Object> signification = Banc.serveur.significations.get(pId);
		// A released signification is back to "A_SIGNIFIER" with reservation huissier "0".
		assertEquals("A_SIGNIFIER", signification.get("etat"));
		assertEquals("0", signification.get("huissier_startsign"));
	}
}
