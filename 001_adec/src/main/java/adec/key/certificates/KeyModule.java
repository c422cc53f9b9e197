package adec.key.certificates;

import application.configuration.Log;

import iaik.pkcs.pkcs11.Module;
import iaik.pkcs.pkcs11.TokenException;

/**
 * <p>
 * Classe gerant le module commun à tous les tokens à charger
 * </p>
 */
public class KeyModule
{
	/* Instance seule de la classe */
	private static KeyModule INSTANCE = new KeyModule();
	
	public static KeyModule getInstance()
	{
		return INSTANCE;
	}
	
	/* Module */
	private Module module = null;
	
	/**
	 * Chargement ou changement du module
	 * @param mod Module à initialiser
	 */
	public void setModule(Module mod)
	{
		// The JDK's PKCS#11 wrapper under iaik keeps one instance per library, shared with
		// SunPKCS11, and initializes it only when it first loads it: the previous module is not
		// finalized, or the new one would stay uninitialized. Failures are only logged, so the
		// module stays set even if its initialization failed.
		this.module = mod;
		initialiser();
	}
	
	/**
	 * Initialisation du module
	 */
	private void initialiser()
	{
		try
		{
			Log.getInstance().key(this, "Initialisation du module");
			module.initialize(null);
		}
	    catch (TokenException e)
		{
			Log.getInstance().key(this, "Erreur d'initialisation du module : "+e.getMessage());
		}
	}
	
	public Module getModule()
	{
		return this.module;
	}
}
