package adec.cfe;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Vérificateur de nom de domaine. Surcharge la classe de connexion HTTPS.
 * S'appuie sur le vérificateur par défaut de la plateforme.
 * Utilisé par {@link CfeConnexion#creer()}.
 *
 */

public class CfeHostnameVerifier implements HostnameVerifier
{
	@Override
	/**
	 * Appelé quand le nom figurant dans le certificat du serveur ne correspond pas à l'adresse de
	 * connexion : la décision revient au vérificateur par défaut
	 */
	public boolean verify(String hostname, SSLSession session)
	{
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}
