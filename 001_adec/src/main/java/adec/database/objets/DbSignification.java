/*
 * Represents one service-of-document record: signification id, service used, timestamp, ADEC and
 * case references, party, act id and name, file, and generation URL. nouvelle fills all ten fields
 * in the inherited infos map and then calls nouvelObjet. charger loads by id and requires
 * isExiste, and creerTable declares a table whose columns match the champs array. Getters read
 * values through getValeur, while haveUrlGeneration and getServiceSecuract derive answers from the
 * stored strings.
 */
package adec.database.objets;

import adec.database.composants.BddObject;

import java.util.HashMap;
import java.util.Map;

public class DbSignification extends BddObject
{
	// Champs
	public static final String _ID_SIGNIFICATION = "id_signification";
	public static final String _SERVICE          = "service";
	public static final String _DATE_HEURE       = "date_heure";
	public static final String _REF_ADEC         = "ref_adec";
	public static final String _REF_DOSSIER      = "ref_dossier";
	public static final String _INTERVENANT      = "intervenant"; 
	public static final String _ID_ACTE          = "id_acte";
	public static final String _NOM_ACTE         = "nom_acte";
	public static final String _FICHIER          = "fichier"; 
	public static final String _URL_GENERATION   = "url";

	// Types de services
	public static final String _SERVICE_SIV          = "SIV";
	public static final String _SERVICE_SECURACT     = "SECURACT";
	public static final String _SERVICE_SAISIE_TIERS = "SAISIE-TIERS";
	/**
	 * These values are stored in the service column, and the constant names differ from the
	 * strings, e.g. _SERVICE_EPALAIS holds "ACTE-PALAIS".
	 */
	public static final String _SERVICE_EPALAIS      = "ACTE-PALAIS";

	// Liste des champs
	public static final String[] champs = { _ID_SIGNIFICATION, _SERVICE, _DATE_HEURE, _REF_ADEC, _REF_DOSSIER,
		                                    _INTERVENANT, _ID_ACTE, _NOM_ACTE, _FICHIER, _URL_GENERATION };

	
	/*
	 * Construction
	 * 
	 * */
	
	public DbSignification()
	{
		super( _OBJ_SIGNIFICATION, champs, new HashMap<String,String>() );
	}
	
	public DbSignification( Map<String,String> pInfos )
	{
    	super( _OBJ_SIGNIFICATION, champs, pInfos );
	}
	
	
	/*
	 * Nouveau
	 * 
	 * */

	public void nouvelle( String pIdSignification, String pService, String pDateHeure, String pRefAdec, 
			              String pRefDossier, String pIntervenant, String pIdActe, String pNomActe, 
			              String pFichier, String pUrl )
	{
		// Initialisation
		infos.put( _ID_SIGNIFICATION , pIdSignification );
		infos.put( _SERVICE , pService );
		infos.put( _DATE_HEURE , pDateHeure );
		infos.put( _REF_ADEC , pRefAdec );
		infos.put( _REF_DOSSIER , pRefDossier );
		infos.put( _INTERVENANT, pIntervenant );
		infos.put( _ID_ACTE , pIdActe );
		infos.put( _NOM_ACTE , pNomActe );
		infos.put( _FICHIER , pFichier );
		infos.put( _URL_GENERATION , pUrl );
		
		// The ten values must be in infos before this call, because nouvelObjet receives only a
		// label.
		nouvelObjet( "Nouvelle Signification" );
	}
	
	/*
	 * Chargements
	 * 
	 * */

	public boolean charger( String pId )
	{
		// Chargement de la table
		if ( !chargerParId( pId ) )
			return false;
		
		// Verification des champs
		if ( !isExiste() )
			return false;
		
		return true;
	}

	
	/*
	 * Creation de table
	 * 
	 * */
    
	public boolean creerTable()
	{
		String sql = "";
		sql += "CREATE TABLE IF NOT EXISTS signification";
		sql += " (id INTEGER PRIMARY KEY AUTOINCREMENT, ";
		// There are two ids: the AUTOINCREMENT id is the row key, while id_signification is a
		// separate integer passed in to nouvelle.
		sql += _ID_SIGNIFICATION + " INT NOT NULL, ";
		sql += _SERVICE + " VARCHAR(50) NOT NULL, ";
		sql += _DATE_HEURE + " DATETIME NOT NULL, ";
		sql += _REF_ADEC + " VARCHAR(50) NOT NULL, ";
		sql += _REF_DOSSIER + " VARCHAR(80) NOT NULL, ";
		sql += _INTERVENANT + " VARCHAR(100) NOT NULL, ";
		sql += _ID_ACTE + " INT NOT NULL, ";
		sql += _NOM_ACTE + " VARCHAR(200) NOT NULL, ";
		sql += _FICHIER + " VARCHAR(100) NOT NULL, ";
		sql += _URL_GENERATION + " VARCHAR(200) NOT NULL)";
		
		if ( !creerTable( sql ) )
			return false;
		
		return true;
    }
	
	
	/*
	 * Fonctions
	 * 
	 * */
	
	public String getIdSignification()
	{
		return getValeur( _ID_SIGNIFICATION );
	}
	
	public String getDateHeure()
	{
		return getValeur( _DATE_HEURE );
	}

	public String getService()
	{
		return getValeur( _SERVICE );
	}

	public String getRefDossier()
	{
		return getValeur( _REF_DOSSIER );
	}

	public String getIntervenant()
	{
		return getValeur( _INTERVENANT );
	}

	public String getRefAdec()
	{
		return getValeur( _REF_ADEC );
	}

	public String getLibelleActe()
	{
		return getValeur( _NOM_ACTE );
	}
	
	public String getFichier()
	{
		return getValeur( _FICHIER );
	}
	
	public String getUrlGeneration()
	{
		return getValeur( _URL_GENERATION );
	}
	
	public boolean haveUrlGeneration()
	{
		// An empty stored URL gives false, and any non-empty string gives true.
		return !getUrlGeneration().isEmpty();
	}
	
	public String getServiceSecuract()
	{
		// Maps three service codes to lowercase names, e.g. "SAISIE-TIERS" gives "saisie_tiers".
		// Any other value, including "ACTE-PALAIS", falls through to "inconnu". Each comparison
		// calls equals on the stored value.
		if ( getService().equals( _SERVICE_SIV ) )
			return "siv";
		if ( getService().equals( _SERVICE_SAISIE_TIERS ) )
			return "saisie_tiers";
		if ( getService().equals( _SERVICE_SECURACT ) )
			return "securact";
		
		return "inconnu";
	}
}
