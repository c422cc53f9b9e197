/*
 * Builds a criterion fixed to the equality condition, which BddCritere renders as cle = 'valeur'.
 */
package adec.database.composants;

/**
 * Condition =
 *
 */

public class BddCritereConditionEgal extends BddCritere
{

	public BddCritereConditionEgal(String pCle, String pValeur)
	{
		super(pCle, BddCritere._CONDITION_EGAL, pValeur);
	}

}
