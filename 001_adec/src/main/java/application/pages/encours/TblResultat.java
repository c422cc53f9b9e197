/*
 * Row model for the in-progress results table. A row is built when a signification starts, showing
 * the current time, service, file reference and an in-progress status, then fin rewrites the time
 * with the signification date and sets the final status. The status object is changed in place
 * through majStatut, so the tblStatut property keeps the same reference and does not fire a change
 * itself.
 */
package application.pages.encours;

import adec.database.objets.DbSignification;
import adec.outils.dates.DateHeureFrance;
import adec.outils.dates.DateTimeSql;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;

/**
 * Cette classe permet d'alimenter le TableView utilisé sur la page Encours pour l'affichage des résultats en cours
 */

public class TblResultat {

    /**
     * The "none" defaults never stay visible, because the constructor overwrites the three text
     * properties.
     */
    private SimpleStringProperty tblDateHeure = new SimpleStringProperty("none") ;
    private SimpleStringProperty tblService = new SimpleStringProperty("none") ;
    private SimpleStringProperty tblRefDossier = new SimpleStringProperty("none") ;
    private SimpleObjectProperty<TblResultatStatut> tblStatut = new SimpleObjectProperty<>() ;


    //_____________________________________________________________________________________________________________
    //
    //          Constructeurs
    //_____________________________________________________________________________________________________________


    public TblResultat(DbSignification pSignification) {
        tblDateHeure.set(new DateHeureFrance().toString()) ;
        tblService.set(pSignification.getService()) ;
        tblRefDossier.set(pSignification.getRefDossier()) ;
        // Every row starts as STATUT_EN_COURS with an empty comment; only fin moves it to a final
        // status.
        tblStatut.set(new TblResultatStatut(TblResultatStatut.STATUT_EN_COURS, ""));
    }


    //_____________________________________________________________________________________________________________
    //
    //          Méthodes publiques
    //_____________________________________________________________________________________________________________


    public void fin(String pDateSignification, int pStatut, String pCommentaire) {
        // The date arrives as an SQL-style string and is converted to the French display form,
        // replacing the start time set by the constructor.
        tblDateHeure.set(new DateTimeSql(pDateSignification).toDateHeureFrance()) ;
        // Mutates the existing status object; whatever displays the row must refresh for the new
        // colour and label to appear.
        tblStatut.get().majStatut(pStatut, pCommentaire) ;
    }


    //_____________________________________________________________________________________________________________
    //
    //          Accesseurs
    //_____________________________________________________________________________________________________________


    public String getTblDateHeure() {
        return tblDateHeure.get() ;
    }

    public String getTblService() {
        return tblService.get() ;
    }

    public String getTblRefDossier() {
        return tblRefDossier.get() ;
    }

    public TblResultatStatut getTblStatut() {
        return tblStatut.get() ;
    }

}
