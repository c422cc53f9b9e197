/*
 * Caches loaded vaults in three maps, each keyed by a string built from the call arguments, so
 * each vault or directory is loaded or created once per key for the life of the single shared
 * instance. On a miss, a method builds the object, runs its load or create step and stores the
 * object only if that step succeeds. On failure it returns null and leaves the map unchanged, so
 * the next call with the same key tries again.
 */
package adec.gestionnaires;

import adec.database.objets.DbTiers;
import adec.webservices.coffres.CoffreDestinataire;
import adec.webservices.coffres.CoffreEtude;
import adec.webservices.coffres.CoffreRepertoire;

import java.util.HashMap;

public class GestionnaireCoffres 
{
	/**
	 * Created lazily by getInstance on its first call; the three maps live exactly as long as this
	 * object.
	 */
	private static GestionnaireCoffres INSTANCE=null;
	private HashMap<String,CoffreEtude> coffresEtudes=new HashMap<String,CoffreEtude>();
	private HashMap<String,CoffreDestinataire> coffresDestinataires=new HashMap<String,CoffreDestinataire>();
	private HashMap<String,CoffreRepertoire> coffresRepertoires=new HashMap<String,CoffreRepertoire>();
	
	public static GestionnaireCoffres getInstance() 
	{
		if (INSTANCE==null)
			INSTANCE=new GestionnaireCoffres();
		return INSTANCE;
	}
	
	public CoffreEtude chargerCoffreEtude(String pRefAdec, String pSerial)
	{
		// The key joins the two arguments with a hyphen, e.g. "R1" and "42" give "R1-42".
		String key=pRefAdec + "-" + pSerial;
		if (coffresEtudes.containsKey(key))
			return coffresEtudes.get(key);
		else
		{
			CoffreEtude coffre=new CoffreEtude(pRefAdec,pSerial);
			if (!coffre.charger())
				return null;
			coffresEtudes.put(key, coffre);
			
			return coffre;
		}
	}
	
	public CoffreDestinataire chargerCoffreDestinataire(DbTiers pDestinataire, String pSerial)
	{
		// The key has three parts: the party's id, its type and the serial, so one id with two
		// types gets two entries.
		String key=pDestinataire.getIdTiers() + "-" + pDestinataire.getTypeTiers() + "-" + pSerial;
		if (coffresDestinataires.containsKey(key))
			return coffresDestinataires.get(key);
		else
		{
			CoffreDestinataire coffre=new CoffreDestinataire(pDestinataire,pSerial);
			if (!coffre.charger())
				return null;
			coffresDestinataires.put(key, coffre);
			
			return coffre;
		}
	}
	
	public CoffreRepertoire chargerRepertoireDestinataireDansCoffreEtude(CoffreEtude pCoffre, String pChemin)
	{
		// The key uses the vault's two ids plus the path, so the same path in different vaults
		// gets separate entries.
		String key=pCoffre.getIdCfec() + "-" + pCoffre.getIdCfe() + "-" + pChemin;
		if (coffresRepertoires.containsKey(key))
			return coffresRepertoires.get(key);
		else
		{
			CoffreRepertoire repertoire=new CoffreRepertoire(pCoffre);
			if (!repertoire.creer(pChemin))
				return null;
			coffresRepertoires.put(key, repertoire);
			
			return repertoire;
		}
	}
	
}
