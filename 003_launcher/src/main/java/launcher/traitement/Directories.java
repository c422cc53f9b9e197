package launcher.traitement;

import java.io.File;
import java.io.IOException;

import launcher.Vars;

/*
 *  Classe de gestion des dossiers
 */
public class Directories {

    private static String RACINE; //Stocke le dossier d'exécution pour permettre une création de fichiers relatifs
    private static final String SEPARATOR = File.separator;

    /*
     * Détecte le dossier d'execution du programme
     * -Se base sur le chemin d'exécution
     */
    public static boolean detecterDossierExecution() {
        try {
            RACINE = new File(".").getCanonicalPath() + SEPARATOR;
            Vars.trace("Détection du dossier d'exécution : "+RACINE);
            return true;
        } catch (IOException e) {
            Vars.trace("Erreur de détection du path : "+e.toString());
            return false;
        }
    }

    /*
     * Remplace le dossier détecté par le dossier fourni
     */
    public static void setRacine(String pRacine) {
        System.out.println("Dossier d'exécution : " + pRacine);
        Directories.RACINE = pRacine;
    }

    public static String getRacine() {
        return RACINE;
    }

    public static String[] getCommandeExe(String pNomProgramme) {
        String[] commande = { new Fichier(pNomProgramme).getCheminComplet(), Directories.getRacine() };
        
        for (int i = 0; i < commande.length; i++) {
            commande[i] = commande[i].replace('\\', '/');
            commande[i] = commande[i].replace("\\\\", "/");
            commande[i] = commande[i].replace("//", "/");
        }
        
        Vars.trace("Commande Exe : " + String.join(" ", commande));
        return commande;
    }

}
