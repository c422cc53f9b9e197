/*
 * Writes timestamped, tagged lines to a text file in the log folder, with one method per tag, and
 * draws separator and title banners 150 characters wide. Every entry is echoed to standard output,
 * then addLog formats it with the date, the tag and the caller's simple class name. Exceptions are
 * flattened with their whole stack trace and, by default, also sent to the significations web
 * service with HTML line breaks.
 */
package application.configuration;

import adec.fichiers.FichierTexte;
import adec.outils.dates.DateHeureFrance;
import adec.webservices.significations.WebServiceSignificationsException;

import java.text.Normalizer;

public class Journal extends FichierTexte
{
	private static final String	JOURNAL_CONFIG		= "CONFIG";
	private static final String	JOURNAL_INFO		= "INFO";
	private static final String	JOURNAL_BDD			= "BDD";
	private static final String	JOURNAL_KEY			= "CERTIFICATE";
	private static final String	JOURNAL_ERREUR		= "ERREUR";
	private static final String	JOURNAL_EXCEPTION	= "EXCEPTION";
	private static final int	MAX_LENGTH			= 150;

	public Journal(String pNom)
	{
		super(Directories.getDossierLog(), pNom);
	}

	public void config(Object classe, String msg)
	{
		addLog(JOURNAL_CONFIG, classe, msg);
	}

	public void info(Object classe, String msg)
	{
		addLog(JOURNAL_INFO, classe, msg);
	}

	public void bdd(Object classe, String msg)
	{
		addLog(JOURNAL_BDD, classe, msg);
	}

	public void key(Object classe, String msg)
	{
		addLog(JOURNAL_KEY, classe, msg);
	}

	public void erreur(Object classe, String msg)
	{
		addLog(JOURNAL_ERREUR, classe, msg);
	}

	public void exception(Object classe, String msg, Exception e)
	{
		exception(classe, msg, e, true);
	}

	/**
	 * The same exception is formatted twice: with CRLF for the file and with <br/> for the web
	 * service call.
	 */
	public void exception(Object classe, String msg, Exception e, boolean logWs)
	{
		addLog(JOURNAL_EXCEPTION, classe, parseException(msg, e, "\r\n"));
		if(logWs)
		{
			WebServiceSignificationsException wsSignException = new WebServiceSignificationsException();
			wsSignException.call(parseException(msg, e, "<br/>"));
		}
	}

	public void separateur()
	{
		separateurCaractere("-");
	}

	private void separateurCaractere(String pCaractere)
	{
		String ligne = "";
		while(ligne.length() < MAX_LENGTH)
		{
			ligne += pCaractere;
		}
		ecrire(ligne);
	}

	public void titre(String pTitre)
	{
		titreSousTitre(pTitre, "X");
	}

	public void sousTitre(String pTitre)
	{
		titreSousTitre(pTitre, "=");
	}

	private void titreSousTitre(String pTitre, String pCaractere)
	{
		String ligne = "";
		// Example: a 3-character title gives (150 - 3 - 1) / 2 = 73 fill characters. The padded
		// title brings the line to 78, and the right fill takes it to 150. A title of 148
		// characters or more gets no left fill and can run past 150.
		int nbGauche = (MAX_LENGTH - pTitre.length() - 1) / 2;
		while(ligne.length() < nbGauche)
		{
			ligne += pCaractere;
		}
		ligne += " " + pTitre + " ";
		while(ligne.length() < MAX_LENGTH)
		{
			ligne += pCaractere;
		}
		separateurCaractere(pCaractere);
		ecrire(ligne);
		separateurCaractere(pCaractere);
	}

	private void addLog(String pType, Object pClasse, String pMessage)
	{
		System.out.println("-----------------------------------------------------------------------------------------");
		System.out.println(pMessage);
		System.out.println("-----------------------------------------------------------------------------------------");
		
		// A null message is still printed to the console but is never written to the file. pClasse
		// must not be null, since its class name is read.
		if(pMessage == null) return;

		String ligne = "";
		ligne += (new DateHeureFrance()).toString();
		ligne += " [" + pType + "]";
		ligne += " [" + pClasse.getClass().getSimpleName() + "]";
		// Strip accents: decompose then drop combining diacritical marks
		ligne += " " + Normalizer.normalize(pMessage, Normalizer.Form.NFD).replaceAll("[\u0300-\u036F]", "");

		ecrire(ligne);
	}

	private String parseException(String pMessage, Exception e, String pSep)
	{
		String message = pMessage + " [MESSAGE= " + e.getMessage() + "] [CAUSE= " + e.getCause() + "] [CLASSE= " + e.getClass().getName() + "]";

		// The first stack frame's method and line go into the header. Each frame, that one
		// included, then follows on its own line after pSep.
		if(e.getStackTrace().length > 0) message += " [METHODE= " + e.getStackTrace()[0].getMethodName() + "] [LIGNE= " + e.getStackTrace()[0].getLineNumber() + "]";

		if(e.getStackTrace().length > 0)
		{
			for(StackTraceElement element : e.getStackTrace())
			{
				message += pSep + "[StackTraceElement] [CLASSE= " + element.getClassName() + "] [METHODE= " + element.getMethodName() + "]" +" [LIGNE= " + element.getLineNumber() + "]";
			}
		}

		return message;
	}
}
