/*
 * Holds application-wide settings: development or production phase, the web service and portal
 * URLs for each phase, the native key library to load, and a synchronisation-in-progress flag.
 * newInstance creates a single shared instance and getInstance reads it back. The constructor
 * fixes the phase once, from whether a file exists in the config folder. Every URL getter branches
 * on isProd and then passes its URL through adresser, which can send it to another server.
 */
package application.configuration;

import adec.database.objets.DbCertificat;
import adec.database.objets.DbHuissier;
import adec.database.objets.DbSignification;
import adec.database.objets.DbTiers;
import adec.fichiers.Fichier;

import java.nio.charset.Charset;

public class Configuration
{
	/**
	 * Stays null until newInstance runs, so getInstance returns null before that.
	 */
	public static Configuration INSTANCE = null;

	public static final String					VERSION				= "2015-07-31";
	public static final String					ETUDE_BYPASS		= "9999";
	public static final String					MDP_SUPPORT			= "SUPPORT_PASSWORD_PLACEHOLDER";
	
	private static final String    				FICHIER_PHASE_DEV	= "phase.dev";

	private static final int					PHASE_DEV			= 1;
	private static final int					PHASE_PROD			= 2;
	
	public static final Charset 				UTF8_CHARSET 		= Charset.forName("UTF-8");

	private boolean synchroRunning = false;
	private int  								phase;

	static public void newInstance()
	{
		INSTANCE = new Configuration();
	}

	static public Configuration getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Directories.setRacine must have been called first, because the config folder path is built
	 * from the root.
	 */
	public Configuration()
	{
		// The presence of the phase file in the config folder selects the development environment
		phase = ( new Fichier(FICHIER_PHASE_DEV, Directories.getDossierConfig())).isExiste() ? PHASE_DEV : PHASE_PROD;
	}

	/**
	 * Drops the four tables in a fixed order and stops at the first failure, so a false result can
	 * leave later tables in place.
	 */
	public boolean supprimerTables()
	{
		Log.getInstance().separateur();
		Log.getInstance().config(this, "Suppression de toutes les tables de la base de données");

		DbCertificat tblCertificat = new DbCertificat();
		DbHuissier tblHuissier = new DbHuissier();
		DbSignification tblSignification = new DbSignification();
		DbTiers tblTiers = new DbTiers();
		
		if(!tblCertificat.supprimerTable()) return false;
		if(!tblHuissier.supprimerTable()) return false;
		if(!tblSignification.supprimerTable()) return false;
		if(!tblTiers.supprimerTable()) return false;

		return true;
	}

	/**
	 * Production and development differ only in the host's last part and the port, and the result
	 * still goes through adresser.
	 */
	public String getUrlWebserviceSignifications()
	{
		return adresser("https://203.0.113." + ( isProd() ? "113:665" : "105:6665" ) + "/");
	}

	public String getUrlWebserviceCoffres()
	{
		return adresser("https://203.0.113." + ( isProd() ? "113:666" : "105:6666" ) + "/");
	}

	public String getUrlWebserviceSecuract()
	{
		return adresser("https://" + ( isProd() ? "" : "dev-" ) + "securact.portal.example/web_service_securact/securactWs.php");
	}

	public String getUrlApiCoffres()
	{
		return adresser(isProd() ? "https://web.actes.example:444/cfec/" : "https://preprod.coffre.example:4443/cfec/" );
	}

	public String getUrlSivVerificationHabilitation()
	{
		return adresser("https://" + ( isProd() ? "" : "dev-" ) + "siv.portal.example/scripts_distants/signification_habilitation.php");
	}

	public String getUrlSaisieTiersVerificationCompteBancaire()
	{
		return adresser("https://" + ( isProd() ? "" : "dev-" ) + "saisietiers.portal.example/huissier/scripts_distants/signification_compte_bancaire.php");
	}

	/**
	 * With -Dadec.serveur=https://host:port/ set, every URL above keeps its path but goes to that
	 * server; unset, the URLs stay as written.
	 */
	private static String adresser(String pUrl)
	{
		String serveur = System.getProperty("adec.serveur");
		if(serveur == null || serveur.isEmpty()) return pUrl;
		return serveur.replaceAll("/+$", "") + pUrl.replaceFirst("^https?://[^/]+", "");
	}

	public Fichier getLibrairieCles()
	{
		return new Fichier(isWindows() == true ? "gclib.dll" : "libgclib.dylib", Directories.getDossierConfig());
	}

	public boolean isWindows()
	{
		return System.getProperty("os.name").contains("Windows");
	}

	public boolean isProd()
	{
		if(phase == PHASE_PROD) return true;
		else return false;
	}
	
	public void setSynchroRunning(boolean pValue) {
		this.synchroRunning = pValue;
	}
	
	public boolean isSynchroRunning() { return this.synchroRunning; }
}
