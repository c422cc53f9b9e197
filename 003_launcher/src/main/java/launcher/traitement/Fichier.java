/*
 * Represents a named file inside a folder. Its full path is the folder and the name joined as they
 * stand, and size and existence are read through a lazily created File.
 */
package launcher.traitement;

import java.io.File;

import launcher.Vars;

/*
 * Classe propre à la manipulation des fichiers
 */
public class Fichier {

    private String nom;
    private String dossier;
    private File file = null;

    public Fichier(String pNom) {
        this.nom = pNom;
        // Reads the root at construction time, so Directories must be set up before this
        // constructor is used.
        this.dossier = Directories.getRacine();

        Vars.trace("Instanciation d'un fichier [NOM= " + nom + "] [DOSSIER= " + dossier + "]");
    }

    public Fichier(String pNom, String pDossier) {
        this.nom = pNom;
        this.dossier = pDossier;

        Vars.trace("Instanciation d'un fichier [NOM= " + nom + "] [DOSSIER= " + dossier + "]");
    }

    /**
     * Same as the two-argument constructor but without the trace. The boolean's value is never
     * read.
     */
    public Fichier(String pNom, String pDossier, boolean pNoLog) {
        this.nom = pNom;
        this.dossier = pDossier;
    }

    public void changerNom(String pNom) {
        this.nom = pNom;
    }

    public String getNom() {
        return nom;
    }

    public String getCheminComplet() {
        // Plain concatenation with no separator added, so dossier must already end with one.
        // Example: "C:/app/" plus "hub.jar" gives "C:/app/hub.jar".
        return dossier + nom;
    }

    private File getFile() {
        // The File is built on the first call and kept. A later changerNom does not change what
        // getTaille and isExiste look at.
        if (file == null) {
            file = new File(getCheminComplet());
        }
        return file;
    }

    public long getTaille() {
        return getFile().length();
    }

    public boolean isExiste() {
        return getFile().exists();
    }
}
