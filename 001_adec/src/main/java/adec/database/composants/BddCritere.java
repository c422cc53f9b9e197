package adec.database.composants;

/**
 * Un critère (surchargé par BddCritereConditionEgal)
 * Fait partie d'un tableau de critères (ArrayList) de {@link BddManager}
 *
 */

public class BddCritere
{
	private String cle;
	private int condition;
	private String valeur;
	
	/* Limitation des conditions possibles */
	protected static final int _CONDITION_EGAL = 1;
	protected static final int _CONDITION_LIKE = 2;
	protected static final int _CONDITION_LIKE_GAUCHE = 3;
	protected static final int _CONDITION_LIKE_DROIT = 4;
	protected static final int _CONDITION_SUPERIEUR = 5;
	protected static final int _CONDITION_INFERIEUR = 6;
	protected static final int _CONDITION_SUPERIEUR_EGAL = 7;
	protected static final int _CONDITION_INFERIEUR_EGAL = 8;
	protected static final int _CONDITION_DIFFERENT = 9;
	
	protected static final int _CONDITION_CROISEMENT = 99;
	

	/**
	 * Constructeur
	 * @param String cle Champ de la base de données
	 * @param int condition La comparaison SQL
	 * @param String valeur La valeur à comparer
	 */
	
	public BddCritere(String pCle, int pCondition, String pValeur)
	{
		this.cle = pCle;
		this.condition = pCondition;
		this.valeur = pValeur;
	}
	
	/**
	 * Retourne le critère codé en pseudo SQL 
	 * @return String Requête
	 */
	
	public String getRequete()
	{
		if(this.condition == _CONDITION_EGAL)
		{
			return cle + " = '" + valeur + "'";
		}
	
		else if(this.condition == _CONDITION_LIKE)
		{
			return cle + " LIKE '%" + valeur + "%'";
		}
		
		else if(this.condition == _CONDITION_LIKE_GAUCHE)
		{
			return cle + " LIKE '%" + valeur + "'";
		}
		
		else if(this.condition == _CONDITION_LIKE_DROIT)
		{
			return cle + " LIKE '" + valeur + "%'";
		}
		
		else if(this.condition == _CONDITION_SUPERIEUR)
		{
			return cle + " > '" + valeur + "'";
		}
		
		else if(this.condition == _CONDITION_INFERIEUR)
		{
			return cle + " < '" + valeur + "'";
		}
		
		else if(this.condition == _CONDITION_SUPERIEUR_EGAL)
		{
			return cle + " >= '" + valeur + "'";
		}
		
		else if(this.condition == _CONDITION_INFERIEUR_EGAL)
		{
			return cle + " <= '" + valeur + "'";
		}
		
		else if(this.condition == _CONDITION_DIFFERENT)
		{
			return cle + " != '" + valeur + "'";
		}
		
		else if(this.condition == _CONDITION_CROISEMENT)
		{
			return cle + " = " + valeur;
		}
		
		return null;
	}
	
	/**
	 * Retourne le critère codé en pseudo SQL, décomposé uniquement pour les logs
	 * @return String Requête
	 */
	
	public String getLog()
	{
		if(this.condition == _CONDITION_EGAL)
		{
			return "[" + cle + " = '" + valeur + "']";
		}
	
		else if(this.condition == _CONDITION_LIKE)
		{
			return "[" + cle + " LIKE '%" + valeur + "%']";
		}
		
		else if(this.condition == _CONDITION_LIKE_GAUCHE)
		{
			return "[" + cle + " LIKE '%" + valeur + "']";
		}
		
		else if(this.condition == _CONDITION_LIKE_DROIT)
		{
			return "[" + cle + " LIKE '" + valeur + "%']";
		}
		
		else if(this.condition == _CONDITION_SUPERIEUR)
		{
			return "[" + cle + " > '" + valeur + "']";
		}
		
		else if(this.condition == _CONDITION_INFERIEUR)
		{
			return "[" + cle + " < '" + valeur + "']";
		}
		
		else if(this.condition == _CONDITION_SUPERIEUR_EGAL)
		{
			return "[" + cle + " >= '" + valeur + "']";
		}
		
		else if(this.condition == _CONDITION_INFERIEUR_EGAL)
		{
			return "[" + cle + " <= '" + valeur + "']";
		}
		
		else if(this.condition == _CONDITION_DIFFERENT)
		{
			return "[" + cle + " != '" + valeur + "']";
		}
		return null;
	}

}
