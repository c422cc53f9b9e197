/*
 * Stores one third party attached to a signification: the signification id, the party's own id,
 * its type, its name and its delivery mode. nouveau fills the inherited infos map and calls
 * nouvelObjet, while charger selects a row by signification id together with party type. Getters
 * read values through getValeur. The label and mode helpers turn the stored codes into readable
 * text or into "1"/"0" flags.
 */
package adec.database.objets;

import adec.database.composants.BddObject;

import java.util.HashMap;
import java.util.Map;

public class DbTiers extends BddObject
{
	// Champs
	public static final String _ID_SIGNIFICATION = "id_signification";
	public static final String _ID_TIERS         = "id_tiers";
	public static final String _TYPE_TIERS       = "type_tiers";
	public static final String _NOM              = "nom";
	public static final String _MODE             = "mode";
	
	// Types
	public static final String TYPE_DESTINATAIRE   = "DESTINATAIRE";
	public static final String TYPE_BANQUE         = "BANQUE";
	public static final String TYPE_CPAM           = "CPAM";
	public static final String TYPE_AVOCAT         = "AVOCAT";
	public static final String TYPE_GREFFE_TGI     = "GREFFE_TGI";

	/**
	 * These constants are only compared against in isModeWeb and isModeEdi, and the mode column is
	 * ten characters wide.
	 */
	private static final String MODE_WEB           = "WEB";
	private static final String MODE_EDI           = "EDI";
	
	// Liste des champs
	public static final String[] champs = { _ID_SIGNIFICATION, _ID_TIERS, _TYPE_TIERS, _NOM, _MODE };
	
	/*
	 * Construction
	 * 
	 * */
	
	public DbTiers()
	{
		super( _OBJ_TIERS, champs, new HashMap<String,String>() );
	}
	
	public DbTiers( Map<String,String> pInfos )
	{
		super( _OBJ_TIERS, champs, pInfos );
	}
	
	
	/*
	 * Nouveau
	 * 
	 * */

	public void nouveau( String pIdSignification, String pIdTiers, String pTypeTiers, String pNom, String pMode )
	{
		// Initialisation
		infos.put( _ID_SIGNIFICATION , pIdSignification );
		infos.put( _ID_TIERS , pIdTiers );
		infos.put( _TYPE_TIERS , pTypeTiers );
		infos.put( _NOM , pNom );
		infos.put( _MODE , pMode );

		nouvelObjet( "Nouveau Tiers" );
	}
	
	/*
	 * Chargements
	 * 
	 * */

	public boolean charger( String pIdSignification, String pType )
	{
		// Conditions de selection
		Map<String,String> criteres = new HashMap<String,String>();
		criteres.put( _ID_SIGNIFICATION , pIdSignification );
		criteres.put( _TYPE_TIERS , pType );

		// Chargement de la table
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
		sql += "CREATE TABLE IF NOT EXISTS tiers";
		sql += " (id INTEGER PRIMARY KEY AUTOINCREMENT, ";
		sql += _ID_SIGNIFICATION + " INT NOT NULL, ";
		sql += _ID_TIERS + " INT NOT NULL, ";
		sql += _TYPE_TIERS + " VARCHAR(50) NOT NULL, ";
		sql += _NOM + " VARCHAR(100) NOT NULL, ";
		sql += _MODE + " VARCHAR(10) NOT NULL)";
		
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

	public String getIdTiers()
	{
		return getValeur( _ID_TIERS );
	}
	
	public String getTypeTiers()
	{
		return getValeur( _TYPE_TIERS );
	}
	
	public String getTypeTiersString()
	{
		// Turns each of the five type codes into a readable label, and any other code gives
		// "Inconnu".
		if ( getTypeTiers().equals( TYPE_DESTINATAIRE ) )
			return "Destinataire";
		if ( getTypeTiers().equals( TYPE_BANQUE ) )
			return "Etablissement Bancaire";
		if ( getTypeTiers().equals( TYPE_CPAM ) )
			return "Caisse Primaire d'Assurance Maladie";
		if ( getTypeTiers().equals( TYPE_AVOCAT ) )
			return "Avocat";
		if ( getTypeTiers().equals( TYPE_GREFFE_TGI ) )
			return "Greffe du TGI";
		
		return "Inconnu";
	}

	public String getNom()
	{
		return getValeur( _NOM );
	}
	
	/**
	 * Returns the string "1" when the stored mode is "WEB" and "0" otherwise, including for "EDI";
	 * isModeEdi does the same for "EDI".
	 */
	public String isModeWeb()
	{
		if ( getValeur( _MODE ).equals( MODE_WEB ) )
			return "1";
		return "0";
	}
	
	public String isModeEdi()
	{
		if ( getValeur( _MODE ).equals( MODE_EDI ) )
			return "1";
		return "0";
	}
}
