package stubs;

import java.io.FileInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;

/**
 * <p>Charge dans la carte de test (token SoftHSM2, voir stubs/pkcs11) chaque clé privée d'un
 * keystore PKCS12 avec son seul certificat final, sous le libellé de son alias.
 * Écrit sur la sortie le numéro de série (décimal) de chacun. Lancé par stubs/pkcs11/creer_carte.sh,
 * SOFTHSM2_CONF posée :
 * <code>java ChargeurCarte.java &lt;librairie&gt; &lt;pin&gt; &lt;keystore.p12&gt; &lt;mot de passe&gt;</code></p>
 */
public class ChargeurCarte
{
	public static void main(String[] pArgs) throws Exception
	{
		Provider provider = Security.getProvider("SunPKCS11").configure("--name=Carte\nlibrary=" + pArgs[0] + "\nslotListIndex=0\n");
		KeyStore carte = KeyStore.getInstance("PKCS11", provider);
		carte.load(null, pArgs[1].toCharArray());

		KeyStore source = KeyStore.getInstance("PKCS12");
		try (FileInputStream flux = new FileInputStream(pArgs[2]))
		{
			source.load(flux, pArgs[3].toCharArray());
		}
		for (String alias : Collections.list(source.aliases()))
		{
			if (!source.isKeyEntry(alias))
				continue;
			// Le certificat de l'AC rangé aussi reviendrait comme un objet de plus, sans libellé
			Key cle = source.getKey(alias, pArgs[3].toCharArray());
			X509Certificate certificat = (X509Certificate) source.getCertificateChain(alias)[0];
			carte.setKeyEntry(alias, cle, null, new Certificate[] { certificat });
			System.out.println(alias + ".serie=" + certificat.getSerialNumber());
		}
	}
}
