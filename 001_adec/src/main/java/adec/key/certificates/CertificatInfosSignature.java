/*
 * Loads the signature certificate with the same three steps: find the token, check the PIN and
 * open the key store, then give the first X.509 certificate to the parent class. Any failure
 * returns false.
 */
package adec.key.certificates;

import application.configuration.Log;

public class CertificatInfosSignature extends CertificatInfos
{
	private KeySignature certificat;
	
	public CertificatInfosSignature(String pAlias)
	{
		certificat=KeySignature.newCertificat(pAlias);
	}
	
	public boolean chargerInfos(String pCodePin)
	{
		if (!certificat.trouverToken())
			return false;
		
		if (!certificat.initialiser(pCodePin))
			return false;
		
		try
		{
			// Any exception while reading or parsing the certificate is logged and turned into
			// false.
			super.x509=certificat.getCertificatesX509()[0];
			super.recupererIntervenants();
			return true;
		}
		catch (Exception e)
		{
			Log.getInstance().exception(this, "Erreur de parse du certificat X509", e);
			return false;
		}
	}
	
	
}
