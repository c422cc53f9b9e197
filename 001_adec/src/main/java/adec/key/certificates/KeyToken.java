package adec.key.certificates;

import application.configuration.Log;

import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.Token;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.Certificate;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * <p>
 * Classe gérant un token donné
 * </p>
 */
public class KeyToken
{
	/* Libellé des autorités de certification */
	private static final String AC_SIGN = "AC Certeurope Qualifiee";
	private static final String AC_AUTH = "AC Certeurope Classe 3Plus v2";
	private static final String AC_AUTH_ADV_V3 = "CERTEUROPE ADVANCED CA V3";
	private static final String AC_AUTH_ADV_V4 = "CERTEUROPE ADVANCED CA V4";

	/* Libellé spécifique du certificat d'authentification */
	private final static String AC_USAGE_AUTHENTIFICATION = "DigitalSignature";

	/* Identifiant du slot sur la plateforme */
	private int idSlot;

	/* Token concerné par la gestion */
	private Token token;

	/* Session utilisée pour le token */
	private Session session;

	/* Tableau des alias d'authentification */
	private ArrayList<String> aliasesAuth;
	
	/* Tableau des alias de signature numérique qualifiée */
	private ArrayList<String> aliasesSign;

	/**
	 * Constructeur initialisant une clé à partir d'un token
	 * @param pToken Token à gérer
	 * @param pIdSlot Identifiant du slot du token
	 */
	public KeyToken(Token pToken, int pIdSlot)
	{
		this.token = pToken;
		this.idSlot = pIdSlot;
		this.aliasesAuth = new ArrayList<String>();
		this.aliasesSign = new ArrayList<String>();

		Log.getInstance().key(this, "Traitement d'un nouveau token [ID_SLOT= "+pIdSlot+"]");
	}

	/**
	 * Détermination de l'ensemble des alias disponibles sur le token.
	 * @return Renvoi <code>true</code> si le traitement est correct.
	 */
	public boolean checkAliases()
	{
		/* Initialisation des variables */
		this.session = null;
		
		// The session is cleared first so that the finally block only ends a search on a session
		// opened by this call.
		try
		{
			/* Ouverture d'une session correcte */
			// The session opened here stays open after the method returns and is reused by
			// login and logout.
			this.session = this.token.openSession(true, false, null, null);
			// This wrapper's Token has no closeAllSessions(): a logout ends the login that the
			// sessions of an earlier load still hold, so the next keystore load checks the PIN again.
			try
			{
				this.session.logout();
			}
			catch (TokenException e)
			{
				// Aucune connexion en cours
			}

			/* Vérification des aliases disponibles */
			X509PublicKeyCertificate certificateTemplate = new X509PublicKeyCertificate();
			// The template restricts the search to X.509 public key certificates, which is what
			// makes the cast in the loop hold.
			certificateTemplate.getCertificateType().setLongValue(Certificate.CertificateType.X_509_PUBLIC_KEY);
			java.security.cert.Certificate currentCert = null;

			/* Initialisation de la recherche et recherche */
			this.session.findObjectsInit(certificateTemplate);
			// Les objets sont lus par lots de 3 jusqu'au dernier
			ArrayList<Object> objetsTrouves = new ArrayList<Object>();
			for (Object[] lot = session.findObjects(3); lot.length > 0; lot = session.findObjects(3))
				objetsTrouves.addAll(Arrays.asList(lot));
			Object[] foundTokenObjects = objetsTrouves.toArray();

			/* Exception cas n°1 : aucun objet trouvé */
			if (foundTokenObjects.length == 0)
			{
				Log.getInstance().erreur(this, "Aucun objet trouvé sur le token");
				return false;
			}

			for (Object x509Object : foundTokenObjects)
			{
				X509PublicKeyCertificate x509PublicKeyCertificate = (X509PublicKeyCertificate) x509Object;
				CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
				byte[] derEncodedCertificate = x509PublicKeyCertificate.getValue().getByteArrayValue();
				currentCert = certificateFactory.generateCertificate(new ByteArrayInputStream(derEncodedCertificate));
				
				/* Certificat d'authentification V4 */
				if (currentCert.toString().contains(AC_AUTH_ADV_V4) && currentCert.toString().contains(AC_USAGE_AUTHENTIFICATION))
				{
					Log.getInstance().key(this, "Certificat d'authentification V4 trouvé : "+x509PublicKeyCertificate.getLabel().toString());
					// The token label serves as the alias. Duplicate labels are kept.
					this.aliasesAuth.add(x509PublicKeyCertificate.getLabel().toString());
				}
				/* Certificat de signature V4 */
				else if (currentCert.toString().contains(AC_AUTH_ADV_V4))
				{
					Log.getInstance().key(this, "Certificat de signature V4 trouvé : "+x509PublicKeyCertificate.getLabel().toString());
					this.aliasesSign.add(x509PublicKeyCertificate.getLabel().toString());
				}
				/* Certificat d'authentification PRE-V4 */
				else if (currentCert.toString().contains(AC_AUTH) || currentCert.toString().contains(AC_AUTH_ADV_V3))
				{
					Log.getInstance().key(this, "Certificat d'authentification trouvé : "+x509PublicKeyCertificate.getLabel().toString());
					this.aliasesAuth.add(x509PublicKeyCertificate.getLabel().toString());
				}
				/* Certificat de signature PRE-V4 */
				else if (currentCert.toString().contains(AC_SIGN))
				{
					Log.getInstance().key(this, "Certificat de signature trouvé : "+x509PublicKeyCertificate.getLabel().toString());
					this.aliasesSign.add(x509PublicKeyCertificate.getLabel().toString());
				}
			}
			return true;
		}
		catch(Exception e)
		{
			Log.getInstance().exception(this, "Erreur de récupération des alias de la clé", e);
			return false;
		}
		finally
		{
			/* La session peut ne pas avoir été ouverte */
			if (this.session != null)
			{
				// Runs on every exit path, including the early return and exceptions, so the
				// search is always ended while the session itself stays open.
				try
				{
					this.session.findObjectsFinal();
				}
				catch (TokenException e)
				{
					Log.getInstance().exception(this, "Erreur de findObjects sur la session", e);
				}
			}
		}
	}
	
	public String sessionInfo()
	{
		try
		{
			// Requires a session opened by checkAliases. Returns null when the token reports an
			// error.
			return "Infos de la session : "+session.getSessionInfo().toString();
		}
	    catch (TokenException tokenException)
		{
			Log.getInstance().exception(this, "Erreur de récupération des infos de la session", tokenException);
			return null;
		}
	}

	/**
	 * Effectue un login sur le token du slot donné
	 */
	public void login(char[] pCodePin) throws TokenException
	{
		this.session.login(true, pCodePin);
	}
	
	/**
	 * Effectue un logout sur le token du slot donné
	 */
	public void logout() throws TokenException
	{
		this.sessionInfo();
		this.session.logout();
	}

	/**
	 * Renvoi l'identifiant du slot hébergeant le token
	 */
	public int getIdSlot()
	{
		return this.idSlot;
	}	

	/**
	 * Renvoi la session du token courant
	 */
	public Session getSession()
	{
		return this.session;
	}	

	/**
	 * Renvoi la liste des alias d'authentification disponibles
	 */
	public ArrayList<String> getAliasAuthentification()
	{
		// Returns the internal list itself, so changes made by the caller affect this token's
		// alias lookups.
		return this.aliasesAuth;
	}
	
	/**
	 * Renvoi la liste des alias de signature disponibles
	 */
	public ArrayList<String> getAliasSignature()
	{
		return this.aliasesSign;
	}
	
	/**
	 * Renvoi <code>true</code> si la clé contient l'alias d'authentification demandé
	 * @param pAlias Alias recherché dans le token
	 */
	public boolean haveAliasAuthentification(String pAlias)
	{
		return this.aliasesAuth.contains(pAlias);
	}

	/**
	 * Renvoi <code>true</code> si la clé contient l'alias de signature demandé
	 * @param pAlias Alias recherché dans le token
	 */
	public boolean haveAliasSignature(String pAlias)
	{
		return this.aliasesSign.contains(pAlias);
	}
}
