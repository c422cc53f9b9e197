package adec.key.certificates;

import application.configuration.Log;

/**
 * <p>
 * Classe gérant le certificat de signature numérique qualifiée
 * </p>
 */
public class KeySignature extends KeyCertificat
{
	/* Instance seule de la classe */
	private static KeySignature INSTANCE;

	/**
	 * Constructeur générant un objet certificat
	 * @param pAlias Alias du certificat de signature numérique qualifiée
	 */
	public KeySignature(String pAlias)
	{
		super(TYPE_CLE_SIGNATURE, "de signature qualifiée", pAlias);
	}
	
	/**
	 * Replaces the shared instance. getInstance returns null until this has been called once.
	 */
	public static KeySignature newCertificat(String pAlias)
	{
		INSTANCE = new KeySignature(pAlias);
		return INSTANCE;
	}
	
	public static KeySignature getInstance()
	{
		return INSTANCE;
	}
	
	public boolean trouverToken()
	{
		// The lookup uses KeyLoading's current token list, so charger must have run. On failure,
		// erreur holds the message for the caller.
		token = KeyLoading.getInstance().getTokenSignature(this.alias);
		if (token == null)
		{
			this.erreur = "Le Token contenant le certificat de signature est introuvable";
			Log.getInstance().erreur(this, this.erreur+" [ALIAS= "+this.alias+"]");
			return false;
		}
		return true;
	}
}
