package adec.outils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import adec.webservices.coffres.JsonCoffres;

import org.junit.jupiter.api.Test;

/**
 * La lecture des parties du DN d'un certificat (CertificatInfos) et des réponses JSON des
 * services web (JsonCoffres, JsonSignifications).
 */
class OutilsTest
{
	@Test
	void unePartieAbsenteDuDnNeRendRien()
	{
		// Le siren (OU=) d'une autorité dont le DN n'en a pas
		assertNull(Fonctions.getChaineEntreDeuxBalises("OU=", ",", "CN=CERTEUROPE ADVANCED CA V4, O=CERTEUROPE TEST, C=FR"));
	}

	@Test
	void unChampNullDeLaReponseSeLitVide()
	{
		JsonCoffres reponse = new JsonCoffres("{\"status\": \"OK\", \"idRequest\": \"12\", \"error\": null, \"message\": {}}");
		assertTrue(reponse.traiter() && reponse.isTraitementOk());
		assertEquals("", reponse.getErreur());
	}
}
