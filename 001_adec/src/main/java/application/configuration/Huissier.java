/*
 * Holds one shared profile loaded through ManagerHuissiers, with flags that record whether a
 * profile was found and whether synchronisation is allowed.
 */
package application.configuration;

import adec.database.managers.ManagerHuissiers;
import adec.database.objets.DbHuissier;

import java.util.Map;

public class Huissier extends DbHuissier
{
	private static Huissier INSTANCE = null;
	
	private boolean configure;
	private boolean synchronise;

	public Huissier(Map<String,String> pInfos)
	{
		super(pInfos);
		configure = true;
		synchronise = true;
	}
	
	public Huissier()
	{
		super(null);
		configure = false;
		synchronise = false;
	}

	static public Huissier getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Returns false and leaves the instance unchanged when loading fails. Otherwise it uses the
	 * first profile found, or an unconfigured instance built from null when there is none.
	 */
	static public boolean chargerInstance()
	{
		ManagerHuissiers manager = new ManagerHuissiers();
		if(!manager.chargerProfils()) return false;
		if(manager.isResultats())
		{
			INSTANCE = new Huissier(manager.getPremier().getInfos());
		}
		else
		{
			INSTANCE = new Huissier();
		}
		return true;
	}

	public boolean isConfigure()
	{
		return configure;
	}

	public boolean haveByPass() { return getReferenceAdec().equals(Configuration.ETUDE_BYPASS); }
	
	/**
	 * An unconfigured instance never synchronises, whatever setSynchronisable was given.
	 */
	public boolean canSynchronise()
	{
		if(isConfigure() && synchronise) return true;
		else return false;
	}
	
	public void setSynchronisable(boolean pValue)
	{
		synchronise = pValue;
	}

	public String toString()
	{
		return "Me " + getNom() + " " + getPrenom();
	}
}
