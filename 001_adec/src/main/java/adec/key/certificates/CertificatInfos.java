/*
 * Reads fields from an X.509 certificate that a subclass must first assign to x509 and then pass
 * through recupererIntervenants. Every getter dereferences x509, and the holder and issuer getters
 * also need the two name strings that are stored here. Those names are cut into parts by asking
 * Fonctions for the text that follows a label such as "CN=" up to a comma. The three getMap
 * methods gather the results into label-to-text maps for display.
 */
package adec.key.certificates;

import adec.outils.Fonctions;
import adec.outils.dates.DateTimeCertificat;
import adec.outils.dates.DateTimeSql;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;

public class CertificatInfos 
{
	protected X509Certificate x509;
	private String aHuissier;
	private String aAutorite;

	/**
	 * Must run after x509 is set; it keeps the subject and issuer names as text for the name
	 * getters.
	 */
	protected void recupererIntervenants()
	{
		aHuissier=x509.getSubjectDN().toString();
		aAutorite=x509.getIssuerDN().toString();
	}
	
	public HashMap<String,String> getMapCertificat()
	{
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("Version", getVersion());
		map.put("Numéro de série", getSerialNumber());
		map.put("Date de début", getDateDebutString());
		map.put("Date de fin", getDateFinString());
		map.put("Valide", getValideString());
		// The remaining-days entry is added only while the certificate is unexpired, so an expired
		// certificate gives a map with one entry fewer.
		if (getValide())
			map.put("Jours restants", String.valueOf(this.getNombreJoursAvantExpiration()));
		map.put("Algorythme", this.getAlgorythme());
		
		return map;
	}
	
	public HashMap<String,String> getMapHuissier()
	{
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("Nom", getHuissierNom());
		map.put("Référence ADEC", getHuissierReferenceAdec());
		map.put("Organisation", getHuissierOrganisation());
		map.put("Siren", getHuissierSiren());
		map.put("Type", getHuissierType());
		map.put("Email", getHuissierMail());

		return map;		
	}
	
	public HashMap<String,String> getMapAutorite()
	{
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("Organisation", getAutoriteOrganisation());
		map.put("Siren", getAutoriteSiren());
		map.put("Type", getAutoriteType());

		return map;		
	}
	
	public String getVersion()
	{
		return String.valueOf(x509.getVersion());
	}
	
	public String getSerialNumber()
	{
		return String.valueOf(x509.getSerialNumber());
	}
	
	public Date getDateDebut()
	{
		return x509.getNotBefore();
	}
	
	public Date getDateFin()
	{
		return x509.getNotAfter();
	}
	
	public String getAlgorythme()
	{
		return x509.getSigAlgName();
	}
	
	public String getDateDebutString()
	{
		// Formats the Date's toString text through DateTimeCertificat, which works from that text
		// rather than from the Date itself.
		return new DateTimeCertificat(getDateDebut().toString()).toDateFrance();
	}
	
	public String getDateFinString()
	{
		return new DateTimeCertificat(getDateFin().toString()).toDateFrance();
	}
	
	public String getDateFinSql()
	{
		return new DateTimeCertificat(getDateFin().toString()).toDateSql();		
	}
	
	public boolean getValide()
	{
		// Valid means only that the end date is after the current time; the start date is not
		// checked.
		return (getDateFin().after(new Date())?true:false);
	}
	
	public String getValideString()
	{
		return (getValide()?"OUI":"NON");
	}
	
	public int getNombreJoursAvantExpiration()
	{
		return new DateTimeSql().calculNbJours(getDateFin());
	}
	
	
	public String getHuissierNom()
	{
		// The holder getters search the subject name and the authority getters search the issuer
		// name, each with its own label.
		return Fonctions.getChaineEntreDeuxBalises("T=", ",", aHuissier);
	}
	
	public String getHuissierReferenceAdec()
	{
		return Fonctions.getChaineEntreDeuxBalises("OID.2.5.4.13=", ",", aHuissier);
	}
	
	public String getHuissierType()
	{
		return Fonctions.getChaineEntreDeuxBalises("CN=", ",", aHuissier);
	}
	
	public String getHuissierSiren()
	{
		return  Fonctions.getChaineEntreDeuxBalises("OU=", ",", aHuissier);
	}
	
	public String getHuissierMail()
	{
		// getExtensionValue returns null when the certificate has no extension with this
		// identifier, and that case gives an empty string.
		byte[] mailByte=x509.getExtensionValue("2.5.29.17");
		if (mailByte==null)
			return "";
		
		if (mailByte.length<=6)
			return "";
		
		// Skips the first six bytes and turns each remaining byte into one char, so a value of six
		// bytes or fewer gives an empty string.
		StringBuilder buffer=new StringBuilder();
		for (int i=6; i<mailByte.length;i++)
			buffer.append((char) mailByte[i]);
		
		return buffer.toString();
	}
	
	public String getHuissierOrganisation()
	{
		return Fonctions.getChaineEntreDeuxBalises("O=", ",", aHuissier);
	}	
	
	public String getAutoriteType()
	{
		return Fonctions.getChaineEntreDeuxBalises("CN=", ",", aAutorite);
	}
	
	public String getAutoriteSiren()
	{
		return  Fonctions.getChaineEntreDeuxBalises("OU=", ",", aAutorite);
	}
	
	public String getAutoriteOrganisation()
	{
		return Fonctions.getChaineEntreDeuxBalises("O=", ",", aAutorite);
	}	

}
