/*
 * Models one certificate row (type, alias, serial, expiration date) on top of BddObject. The
 * values live in the inherited infos map under the column-name constants; nouvel or the loaders
 * fill them, and getValeur reads them back. creerTable declares a table whose columns match the
 * champs array, and the expiry helpers parse the stored date to count the days left.
 */
package adec.database.objets;

import adec.database.composants.BddObject;
import adec.outils.dates.DateSql;

import java.util.HashMap;
import java.util.Map;

public class DbCertificat extends BddObject
{
	// Champs
	public static final String _TYPE            = "type";
	public static final String _ALIAS           = "alias";
	public static final String _SERIAL          = "serial";
	public static final String _DATE_EXPIRATION = "date_expiration";
	
	// Types de certificats
	public static final String _TYPE_AUTHENTIFICATION = "AUTH";
	/**
	 * These codes are stored in the type column, which is declared four characters wide, and both
	 * codes fit that width exactly.
	 */
	public static final String _TYPE_SIGNATURE        = "SIGN";

	// Liste des champs
	public static final String[] champs = { _TYPE, _ALIAS, _SERIAL, _DATE_EXPIRATION };

	
	/*
	 * Construction
	 * 
	 * */
	
	public DbCertificat()
	{
		// Starts from an empty map, so the values arrive later through nouvel or a loader.
		super( _OBJ_CERTIFICAT, champs, new HashMap<String,String>() );
	}
	
	public DbCertificat( Map<String,String> pInfos )
	{
    	super( _OBJ_CERTIFICAT, champs, pInfos );
	}
	
	
	/*
	 * Nouveau
	 * 
	 * */

	public void nouvel( String pType, String pAlias, String pSerial, String pDateExpiration )
	{
		infos.put( _TYPE , pType );
		infos.put( _ALIAS , pAlias );
		infos.put( _SERIAL , pSerial );
		infos.put( _DATE_EXPIRATION , pDateExpiration );
		
		// All four fields are placed in infos first, and only then is nouvelObjet called, with
		// nothing but a descriptive label.
		nouvelObjet( "Nouveau Certificat" );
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

	/**
	 * Filters on the type column alone, e.g. _TYPE_AUTHENTIFICATION, and returns exactly what
	 * chargerParCriteres reports.
	 */
	public boolean chargerParType( String pType )
	{
		// Chargement de la table
		Map<String,String> criteres = new HashMap<String,String>();
		criteres.put( _TYPE , pType );
		if ( !chargerParCriteres( criteres ) )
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
		sql += "CREATE TABLE IF NOT EXISTS certificat";
		sql += " (id INTEGER PRIMARY KEY AUTOINCREMENT, ";
		sql += _TYPE + " VARCHER(4) NOT NULL, ";
		sql += _ALIAS + " VARCHAR(100) NOT NULL, ";
		sql += _SERIAL + " VARCHAR(10) NOT NULL, ";
		sql += _DATE_EXPIRATION + " DATE NOT NULL)";
		
		if ( !creerTable( sql ) )
			return false;
		
		return true;
    }
	
	
	/*
	 * Fonctions
	 * 
	 * */
	
	public String getType()
	{
		return getValeur( _TYPE );
	}

	public String getAliasCertificat()
	{
		return getValeur( _ALIAS );
	}
	
	public String getSerialCertificat()
	{
		return getValeur( _SERIAL );
	}
	
	public String getDateExpiration()
	{
		return getValeur( _DATE_EXPIRATION );
	}
	
	public int getNbJoursExpiration()
	{
		// Counts the days from a freshly built DateSql up to the stored expiration date, which
		// DateSql parses from its string form.
		return new DateSql().calculNbJours( new DateSql( getDateExpiration() ).getDate() );
	}
	
	public boolean isExpire()
	{
		// Zero or fewer days counts as expired: a count of 0 gives true and a count of 1 gives
		// false.
		if ( getNbJoursExpiration() <= 0 )
			return true;
		
		return false;
	}

}
