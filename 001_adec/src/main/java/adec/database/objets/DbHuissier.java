/*
 * Holds one bailiff row (ADEC reference, bailiff id, last name, first name, certificate serial) in
 * the inherited infos map, keyed by the column-name constants. A record is either built with
 * nouvel and handed to nouvelObjet, or loaded by id through charger. The getters read it back
 * through getValeur, and creerTable declares the matching table.
 */
package adec.database.objets;

import adec.database.composants.BddObject;

import java.util.HashMap;
import java.util.Map;

public class DbHuissier extends BddObject
{
	// Champs
	public static final String _REF_ADEC      = "ref_adec";
	public static final String _ID_HUISSIER   = "id_huissier";
	public static final String _NOM           = "nom";
	public static final String _PRENOM        = "prenom";
	public static final String _SERIAL        = "serial";

	// Liste des champs
	public static final String[] champs = { _REF_ADEC, _ID_HUISSIER, _NOM, _PRENOM, _SERIAL };

	
	/*
	 * Construction
	 * 
	 * */
	
	public DbHuissier()
	{
		super( _OBJ_HUISSIER, champs, new HashMap<String,String>() );
	}
	
	public DbHuissier( Map<String,String> pInfos )
	{
    	super( _OBJ_HUISSIER, champs, pInfos );
	}
	
	
	/*
	 * Nouveau
	 * 
	 * */

	public void nouvel( String pRefAdec, String pIdHuissier, String pNom, String pPrenom, String pSerialCertif )
	{
		infos.put( _REF_ADEC , pRefAdec );
		infos.put( _ID_HUISSIER , pIdHuissier );
		infos.put( _NOM , pNom );
		infos.put( _PRENOM , pPrenom );
		// The serial goes into a ten-character column, the same width as the serial column of the
		// certificate table.
		infos.put( _SERIAL , pSerialCertif );

		nouvelObjet( "Nouvel Huissier" );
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
		sql += "CREATE TABLE IF NOT EXISTS huissier";
		sql += " (id INTEGER PRIMARY KEY AUTOINCREMENT, ";
		sql += _REF_ADEC + " VARCHAR(4) NOT NULL, ";
		// This column is declared INT, yet getIdHuissier returns its value as a String, like every
		// other field.
		sql += _ID_HUISSIER + " INT NOT NULL, ";
		sql += _NOM + " VARCHAR(50) NOT NULL, ";
		sql += _PRENOM + " VARCHAR(50) NOT NULL, ";
		sql += _SERIAL + " VARCHAR(10) NOT NULL)";
		
		if ( !creerTable( sql ) )
			return false;
		
		return true;
    }
	
	
	/*
	 * Fonctions
	 * 
	 * */
	
	public String getReferenceAdec()
	{
		return getValeur( _REF_ADEC );
	}

	public String getIdHuissier()
	{
		return getValeur( _ID_HUISSIER );
	}

	public String getNom()
	{
		return getValeur( _NOM );
	}

	public String getPrenom()
	{
		return getValeur( _PRENOM );
	}

	public String getSerialCertificat()
	{
		return getValeur( _SERIAL );
	}
}
