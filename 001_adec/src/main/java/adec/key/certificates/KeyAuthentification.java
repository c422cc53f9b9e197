/*
 * Authentication variant of KeyCertificat. The constructor fixes the type code and label, and
 * trouverToken fetches the token for the alias from KeyLoading, setting erreur and logging when no
 * token is found.
 */
package adec.key.certificates;

import application.configuration.Log;

public class KeyAuthentification extends KeyCertificat
{
	
	private static KeyAuthentification INSTANCE;
	
	public KeyAuthentification(String pAlias)
	{
		super(TYPE_CLE_AUTHENTIFICATION,"d'authentification", pAlias);
	}
	
	public static KeyAuthentification newCertificat(String pAlias)
	{
		// Each call replaces the shared instance, so getInstance returns the most recently created
		// object, or null before any has been created.
		INSTANCE=new KeyAuthentification(pAlias);
		return INSTANCE;
	}
	
	public static KeyAuthentification getInstance()
	{
		return INSTANCE;
	}
	
	public boolean trouverToken()
	{
		token=KeyLoading.getInstance().getTokenAuthentification(alias);
		if (token==null)
		{
			erreur="Le Token contenant le certificat d'authentification est introuvable";
			Log.getInstance().erreur(this, erreur+" [ALIAS= "+alias+"]");
			return false;
		}
		return true;
	}
	
}
