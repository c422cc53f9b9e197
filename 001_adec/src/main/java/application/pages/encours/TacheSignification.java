/*
 * Shared step and result handling for one signification act. setNouvelleSignification resets the
 * step count, each etapeSuivante advances it and pushes message and progress to
 * TacheSignifications, and the outcome methods store a status, date and text that are read back
 * through the getters. Only erreur returns false; reserved, warning and finished outcomes return
 * true.
 */
package application.pages.encours;

import adec.actes.Acte;
import adec.database.objets.DbSignification;
import adec.outils.dates.DateTimeSql;

import application.configuration.Log;

public class TacheSignification
{
    private TacheSignifications tache;
    protected DbSignification signification;
    private int nbEtapes;
    private int numEtape;
    /**
     * Set only by the outcome methods; before one of them runs it is 0.
     */
    private int statut;
    private String dateEvenement;
    /**
     * Holds the message for every outcome, not only for errors.
     */
    private String erreur;

    public TacheSignification(TacheSignifications pTache, DbSignification pSignification)
    {
        tache = pTache;
        signification = pSignification;
        Log.getInstance().titre("NOUVELLE SIGNIFICATION " + signification.getService());
    }

    
    protected void setNouvelleSignification(int pNbEtapes)
    {
        nbEtapes = pNbEtapes;
        numEtape = 0;
        // Reports 0 of nbEtapes so the bar restarts for each act.
        tache.updatePb(numEtape, nbEtapes);
    }
    
    protected void etapeSuivante(String pMessage)
    {
        // Incremented before reporting; with 5 steps the first call shows 1 of 5.
        numEtape++;
        tache.updateMsg(pMessage);
        tache.updatePb(numEtape, nbEtapes);
    }
    
    /**
     * STATUT_ERREUR: rolls the act back and returns false. The other outcomes return true.
     */
    protected boolean erreur(Acte pActe, String pLibelle)
    {
        statut = TblResultatStatut.STATUT_ERREUR;
        dateEvenement = new DateTimeSql().toString();
        erreur = pLibelle;
        
        pActe.rollback();
        
        return false;
    }
    
    /**
     * STATUT_RESERVE: no act is passed, so nothing is rolled back.
     */
    protected boolean occupe()
    {
        return setResultat(null, TblResultatStatut.STATUT_RESERVE, "Cet acte est déjà en cours de signification par un autre Huissier.\nVous pourrez le signifier si celui-ci ne valide pas sa signification au bout de 5 minutes", new DateTimeSql().toString());
    }
    
    /**
     * STATUT_TERMINE, with the date supplied by the act rather than the current time.
     */
    protected boolean termine(String pDateSignification)
    {
        return setResultat(null, TblResultatStatut.STATUT_TERMINE, "La signification de l'acte est terminée", pDateSignification);
    }

    protected boolean avertissement(Acte pActe, int pStatut, String pMotif)
    {
        return setResultat(pActe, pStatut, pMotif, new DateTimeSql().toString());
    }
    
    /**
     * Common path for the outcomes that return true; rolls back only when an act is given, as
     * avertissement does.
     */
    private boolean setResultat(Acte pActe, int pStatut, String pMotif, String pDateEvenement)
    {
        statut = pStatut;
        dateEvenement = pDateEvenement;
        erreur = pMotif;
        if ( pActe != null )
            pActe.rollback();
        return true;
    }

    
    
    public int getStatut() { return statut; }
    public String getDateEvenement() { return dateEvenement; }
    public String getErreur() { return erreur; }
    
    
}
