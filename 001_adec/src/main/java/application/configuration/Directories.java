/*
 * Builds and creates the application's folder paths under a root, builds the command that starts a
 * program from that root, and empties or deletes folders recursively. RACINE is shared static
 * state, so setRacine must run before any getter, or every path starts with the text null.
 */
package application.configuration;

import adec.fichiers.Fichier;

import java.io.File;

public class Directories
{
	private static String			RACINE;

	private static final String		SEPARATOR				= File.separator;
	private static final String		SS_DOSSIER_CONFIG		= "config";
	private static final String		SS_DOSSIER_LOG			= "log";
	private static final String		SS_DOSSIER_ACTES		= "actes";
	private static final String		SS_DOSSIER_TEMP			= "temp";
	
	public static final String		EXE_LAUNCHER			= "launcher.exe";

	static public void setRacine(String pRacine)
	{
		// An empty root makes substring(-1, 0) throw StringIndexOutOfBoundsException. Otherwise, a
		// root without a trailing slash or backslash gets a backslash appended.
		String last = pRacine.substring(pRacine.length() - 1, pRacine.length());
		if(!last.equals("/") && !last.equals("\\")) pRacine += "\\";
		System.out.println("Dossier d'exécution : "+pRacine);
		RACINE = pRacine;
	}

	static public String getDossierConfig()
	{
		return creerDossierSiInexistant(RACINE + SS_DOSSIER_CONFIG + SEPARATOR);
	}

	static public String getDossierActes()
	{
		return creerDossierSiInexistant(RACINE + SS_DOSSIER_ACTES + SEPARATOR);
	}

	static public String getDossierLog()
	{
		return creerDossierSiInexistant(RACINE + SS_DOSSIER_LOG + SEPARATOR);
	}

	static public String getDossierTemporaire()
	{
		return creerDossierSiInexistant(RACINE + SS_DOSSIER_TEMP + SEPARATOR);
	}

	static public String getDossierActesSignification(String pIdSignification)
	{
		return creerDossierSiInexistant(getDossierActes() + pIdSignification + SEPARATOR);
	}
	
	static public String[] getCommandeExe(String pNomProgramme) {
		// Gives { full program path, root }, so the root is passed as the program's only
		// argument, spaces included.
		String[] commande = { new Fichier(pNomProgramme,RACINE).getCheminComplet(), RACINE };
		// Every backslash becomes a slash first, then double slashes are collapsed, so a root of
		// C:\app\ comes out as C:/app/.
		for (int i = 0; i < commande.length; i++) {
			commande[i] = commande[i].replace('\\','/');
			commande[i] = commande[i].replace("\\\\","/");
			commande[i] = commande[i].replace("//","/");
		}
		Log.getInstance().config(new Directories(),"Commande Exe : "+String.join(" ", commande));
		return commande;
	}

	/**
	 * Returns the path unchanged when the folder exists or mkdirs creates it, and null when
	 * creation fails, so the folder getters can return null.
	 */
	private static String creerDossierSiInexistant(String pChemin)
	{
		File dossier = new File(pChemin);
		if(dossier.exists()) return pChemin;
		else if(dossier.mkdirs()) return pChemin;
		return null;
	}

	/**
	 * File.delete removes only files and empty folders, and its result is ignored here.
	 */
	static public void supprimerDossier(String pChemin)
	{
		File dossier = new File(pChemin);
		dossier.delete();
	}

	static public boolean viderDossier(String pDossier, boolean pEffacerDossier)
	{
		Log.getInstance().config(new Directories(), "Vidage d'un dossier [DOSSIER= " + pDossier + "]");

		File path = new File(pDossier);
		if(! path.exists())
		{
			Log.getInstance().erreur(new Directories(), "Le dossier à vider n'existe pas [DOSSIER= " + pDossier + "]");
			return false;
		}
		else
		{
			return supprimerDossier(path, pEffacerDossier);
		}
	}

	/**
	 * pPath must be an existing folder, since listFiles returns null otherwise. Subfolders are
	 * always removed, and the folder itself only when pEffacerDossier is true. Deletion goes on
	 * after a failure, and the result is true only if every delete succeeded.
	 */
	static public boolean supprimerDossier(File pPath, boolean pEffacerDossier)
	{
		boolean resultat = true;

		for(File element : pPath.listFiles())
		{
			if(element.isDirectory()) resultat &= supprimerDossier(element, true);
			else resultat &= element.delete();
		}

		if(pEffacerDossier) resultat &= pPath.delete();

		return resultat;
	}
}
