/*
 * Decides whether X.509 certificate chains are trusted by handing every check to the platform's
 * default X.509 trust manager. That manager is rebuilt on each call, so no state is kept between
 * calls. isClientTrusted and isServerTrusted log the chain length, run the matching check, and
 * turn any rejection into false.
 */
package adec.key.certificates;

import application.configuration.Log;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * <p>
 * Gestionnaire de confiance s'appuyant sur le gestionnaire de confiance par défaut de la plateforme
 * </p>
 */
public class KeyTrustManager implements X509TrustManager
{
	/**
	 * Vérifie une chaîne de certificats client.
	 */
    public boolean isClientTrusted(X509Certificate[] cert)
    {
    	Log.getInstance().info(this, "Vérification client");
    	Log.getInstance().info(this, "Nombre de certificats : "+cert.length);
		try
		{
			// The auth type comes from the leaf certificate's key algorithm, so an RSA key gives
			// "RSA". An empty chain passes "UNKNOWN", and the default manager rejects it with
			// IllegalArgumentException, which is caught below.
			checkClientTrusted(cert, cert.length > 0 ? cert[0].getPublicKey().getAlgorithm() : "UNKNOWN");
			return true;
		}
		catch (CertificateException e)
		{
			return false;
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
    }

    /**
	 * Vérifie une chaîne de certificats serveur.
     */
    public boolean isServerTrusted(X509Certificate[] cert)
    {
    	Log.getInstance().info(this, "Vérification serveur");
    	Log.getInstance().info(this, "Nombre de certificats : "+cert.length);
		try
		{
			checkServerTrusted(cert, "UNKNOWN");
			return true;
		}
		catch (CertificateException e)
		{
			return false;
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
    }

    /**
	 * Renvoi les autorités reconnues par le gestionnaire de confiance par défaut.
     */
    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        try
        {
            return trustManagerParDefaut().getAcceptedIssuers();
        }
        catch (CertificateException e)
        {
            // When the default manager cannot be built, no issuer is advertised rather than an
            // exception being thrown.
            return new X509Certificate[0];
        }
    }

	@Override
	public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType)
	throws CertificateException
	{
		trustManagerParDefaut().checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType)
	throws CertificateException
	{
		trustManagerParDefaut().checkServerTrusted(chain, authType);
	}

	/**
	 * Renvoi le gestionnaire de confiance X509 par défaut de la plateforme
	 */
	private static X509TrustManager trustManagerParDefaut() throws CertificateException
	{
		try
		{
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the platform's default trust store.
			tmf.init((KeyStore) null);
			// The first X509TrustManager found is returned; if there is none, the loop falls
			// through to the exception at the end.
			for (TrustManager tm : tmf.getTrustManagers())
				if (tm instanceof X509TrustManager)
					return (X509TrustManager) tm;
		}
		catch (NoSuchAlgorithmException e)
		{
			// Factory failures are wrapped so that callers only have to handle
			// CertificateException.
			throw new CertificateException(e);
		}
		catch (KeyStoreException e)
		{
			throw new CertificateException(e);
		}
		throw new CertificateException("Aucun gestionnaire de confiance X509 par défaut");
	}

}
