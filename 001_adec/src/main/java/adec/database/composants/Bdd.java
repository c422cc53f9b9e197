package adec.database.composants;

import adec.fichiers.Fichier;

import application.configuration.Directories;
import application.configuration.LogBdd;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Une connexion à la base de données. 
 * On peut y insérer / sélectionner des objets
 * @see adec.database.composants.BddManager
 *
 */

public class Bdd extends Fichier
{
	
	private static Bdd INSTANCE = new Bdd();
	private Connection connection = null;
	private Statement statement = null;
	private static final String FICHIER_BDD = "data.db";
	
	/**
	 * Retourne l'objet connexion à la BDD (singleton).
	 * @return Bdd INSTANCE 
	 */
	
	public static Bdd getInstance()
	{
		return INSTANCE;
	}
	
	public Bdd()
	{
		super(FICHIER_BDD, Directories.getDossierConfig());
	}
	
	/**
	 * Permet d'ouvrir une connexion avec la base de données. 
	 * @see adec.database.composants.Bdd#close()
	 * @return boolean Succès
	 */
	
	private boolean connect()
	{
		try
		{
			LogBdd.getInstance().separateur();
			LogBdd.getInstance().bdd(this, "[CONNEXION] Emplacement " + this.getCheminComplet());
			Class.forName("org.sqlite.JDBC");
			
			this.connection = DriverManager.getConnection("jdbc:sqlite:" + this.getCheminComplet());		
			this.statement = this.connection.createStatement();
			return true;
		}
		catch (ClassNotFoundException notFoundException )
		{
			LogBdd.getInstance().exception(this, "[CONNEXION] Erreur de connexion à la BDD : base introuvable", notFoundException);
			return false;
		}
		catch (SQLException sqlException)
		{
			LogBdd.getInstance().exception(this, "[CONNEXION] Erreur de connexion à la BDD", sqlException);
      		return false;
		}
	}
	
	/**
	 * Permet d'insérer un objet dans la base de données
	 * @return String Clé générée, ou null en cas d'échec
	 */
	
	public String inserer(String pRequete)
	{
		LogBdd.getInstance().bdd(this, "[INSERT] " + pRequete);
		if(!this.connect())
		{
			return null;
		}
		try
		{
			this.statement.executeUpdate(pRequete);
			ResultSet keys = statement.getGeneratedKeys();
			
			if(keys.next())
		    {
				return keys.getString(1);
			}
		    else
		    {
		    	return null;
		    }	
			
		}
		catch (SQLException sqlException)
		{
			LogBdd.getInstance().exception(this, "[INSERT] Erreur d'insertion de la requete", sqlException);
			return null;
		}
		finally
		{
			this.close();
		}
	}
	
	/**
	 * Permet de faire une sélection d'objets dans la base de données.
	 * La connexion reste ouverte : l'appelant doit appeler close().
	 * @return ResultSet Resultats
	 */
	
	public ResultSet select(String pRequete)
	{
		LogBdd.getInstance().bdd(this, "[SELECT] " + pRequete);
		if(!this.connect())
		{
			return null;
		}
		try
		{
			return this.statement.executeQuery(pRequete);
		}
		catch (SQLException sqlException)
		{
			LogBdd.getInstance().exception(this, "[SELECT] Erreur de select", sqlException);
			return null;
		}
	}
	
	/**
	 * Permet de modifier ou supprimer des objets dans la base de données
	 * @return boolean Succès
	 */
	
	public boolean updateDelete(String pRequete)
	{
		LogBdd.getInstance().bdd(this, "[UPDATE/DELETE] " + pRequete);
		if(!this.connect())
		{
			return false;
		}
		try
		{
			this.statement.executeUpdate(pRequete);
		}
		catch (SQLException sqlException)
		{
			LogBdd.getInstance().exception(this, "[UPDATE/DELETE] Erreur d'update / delete", sqlException);
			return false;
		}
		finally
		{
			this.close();
		}
		return true;
	}
	
	/**
	 * Permet de fermer une connexion avec la base de données. 
	 */
	
	public void close()
	{
		try
		{
			LogBdd.getInstance().bdd(this, "[DECONNEXION]");
			if(this.statement != null)
			{
				this.statement.close();
			}
			if(this.connection != null)
			{
				this.connection.close();
			}
		}
		catch (SQLException sqlException)
		{
			LogBdd.getInstance().exception(this, "[DECONNEXION] Erreur de deconnexion", sqlException);
		}
	}

}
