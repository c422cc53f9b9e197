/*
 * Checks that a CfeRequete posting fields but no file ends its multipart body with the closing
 * boundary, by capturing the body on a local HTTP server started on a free port.
 */
package adec.cfe;

import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Banc;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Le corps multipart des requêtes aux coffres (CfeInit, CfeDepot), reçu par un serveur HTTP local.
 */
class CfeRequeteTest
{
	@BeforeAll
	static void monter() throws Exception
	{
		Banc.demarrer();
	}

	@Test
	void uneRequeteSansFichierFermeSonCorpsMultipart() throws Exception
	{
		CompletableFuture<String> corps = new CompletableFuture<>();
		// Port 0 lets the system pick a free port, read back through getAddress() when building
		// the request URL.
		HttpServer serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serveur.createContext("/", echange -> {
			// ISO-8859-1 maps every byte to one char, so the body string keeps its bytes whatever
			// they are.
			corps.complete(new String(echange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			// -1 sends the status with no response body.
			echange.sendResponseHeaders(200, -1);
			echange.close();
		});
		serveur.start();
		try
		{
			// Comme CfeInit : des champs, pas de fichier
			CfeRequete requete = new CfeRequete("http://127.0.0.1:" + serveur.getAddress().getPort() + "/sess/init.php", false)
			{
				{
					fields.put("cfec", "1");
				}
			};
			assertTrue(requete.requetePost());
			String recu = corps.get(10, TimeUnit.SECONDS);
			assertTrue(recu.endsWith("1\r\n------=_NextPart_=------\r\n"), recu);
		}
		finally
		{
			serveur.stop(0);
		}
	}
}
