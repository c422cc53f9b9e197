/*
 * An X509KeyManager that offers one fixed alias for the client side of a TLS handshake and reads
 * that alias's chain and private key from the given key store. The server-side methods are passed
 * on to the parent manager. The alias check only logs a mismatch, and lookups still use the alias
 * they are given.
 */
package adec.key.certificates;

import application.configuration.Log;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

public class KeyGestionnaire implements X509KeyManager
{
	  private final X509KeyManager mManager;
	  private final KeyStore mKeyStore;
	  private final String mKeyAlias;
	  private final String mKeyPassword;

	  public KeyGestionnaire(X509KeyManager parent, KeyStore keystore, String keyAlias, String keyPassword)
	  {
	    mManager = parent;
	    mKeyStore = keystore;
	    mKeyAlias = keyAlias;
	    mKeyPassword = keyPassword;
	  }

	  public String[] getClientAliases(String keyType, Principal[] issuers)
	  {
	    // Ignores the key type and issuers, so the same alias is offered whatever the server asks
	    // for.
	    return new String[] {mKeyAlias};
	  }

	  public String[] getServerAliases(String keyType, Principal[] issuers)
	  {
	    return mManager.getServerAliases(keyType, issuers);
	  }

	  public X509Certificate[] getCertificateChain(String alias)
	  {
	    assertAlias(alias);

	    Certificate[] chain = null;
	    try
	    {
	      // A KeyStoreException here is logged rather than thrown.
	      chain = mKeyStore.getCertificateChain(alias);
	    }
	    catch (KeyStoreException e)
	    {
	    	Log.getInstance().exception(this, "Unable to obtain certificate chain for alias : " + alias,  e);
	    }

	    // Copies the chain into an X509Certificate array, casting each entry.
	    X509Certificate[] certChain = new X509Certificate[chain.length];
	    for (int i = 0; i < chain.length; i++)
	    {
	      certChain[i] = (X509Certificate) chain[i];
	    }

	    return certChain;
	  }

	  public PrivateKey getPrivateKey(String alias)
	  {
	    assertAlias(alias);

	    try
	    {
	      // The password is kept as a String and turned into chars on each call; if the lookup
	      // fails, the error is logged and null is returned.
	      return (PrivateKey) mKeyStore.getKey(alias, mKeyPassword.toCharArray());
	    }
	    catch (GeneralSecurityException e)
	    {
	    	Log.getInstance().exception(this, "Unable to obtain private key for alias : " + alias,  e); 
	      return null;
	    }
	  }

	  public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket)
	  {
	    // Returns the fixed alias whatever the arguments are.
	    return mKeyAlias;
	  }

	  public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket)
	  {
	    return mManager.chooseServerAlias(keyType, issuers, socket);
	  }

	  private void assertAlias(String alias)
	  {
	    // A null alias throws NullPointerException here, while a different alias is only logged.
	    if (!alias.equals(mKeyAlias))
	    	Log.getInstance().erreur(this, "Unexpected alias : " + alias);
	  }
}
