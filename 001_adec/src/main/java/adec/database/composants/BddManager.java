package adec.database.composants;

import application.configuration.Log;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Un résultat de requête à la BDD (ResultSet) 
 *
 */

public class BddManager
{
	private String table;
	private String[] champs;
	private ArrayList<BddCritere> criteres;
	private ArrayList<Map<String, String>> resultats; 
	private int nbResultats;
	
	/**
	 * Constructeur
	 * @param String table : nom de la table a requêter
	 * @param String[] champs : array des valeurs de la table à distribuer (Structs / Fields)
	 */
	
	public BddManager(String pTable, String[] pChamps)
	{
		this.table = pTable;
		this.champs = pChamps;
	}

	/**
	 * Sélectionne toutes les entrees de la table
	 * @return boolean Succès
	 */
	
	protected boolean chargerToutesLesEntrees()
	{
		return chargerElementsParCriteres(null, null, null);
	}
	
	/**
	 * Supprime toutes les entrees de la table
	 * @return boolean Succès
	 */
	
	protected boolean supprimerToutesLesEntrees()
	{
		return supprimerElementsParCriteres(null);
	}
	
	/**
	 * Charge les objets répondant aux critères
	 * @param ArrayList<BddCritere> criteres
	 * @return boolean Succès
	 */
	
	protected boolean chargerElementsParCriteres(ArrayList<BddCritere> pCriteres, String pOrderBy, String pLimit)
	{
		this.criteres = pCriteres;
		Log.getInstance().info(this, "Chargement des objets de type [" + this.table + "] de condition" + this.criteresToLog());
		String requete = "SELECT * FROM " + table;
		
		if(this.criteres!=null)
		{
			requete += " WHERE " + criteresToRequete();
		}
		
		if(pOrderBy!=null)
		{
			requete += " ORDER BY " + pOrderBy;
		}
		
		if(pLimit!=null)
		{
			requete += " LIMIT " + pLimit;
		}

		try
		{
			ResultSet rs = Bdd.getInstance().select(requete);
			nbResultats = 0;
			/* Échec de la connexion ou de la requête */
			if(rs==null)
			{
				Log.getInstance().erreur(this, "Erreur de chargement des objets de type [" + this.table + "] de condition" + this.criteresToLog());
				return false;
			}
			
			resultats = new ArrayList<Map<String, String>>();
			while(rs.next())
			{
				nbResultats++;
				Map<String, String> map = new HashMap<String, String>();
				for(String cle: this.champs)
				{
					map.put(cle, rs.getString(cle));
				}
				map.put(BddObject._ID, rs.getString(BddObject._ID));
				resultats.add(map);
			}
			
			if(nbResultats==0)
			{
				Log.getInstance().info(this, "Aucun résultat");
				return true;
			}
			
			Log.getInstance().info(this, "Nombre de résultats : " + this.getNb());
			return true;
		}
		catch (SQLException sqlException)
		{
			Log.getInstance().exception(this, "Erreur de chargement des objets par criteres", sqlException);
			return false;
		}
		finally
		{
			Bdd.getInstance().close();
		}	
	}
	
	/**
	 * Supprime les objets répondant aux critères
	 * @param ArrayList<BddCritere> criteres
	 * @return boolean Succès
	 */
	
	protected boolean supprimerElementsParCriteres(ArrayList<BddCritere> pCriteres)
	{
		this.criteres = pCriteres;
		Log.getInstance().info(this, "Suppression des objets de type [" + this.table + "] de condition" + this.criteresToLog());
		String requete = "DELETE FROM " + table;
		
		if(this.criteres!=null)
		{
			requete += " WHERE " + criteresToRequete();
		}
		
		if(!Bdd.getInstance().updateDelete(requete))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Transcode les critères en phrase "logguable"
	 * @return String
	 */
	
	private String criteresToLog()
	{
		String texte = "";
		if(criteres==null)
		{
			return texte;
		}
		
		for(BddCritere critere : criteres)
		{	
			texte += " " + critere.getLog();
		}
		return texte;
	}
	
	/**
	 * Transcode les critères en pseudo requête SQL (WHERE)
	 * @return String
	 */
	
	private String criteresToRequete()
	{
		String parametres = "";
		if(criteres==null)
		{
			return parametres;
		}
		
		for(BddCritere critere : criteres)
		{	
			if(!parametres.equals(""))
			{
				parametres += " AND ";
			}
			parametres += critere.getRequete();
		}
		return parametres;
	}
	
	/**
	 * Retourne le nombre de résultats
	 * @return int nbResultats
	 */
	
	public int getNb()
	{
		return this.nbResultats;
	}
	
	/**
	 * Retourne vrai s'il y a au moins un résultat
	 * @return boolean
	 */
	
	public boolean isResultats()
	{
		if(this.getNb()>0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Retourne la liste des résultats
	 * @return ArrayList<Map<String, String>> resultats
	 */
	
	public ArrayList<Map<String, String>> getResultats()
	{
		return resultats;
	}
}
