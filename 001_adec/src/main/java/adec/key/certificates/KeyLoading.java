package adec.key.certificates;

import adec.fichiers.Fichier;

import application.configuration.Configuration;
import application.configuration.Log;

import iaik.pkcs.pkcs11.Module;
import iaik.pkcs.pkcs11.Slot;
import iaik.pkcs.pkcs11.TokenException;

import java.io.IOException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>Chargement des tokens présents</p>
 */
public class KeyLoading
{
	/* Instance seule de la classe */
	private static KeyLoading INSTANCE = null;
	
	public static KeyLoading getInstance()
	{
		if (INSTANCE == null) INSTANCE = new KeyLoading();
		return INSTANCE;
	}
	
	/* Librairie PKCS11 d'accès aux clés */
	private Fichier module = Configuration.getInstance().getLibrairieCles();
	
	/* Détails des tokens présentés par les slots */
	private Slot[] slotsWithToken;
	
	/* Liste des tokens disponibles */
	private ArrayList<KeyToken> tokens;
	
	/**
	 * Chargement et tri des keystores
	 */
	public boolean charger()
	{
		// Reset on every call so a reload keeps no aliases from removed tokens. If a later step
		// fails, the list keeps only the tokens scanned before the failure.
		tokens = new ArrayList<KeyToken>();
		
		Log.getInstance().titre("Détection des certificats branchés sur les ports USB");
		Log.getInstance().key(this, "Chargement et tri des keystores");
		
		// Order is required: parcourirTokens walks slotsWithToken, which stays null until
		// recencerTokens succeeds.
		if (!recencerTokens())
			return false;
		
		if (!parcourirTokens())
			return false;
		
		Log.getInstance().key(this, "Fin Initialisation du chargement TOKEN");		
		Log.getInstance().key(this, "Nombre de certificats d'authentification : " + getNbAliasAuthentification());
		Log.getInstance().key(this, "Nombre de certificats de signature : " + getNbAliasSignature());
		
		return(true);
	}
	
	/**
	 * Récupération de la liste des tokens présents
	 */
	private boolean recencerTokens()
	{
		try
		{
			/* Information utile */
			Log.getInstance().separateur();
			Log.getInstance().key(this, "Recencement des Tokens");
			
			/* Suppression des providers PKCS11 actuels */
			for (Provider p : Security.getProviders())
			{
				String nomProvider = p.getName();
				// Matching is by name, so every registered provider whose name contains "PKCS11"
				// is removed. Security.getProviders returns an array, so removing entries during
				// the loop does not disturb it.
				if (nomProvider.contains("PKCS11"))
				{
					Log.getInstance().key(this, "Effacement Provider: "+nomProvider);
					Security.removeProvider(nomProvider);
				}
			}
			
			/* Information utile */
			Log.getInstance().key(this, "Initialisation du chargement TOKEN");
			Log.getInstance().key(this, "Module : " + module.getCheminComplet());

			/* Identification du module PKCS11 */
			KeyModule.getInstance().setModule(Module.getInstance(module.getCheminComplet()));
			// Passing true lists only slots that hold a token. An empty result is not an error:
			// charger then succeeds with zero aliases.
			this.slotsWithToken = KeyModule.getInstance().getModule().getSlotList(true);
			
			/* Récupération des tokens présents */
			Log.getInstance().key(this, "Nombre de slots : " + this.slotsWithToken.length);
			return true;
		}
	    catch (IOException ioException)
		{
			Log.getInstance().exception(this, "Erreur de recencement des tokens (1)", ioException);
			return false;
		}
	    catch (TokenException tokenException)
		{
			Log.getInstance().exception(this, "Erreur de recencement des tokens (2)", tokenException);
			return false;
		}
    }
	
	/**
	 * Parcours de l'ensemble des tokens trouvés
	 * @return Renvoi <code>true</code> si tous les tokens ont été analysés correctement
	 */
	private boolean parcourirTokens()
	{
		try
		{
			/* Information utile */
			Log.getInstance().separateur();
			Log.getInstance().key(this, "Parcours des Tokens");

			// This is the position in slotsWithToken, not the PKCS#11 slot identifier.
			int numSlot = 0;
			for (Slot slot : this.slotsWithToken)
			{
				/* Création d'un nouveau token et analyse de son contenu */
				KeyToken token = new KeyToken(slot.getToken(), numSlot);
				// One failing token stops the whole scan and charger returns false. A token with
				// no certificate objects counts as a failure. Tokens already scanned stay in the
				// list.
				if (!token.checkAliases())
					return false;

				/* Mémorisation du token */
				this.tokens.add(token);
				
				numSlot++;
			}
			return true;
		}
	    catch (TokenException e)
		{
			Log.getInstance().exception(this, "Erreur de parcours des tokens", e);
			return false;
		}
	}
	
	/**
	 * Renvoi le nombre d'alias d'authentification trouvés
	 */
	public int getNbAliasAuthentification()
	{
		// Requires a prior call to charger, since tokens is null until then. Each count rebuilds
		// the merged list.
		return getAliasAuthentification().size();
	}
	
	/**
	 * Renvoi le nombre d'alias de signature trouvés
	 */
	public int getNbAliasSignature()
	{
		return getAliasSignature().size();
	}
	
	/**
	 * Renvoi <code>true</code> si au moins un certificat d'authentification SSL est présent
	 */
	public boolean isAliasAuthentification()
	{
		if (getNbAliasAuthentification() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Renvoi <code>true</code> si au moins un certificat de signature numérique est présent
	 */
	public boolean isAliasSignature()
	{
		if (getNbAliasSignature() > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Renvoi l'ensemble des alias d'authentification disponibles
	 */
	public ArrayList<String> getAliasAuthentification()
	{
		// A new list on each call, so callers may modify it. Aliases present on several tokens
		// appear once per token.
		ArrayList<String> liste = new ArrayList<String>();
		for (KeyToken token : tokens)
			liste.addAll(token.getAliasAuthentification());
		return liste;
	}
	
	/**
	 * Renvoi l'ensemble des alias de signature disponibles
	 */
	public ArrayList<String> getAliasSignature()
	{
		ArrayList<String> liste = new ArrayList<String>();
		for (KeyToken token : tokens)
			liste.addAll(token.getAliasSignature());
		return liste;
	}
	
	/**
	 * Renvoi le token contenant l'alias de l'authentification demandé, null sinon
	 * @param pAlias Nom de l'alias d'authentification recherché
	 */
	public KeyToken getTokenAuthentification(String pAlias)
	{
		// Tokens are searched in slot order, so the first token holding the alias wins. Returns
		// null when no token holds it.
		for (KeyToken token : tokens)
			if (token.haveAliasAuthentification(pAlias))
				return token;
		return null;
	}
	
	/**
	 * Renvoi le token contenant l'alias de signature demandé, null sinon
	 * @param pAlias Nom de l'alias de signature recherché
	 */
	public KeyToken getTokenSignature(String pAlias)
	{
		for (KeyToken token : tokens)
			if (token.haveAliasSignature(pAlias))
				return token;
		return null;
	}
}
