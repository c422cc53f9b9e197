package stubs;

import java.io.FileInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * <p>Charge dans un token de la carte de test (SoftHSM2, voir stubs/pkcs11), désigné par son slot,
 * la clé privée d'un alias d'un keystore PKCS12 avec son seul certificat final, sous le libellé de
 * l'alias. Écrit sur la sortie son numéro de série (décimal). Lancé par stubs/pkcs11/creer_carte.sh,
 * SOFTHSM2_CONF posée :
 * <code>java ChargeurCarte.java &lt;librairie&gt; &lt;slot&gt; &lt;pin&gt; &lt;keystore.p12&gt; &lt;mot de passe&gt; &lt;alias&gt;</code></p>
 */
public class ChargeurCarte
{
	public static void main(String[] pArgs) throws Exception
	{
		Provider provider = Security.getProvider("SunPKCS11").configure("--name=Carte\nlibrary=" + pArgs[0] + "\nslot=" + pArgs[1] + "\n");
		KeyStore carte = KeyStore.getInstance("PKCS11", provider);
		carte.load(null, pArgs[2].toCharArray());

		KeyStore source = KeyStore.getInstance("PKCS12");
		try (FileInputStream flux = new FileInputStream(pArgs[3]))
		{
			source.load(flux, pArgs[4].toCharArray());
		}
		// Le certificat de l'AC rangé aussi reviendrait comme un objet de plus, sans libellé
		String alias = pArgs[5];
		Key cle = source.getKey(alias, pArgs[4].toCharArray());
		X509Certificate certificat = (X509Certificate) source.getCertificateChain(alias)[0];
		carte.setKeyEntry(alias, cle, null, new Certificate[] { certificat });
		System.out.println(alias + ".serie=" + certificat.getSerialNumber());
	}
}
