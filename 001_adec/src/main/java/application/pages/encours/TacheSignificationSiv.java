/*
 * Runs one SIV signification as a fixed chain of steps on an ActeSiv: reservation, SIV
 * habilitation check, initialisation, qualified signature, deposit in the SIV vault, deposit in
 * the study's vault, then confirmation. Before each step, etapeSuivante from the parent
 * TacheSignification announces it. The first step that returns false ends the run through erreur,
 * occupe or avertissement. Success ends through termine with the acte's signification date. The
 * boolean returned here is what TacheSignifications uses to decide whether the rest of the batch
 * goes on.
 */
package application.pages.encours;

import adec.actes.ActeSiv;
import adec.database.objets.DbSignification;
import adec.gestionnaires.GestionnaireHabilitationSiv;

/**
 * Signification SIV
 */

public class TacheSignificationSiv extends TacheSignification {


    //_____________________________________________________________________________________________________________
    //
    //          Constructeurs
    //_____________________________________________________________________________________________________________


    public TacheSignificationSiv(TacheSignifications pTache, DbSignification pSignification) {
        super(pTache, pSignification) ;
    }


    //_____________________________________________________________________________________________________________
    //
    //          Méthode d'exécution de la tache
    //_____________________________________________________________________________________________________________


    public boolean executer() {

        //------------------------------------
        // Initialisations
        //------------------------------------

        ActeSiv acte = new ActeSiv(signification) ;
        // The acte gives its own step count, which sizes the progress display before the first
        // etapeSuivante moves it forward.
        super.setNouvelleSignification(acte.getNbEtapes()) ;


        //------------------------------------
        // Début - Réservation de l'acte
        //------------------------------------

        super.etapeSuivante("Réservation de la signification");
        // A false from begin is a technical failure. A successful begin that still leaves
        // isReserve false means another bailiff holds the acte, so the run ends through occupe
        // rather than as an error.
        if (!acte.begin())
            return super.erreur(acte, "Erreur de réservation de la signification") ;

        // Cas où un autre huissier est en train de signifier l'acte (réservation impossible)
        if (!acte.isReserve())
            return super.occupe() ;


        //------------------------------------
        // Vérification de l'habilitation SIV
        //------------------------------------

        if (!GestionnaireHabilitationSiv.getInstance().verifier(signification.getIdSignification()))
            return super.erreur(acte, "Erreur de vérification de votre habilitation au SIV");
        // verifier must run first for this signification id; isHabilite then reads the result it
        // left in the shared singleton, which TacheSignifications resets at the start of each
        // batch.
        if (!GestionnaireHabilitationSiv.getInstance().isHabilite()) {
            // A missing habilitation code is reported as a warning with STATUT_HABILITATION, which
            // TblResultatStatut shows in orange as "Code Habilitation SIV non renseigné", not as a
            // red error.
            return super.avertissement(acte, TblResultatStatut.STATUT_HABILITATION,
                                      "Il est nécessaire que vous renseigniez votre code Habilitation sur le portail SIV") ;
        }

        // The remaining steps depend on each other in this order: the acte is signed before any
        // deposit, and the study deposit comes after the SIV deposit.
        super.etapeSuivante("Initialisation de la signification");
        if (!acte.initialiser())
            return super.erreur(acte, "Erreur d'initialisation de la signification") ;

        super.etapeSuivante("Signature qualifiée de l'acte");
        if (!acte.signer())
            return super.erreur(acte, "Erreur de signature de l'acte") ;

        super.etapeSuivante("Dépot de l'acte dans le coffre du SIV");
        if (!acte.deposerSiv())
            return super.erreur(acte, "Erreur de dépot dans le coffre du SIV") ;

        super.etapeSuivante("Dépot de l'acte + attestation de dépot dans votre coffre");
        if (!acte.deposerEtude())
            return super.erreur(acte, "Erreur de dépot dans votre coffre") ;

        super.etapeSuivante("Confirmation de la signification");
        // end can return true while the server still has not recorded the acte, so isConfirme is
        // checked separately below and also counts as an error.
        if (!acte.end())
            return super.erreur(acte, "Erreur de validation de la signification") ;

        // L'acte n'a pas été correctement enregistré
        if (!acte.isConfirme())
            return super.erreur(acte, "Erreur de confirmation de la signification") ;


        //------------------------------------
        // Fin - Signification acte réussie
        //------------------------------------

        super.etapeSuivante("Signification complète");
        // The acte's signification date is passed on so the result row can show when the act was
        // recorded instead of when the task started.
        return super.termine(acte.getDateSignification()) ;


    }

}
