/*
 * Holds one status code and its explanation text for a result row, and maps the code to a display
 * colour and label. The codes 0 to 6 are the constants below. Colour is black for in progress,
 * green for finished and red for error. All other codes, including unknown ones, are orange. The
 * label falls back to "Inconnu" for any code outside 0 to 6.
 */
package application.pages.encours;

import javafx.scene.paint.Color;

/**
 * Package-private, so only classes in this package build or read statuses.
 */
class TblResultatStatut {

    private int statut ;
    private String explication ;

    public static final int STATUT_EN_COURS = 0 ;
    public static final int STATUT_TERMINE = 1 ;
    public static final int STATUT_ERREUR = 2 ;
    public static final int STATUT_RESERVE = 3 ;
    public static final int STATUT_HORAIRES = 4 ;
    public static final int STATUT_HABILITATION = 5 ;
    public static final int STATUT_COMPTE_BANCAIRE = 6 ;


    //_____________________________________________________________________________________________________________
    //
    //          Constructeurs
    //_____________________________________________________________________________________________________________


    public TblResultatStatut(int pStatut, String pCommentaire) {
        statut = pStatut ;
        explication = pCommentaire ;
    }


    //_____________________________________________________________________________________________________________
    //
    //          Méthodes publiques
    //_____________________________________________________________________________________________________________


    public void majStatut(int pStatut, String pCommentaire) {
        // Replaces both code and text together, so an earlier explanation is never kept with a new
        // code.
        statut = pStatut ;
        explication = pCommentaire ;
    }


    //_____________________________________________________________________________________________________________
    //
    //          Accesseurs
    //_____________________________________________________________________________________________________________


    public Color getCouleur() {
        // Only the first three codes have their own colour. For example STATUT_HORAIRES (4) or a
        // code 9 both fall to the last branch and give orange.
        if (statut == STATUT_EN_COURS) return Color.BLACK ;
        else if (statut == STATUT_TERMINE) return Color.GREEN ;
        else if (statut == STATUT_ERREUR) return Color.RED ;
        else return Color.ORANGE ;
    }

    public String getLibelle() {
        // Each code from 0 to 6 has its own label; a code such as 9 gives "Inconnu".
        if (statut == STATUT_EN_COURS) return "En cours de signification" ;
        else if (statut == STATUT_TERMINE) return "Terminée" ;
        else if (statut == STATUT_ERREUR) return "Erreur" ;
        else if (statut == STATUT_RESERVE) return "Réservée par un autre huissier" ;
        else if (statut == STATUT_HORAIRES) return "En dehors des horaires de signification" ;
        else if (statut == STATUT_HABILITATION) return "Code Habilitation SIV non renseigné" ;
        else if (statut == STATUT_COMPTE_BANCAIRE) return "Compte bancaire non renseigné" ;
        else return "Inconnu" ;
    }

    public String getExplication() {
        return explication ;
    }

    /**
     * True only for STATUT_EN_COURS (0); every final status, warnings included, gives false.
     */
    public boolean isEnCours() {
        if (statut == STATUT_EN_COURS) return true ;
        return false ;
    }

}
