/*
 * Opens a PKCS#11 token's key store with a PIN and hands out its certificate, private key and TLS
 * managers. Callers must set token, which subclasses do in trouverToken, and then call
 * initialiser, which checks the PIN and loads keyStore. Every getter after that depends on
 * keyStore. Failures are reported through the erreur field, read back with haveErreur and
 * getErreur, and through the log.
 */
package adec.key.certificates;

import application.configuration.Configuration;
import application.configuration.Log;

import iaik.pkcs.pkcs11.TokenException;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import sun.security.pkcs11.SunPKCS11;

public class KeyCertificat
{
	protected KeyToken token; 
	private KeyStore keyStore = null;
	/**
	 * Filled on the first call to getCertificatesX509 and returned as is on every later call.
	 */
	private X509Certificate[] certificatsX509=null;

	protected String alias;
	private char[] codePin;
    private String typeCle;
    private String typeCleString;
    public static final String TYPE_CLE_AUTHENTIFICATION="AUTH";
    public static final String TYPE_CLE_SIGNATURE="SIGN";
    /**
     * Null until a step fails; after construction nothing sets it back to null.
     */
    protected String erreur;
    
	public KeyCertificat(String pType, String pTypeString, String pAlias)
	{
		typeCle=pType;
		typeCleString=pTypeString;
		alias=pAlias;
		erreur=null;
	}
			
	public boolean initialiser(String pCodePin)
	{
		this.codePin=pCodePin.toCharArray();
		// Accepts PINs of 4, 5 or 6 characters.
		if (this.codePin.length<4 || this.codePin.length>6)
		{
			erreur="Le code PIN doit contenir 4 ou 6 chiffres";
			return false;
		}
		// Every character must be a digit; the first non-digit ends the check.
		for (char digit : this.codePin)
			if (!Character.isDigit(digit))
		{
			erreur="Le code PIN ne doit contenir que des chiffres";
			return false;
		}
		if (!chargerKeyStore())
			return false;
		
		return true;
	}

	private boolean chargerKeyStore()
	{
		afficher("Chargement du KeyStore");
		// The token's slot index goes into both the provider settings and the provider name looked
		// up below, so each slot gets its own provider.
		int slotKeyStore=token.getIdSlot();
		try
		{
	    	String pkcs11ConfigSettings = "";
	    	pkcs11ConfigSettings=pkcs11ConfigSettings+"name=Gemalto"+slotKeyStore+"\n";
			pkcs11ConfigSettings=pkcs11ConfigSettings+"library="+Configuration.getInstance().getLibrairieCles().getCheminComplet()+"\n";
			pkcs11ConfigSettings=pkcs11ConfigSettings+"slotListIndex="+slotKeyStore+"\n";
			afficher("Configuration Provider : Gemalto");
	        // The leading "--" tells configure to read the settings from the string itself rather
	        // than from a file path.
	        Provider oProvider = new SunPKCS11().configure("--" + pkcs11ConfigSettings);
	        // If a provider with the same name is already installed, addProvider leaves the
	        // provider list unchanged.
	        Security.addProvider(oProvider);
			
	        // The provider name is "SunPKCS11-" followed by the name= value set above, so these
	        // two strings must stay in step.
	        keyStore =KeyStore.getInstance("PKCS11","SunPKCS11-Gemalto"+slotKeyStore);
			// No input stream is given, so the entries are read from the token, with the PIN used
			// to log in.
			keyStore.load(null, codePin);         
			// An empty store counts as a failure but does not set erreur, so haveErreur stays
			// false in this case.
			if (keyStore.size()==0)
			{
				Log.getInstance().erreur(this, "Erreur de chargement du keyStore : vide");
				return false;
			}
			afficher("Taille KeyStore : "+keyStore.size());
		}
		catch (Exception e) 
		{
			erreur="Erreur de chargement des certificats "+typeCleString+" : ";
			// On Java 17 a refused login comes as an UnrecoverableKeyException caused by a
			// FailedLoginException.
			if (e.getCause() instanceof UnrecoverableKeyException)
				erreur+="Code PIN incorrect";
			else
				erreur+="Veuillez débrancher / rebrancher vos clés puis recommencer l'opération";
			Log.getInstance().exception(this, "Erreur de chargement du keyStore",e);
			return false;
		}
		return true;
	}
	
	
	public boolean login()
	{
		try
		{
			// Uses the PIN kept by initialiser, so initialiser must have run first.
			token.login(codePin);
			return true;
		}
		catch (TokenException e)
		{
			Log.getInstance().exception(this, "Erreur de login sur la clé", e);
			return false;
		}
	}
	
	
	public boolean logout()
	{
		try
		{
			token.logout();
			return true;
		}
		catch (TokenException e)
		{
			Log.getInstance().exception(this, "Erreur de logout sur la clé", e);
			return false;
		}
	}
	
	
	public Provider getProvider()
	{
		return keyStore.getProvider();
	}

	public Certificate getCertificat() throws KeyStoreException
	{
		return keyStore.getCertificate(alias);
	}
	
	public X509Certificate getCertificatX509() throws CertificateException, NoSuchProviderException, FileNotFoundException, KeyStoreException, TokenException
	{
		// Returns the first entry of the cached array.
		return getCertificatesX509()[0];
	}
	
	public Certificate[] getChaineCertificat() throws KeyStoreException
	{
		return keyStore.getCertificateChain(alias);
	}

	public PrivateKey getPrivateKey() throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException
	{
		// The cast expects the entry under the alias to hold a private key.
		return (PrivateKey) keyStore.getKey(alias, codePin);
	}
	
	public X509Certificate[] getCertificatesX509() throws CertificateException, NoSuchProviderException, TokenException, FileNotFoundException, KeyStoreException
	{
		if (certificatsX509!=null)
			return certificatsX509;
		int i = 0;
		// Parses the encoded certificate stored under the alias; the loop below drains the
		// collection to fill the array in iteration order.
		CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
		ByteArrayInputStream fluxCertificat = new ByteArrayInputStream(getCertificat().getEncoded());
		Collection<?> certificateChain = certificateFactory.generateCertificates(fluxCertificat);
		certificatsX509 = new X509Certificate[certificateChain.size()];
		while (certificateChain.size() > 0) 
		{
			X509Certificate currentCertificate = (X509Certificate) certificateChain.iterator().next();
			certificateChain.remove(currentCertificate);
			certificatsX509[i++] = currentCertificate;
		}
		return certificatsX509;
	}
	
	public KeyManager[] getKeyManagers()
	{
		// No parent manager is passed, and the PIN is handed over as a String, which
		// KeyGestionnaire turns back into chars.
		KeyManager manager = new KeyGestionnaire(null, keyStore, alias, String.valueOf(codePin));
		KeyManager[] managers=new KeyManager[]{manager};
		return managers;
	}
	
	public TrustManager[] getTrustManager()
	{
		return new TrustManager[]{new KeyTrustManager()};
	}
	
	public boolean haveErreur()
	{
		if (erreur!=null)
			return true;
		return false;
	}
	
	public String getErreur()
	{
		return erreur;
	}
	

	
  private void afficher(String texte) 
  {
	// Prefixes each log line with the type code, e.g. "[AUTH] Chargement du KeyStore".
	Log.getInstance().key(this,"["+typeCle+"] "+texte);
  }
  
  
}
