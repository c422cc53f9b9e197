/*
 * Holds one shared authorization check. verifier runs the query and sets a flag on success, later
 * calls return true at once until reinitialiser clears it, and isHabilite reports false while the
 * flag is unset.
 */
package adec.gestionnaires;

import adec.actes.HabilitationSiv;

public class GestionnaireHabilitationSiv 
{
	private static GestionnaireHabilitationSiv INSTANCE=null;
	private HabilitationSiv habilitation;
	private boolean checked=false;
	
	public static GestionnaireHabilitationSiv getInstance() 
	{
		if (INSTANCE==null)
			INSTANCE=new GestionnaireHabilitationSiv();
		return INSTANCE;
	}
	
	public void reinitialiser()
	{
		checked=false;
	}
	
	public boolean verifier(String pIdSignification)
	{
		if (checked)
			return true;

		habilitation=new HabilitationSiv(pIdSignification);
		// A failed query leaves the flag unset, so the next call queries again.
		if (!habilitation.interroger())
			return false;
		
		checked=true;
		return true;
	}
	
	public boolean isHabilite()
	{
		return (checked? habilitation.isHabilite() : false);
	}
		
}
