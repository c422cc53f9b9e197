package adec.cfe;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Vérificateur de nom de domaine. Surcharge la classe de connexion HTTPS.
 * Permet de ne pas vérifier si le nom de domaine correspond à l'adresse demandée.
 * Utilisé par {@link CfeConnexion#creer()}.
 *
 */

public class CfeHostnameVerifier implements HostnameVerifier
{
	@Override
	/**
	 * Le nom figurant dans le certificat du serveur ne correspond pas à l'adresse de connexion :
	 * la vérification est donc désactivée
	 */
	public boolean verify(String hostname, SSLSession session)
	{
		return true;
	}

}
