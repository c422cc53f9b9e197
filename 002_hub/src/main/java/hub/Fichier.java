package hub;

import java.io.File;

/**
* La classe gère les fichiers de l'application. Les fichiers
*	sont uniquement des fichiers présents dans le dossier d'exécution
*	du hub
**/
public class Fichier {
	private String nom;
	private String dossier;
	private File file = null;
	
	/**
	* Classe fichier spécialisée aux fichier des racines
	*
	* @param pNom nom du fichier
	**/
	public Fichier(String pNom)
	{
		nom = pNom;
		// The folder is read once, here, so setRacine must have run before this. A later change of
		// the root does not move an existing Fichier.
		dossier = Directories.getRacine();
		System.out.println("Instanciation d'un fichier [NOM= " + nom + "] [DOSSIER= " + dossier + "]");
	}
	
	/**
	* Classe fichier
	*
	* @param pNom nom du fichier
	* @param pDossier dossier où se trouve le fichier
	**/
	public Fichier(String pNom, String pDossier)
	{
		nom = pNom;
		dossier = pDossier;
		System.out.println("Instanciation d'un fichier [NOM= " + nom + "] [DOSSIER= " + dossier + "]");
	}
	
	/**
	* Classe fichier sans affichage de réalisation de log
	*
	* @param pNom nom du fichier
	* @param pDossier dossier où se trouve le fichier
	**/
	public Fichier(String pNom, String pDossier, boolean pNoLog)
	{
		// pNoLog is never read. Only the choice of this overload suppresses the log line.
		nom = pNom;
		dossier = pDossier;
	}
	
	/**
	* Permet de modifier le nom du fichier pour sa gestion
	*
	* @param pNom nouveau nom du fichier
	**/
	public void changerNom(final String pNom) {
		nom = pNom;
	}
	
	/**
	* Retourne le répertoire du fichier
	*	dans la structure de l'application
	*
	* @return le répertoire du fichier dans la structure
	**/
	public String getDossier() {
        return dossier;
    }
    
    /**
	* Retourne le nom complet du fichier sans
	*	le répertoire complet
	*
	* @return le nom du fichier sans le répertoire complet
	**/
    public String getNom() {
        return nom;
    }
    
    /**
	* Retourne le chemin complet du fichier
	*	(répertoire suivi du nom)
	*
	* @return le chemin complet du fichier avec son nom
	**/
    public String getCheminComplet() {
        // This is plain concatenation with no separator added, so the folder must end with one.
        // For example, "C:/hub/" + "launcher.exe" gives "C:/hub/launcher.exe".
        return dossier + nom;
    }
    
    /**
	* Génère l'instance du fichier si ce dernier n'a jamais été instancié
	*	et retourne ensuite le file
	*
	* @return l'instance File du fichier
	**/
    public File getFile() {
        // The File is built once and cached. A later changerNom or a successful renommer does not
        // update it, so later calls still use the first path.
        if (file == null) {
            file = new File(getCheminComplet());
        }
        return file;
    }
    
    /**
	* Retourne la taille du fichier. 
	*
	* @return 0L si le fichier n'existe pas, sinon sa taille
	**/
    public long getTaille() {
        return getFile().length();
    }
    
    /**
	* Retoune la date de la dernière modification du fichier
	*
	* @return 0L si le fichier n'existe pas, sinon la date de la dernière modifiation du fichier
	**/
    public long getDerniereModification() {
        return getFile().lastModified();
    }
    
    /**
	* Renomme le fichier en lui attribuant le nouveau nom
	*
	* @param pNouveauChemin le nouveau chemin du fichier (nouveau nom avec répertoire)
	* @return faux s'il y a une erreur
	**/
    public boolean renommer(final String pNouveauChemin) {
    	System.out.println("Renommage du fichier [NOUVEAU_CHEMIN= " + pNouveauChemin + "]");
        // renameTo reports a failure by returning false rather than by throwing, so the result
        // must be checked.
        if (!getFile().renameTo(new File(pNouveauChemin))) {
            System.out.println("Erreur de renommage du fichier");
            return false;
        }
        return true;
    }
    
    /**
	* Supprime le fichier courrant
	*
	* @return faux s'il y a une erreur
	**/
    public boolean effacer() {
    	System.out.println("Suppression du fichier [CHEMIN= " + getCheminComplet() + "]");
        if (!getFile().delete()) {
            System.out.println("Erreur de suppression du fichier");
            return false;
        }
        return true;
    }
    
    /**
	* Contrôle sur le fichier existe ou non
	*
	* @return true si le fichier existe, sinon faux
	**/
    public boolean isExiste() {
        return getFile().exists();
    }
}
