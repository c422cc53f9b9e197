/*
 * Runs one third-party seizure act step by step: reservation, bank account check, initialisation,
 * hours check, qualified signature, deposit in the third party's vault, deposit in the user's
 * vault and confirmation. Each stage first advances the progress, and the first failing check ends
 * the act through erreur, occupe or avertissement.
 */
package application.pages.encours;

import adec.actes.ActeSaisieTiers;
import adec.database.objets.DbSignification;
import adec.gestionnaires.GestionnaireCompteBancaireSaisieTiers;

public class TacheSignificationSaisieTiers extends TacheSignification
{
    public TacheSignificationSaisieTiers(TacheSignifications pTache, DbSignification pSignification)
    {
        super(pTache, pSignification);
    }

    /**
     * Returns false only through erreur; occupe, avertissement and termine return true.
     */
    public boolean executer()
    {
        ActeSaisieTiers acteSaisieTiers = new ActeSaisieTiers(signification);

        // The act supplies the step total; etapeSuivante is called seven times on the full path,
        // so a complete run reports 7 of that total.
        super.setNouvelleSignification(acteSaisieTiers.getNbEtapes());

        super.etapeSuivante("Réservation de la signification");
        if ( !acteSaisieTiers.begin() )
            return super.erreur(acteSaisieTiers, "Erreur de réservation de la signification");
        // Reserved by someone else: reported without rollback, since occupe passes no act.
        if ( !acteSaisieTiers.isReserve() )
            return super.occupe();
        // verifier checks this signification's account; isCompteRenseigne is read only after it
        // succeeds.
        if ( !GestionnaireCompteBancaireSaisieTiers.getInstance().verifier(signification.getIdSignification()) )
            return super.erreur(acteSaisieTiers, "Erreur de vérification du renseignement de votre compte bancaire");
        // The bank account is not filled in, so the act is rolled back and the result is
        // a warning, not an error.
        if ( !GestionnaireCompteBancaireSaisieTiers.getInstance().isCompteRenseigne() )
            return super.avertissement(acteSaisieTiers, TblResultatStatut.STATUT_COMPTE_BANCAIRE, "Il est nécessaire que vous renseigniez votre compte bancaire sur le portail SAISIE-TIERS pour les versement de fonds");

        super.etapeSuivante("Initialisation de la signification");
        if ( !acteSaisieTiers.initialiser() )
            return super.erreur(acteSaisieTiers, "Erreur d'initialisation de la signification");
        // The signification time is outside the allowed hours. The act's own message is
        // shown and the act is rolled back.
        if ( !acteSaisieTiers.isHorairesSignificationOk() )
            return super.avertissement(acteSaisieTiers, TblResultatStatut.STATUT_HORAIRES, acteSaisieTiers.getHorairesSignificationAvertissement());
        super.etapeSuivante("Signature qualifiée de l'acte");
        // Signing comes after the hours check, so an act outside the allowed hours is never
        // signed.
        if ( !acteSaisieTiers.signer() )
            return super.erreur(acteSaisieTiers, "Erreur de signature de l'acte");

        super.etapeSuivante("Dépot de l'acte dans le coffre du Tiers");
        if ( !acteSaisieTiers.deposerTiers())
            return super.erreur(acteSaisieTiers, "Erreur de dépot dans le coffre du Tiers");

        super.etapeSuivante("Dépot de l'acte + attestation de dépot dans votre coffre");
        if ( !acteSaisieTiers.deposerEtude() )
            return super.erreur(acteSaisieTiers, "Erreur de dépot dans votre coffre");

        super.etapeSuivante("Confirmation de la signification");
        // Confirmation is the last step that can fail.
        if ( !acteSaisieTiers.end() )
            return super.erreur(acteSaisieTiers, "Erreur de confirmation de la signification");

        super.etapeSuivante("Signification complète");
        // The finished status carries the act's own signification date.
        return super.termine(acteSaisieTiers.getDateSignification());
    }
}
