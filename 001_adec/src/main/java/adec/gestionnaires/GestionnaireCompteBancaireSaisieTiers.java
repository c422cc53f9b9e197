/*
 * Remembers, in one shared instance, whether the bank-account query has succeeded. Once verifier
 * succeeds, later calls skip the query until reinitialiser clears the flag, and isCompteRenseigne
 * answers false until then.
 */
package adec.gestionnaires;

import adec.actes.CompteBancaireSaisieTiers;

public class GestionnaireCompteBancaireSaisieTiers 
{
	private static GestionnaireCompteBancaireSaisieTiers INSTANCE=null;
	private CompteBancaireSaisieTiers compte;
	private boolean checked=false;
	
	public static GestionnaireCompteBancaireSaisieTiers getInstance() 
	{
		if (INSTANCE==null)
			INSTANCE=new GestionnaireCompteBancaireSaisieTiers();
		return INSTANCE;
	}
	
	public void reinitialiser()
	{
		checked=false;
	}
	
	public boolean verifier(String pIdSignification)
	{
		// Returns true at once, even if pIdSignification differs from the id that was queried
		// first.
		if (checked)
			return true;

		compte=new CompteBancaireSaisieTiers(pIdSignification);
		if (!compte.interroger())
			return false;
		
		checked=true;
		return true;
	}
	
	public boolean isCompteRenseigne()
	{
		return (checked? compte.isCompteRenseigne() : false);
	}
	
}
