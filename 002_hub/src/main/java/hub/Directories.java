package hub;

/**
* La classe gère les dossiers utilisés pour l'exécution du Hub.
*    C'est ces dossiers qui sont donc utilisés principalement pour le loggage.
*    Le dossier racine (RACINE) est la base de tous les autres dossiers (pour l'instant aucun sous-dossier)
**/
public class Directories {
	/**
	 * Null until setRacine is called. Fichier(String) and getCommandeExe both read it, so it must
	 * be set first.
	 */
	private static String RACINE; 
	
	/**
	* Ajoute le dossier d'exécution du Hub
	*
	* @param pRacine chemin du dossier du Hub
	**/
	public static void setRacine(final String pRacine) {
        System.out.println("Dossier d'exécution : " + pRacine);
        RACINE = pRacine;
    }
    
    /**
	* Retourne le répertoire de l'exécution du Hub
	*
	* @return répertoire de l'exécution du Hub
	**/
    public static String getRacine() {
        return RACINE;
    }
    
    /**
	* Génère la commande à appeler pour exécuter un programme tout en
	*	passant le dossier d'exécution du Hub en argument du programme
	*
	* @param pNomProgramme nom du programme en .exe
	* @return la commande à passer pour l'exécution
	**/
    public static String[] getCommandeExe(String pNomProgramme)
    {
    	//obtention globale de la commande : le programme puis RACINE, chacun tel quel même avec des espaces
    	final String[] commande = { new Fichier(pNomProgramme).getCheminComplet(), RACINE };
    	//formatage
    	for (int i = 0; i < commande.length; i++) {
			commande[i] = commande[i].replace('\\', '/');
			commande[i] = commande[i].replace("\\\\", "/");
			commande[i] = commande[i].replace("//", "/");
    	}
    	//retour
    	System.out.println("Commande Exe : " + String.join(" ", commande));
    	// The started program receives the Hub folder as its only argument.
    	return commande;
	}
}
