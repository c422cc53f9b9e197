/*
 * Carries one signification through its stages on the server and in the vaults, and keeps the
 * state that each stage leaves for the next. The constructor builds the act, the recipient file
 * and a deposit reference. begin() reserves the signification, and end() closes it with the
 * Securact deposit id and the deposit date. Subclasses call the protected steps in order. They
 * load the recipient, check the hours, open the vaults and the folder, deposit, and then record
 * the Securact deposit and attestation. Each step returns false on failure and stores what it
 * loaded in a field that later steps read.
 */
package adec.actes;

import adec.database.objets.DbSignification;
import adec.database.objets.DbTiers;
import adec.gestionnaires.GestionnaireCoffres;
import adec.outils.dates.DateTimeTiret;
import adec.signification.DepotDestinataire;
import adec.signification.DepotEtude;
import adec.signification.FichierDestinataire;
import adec.signification.FichierEtude;
import adec.signification.SecuractAttestation;
import adec.signification.SecuractDepot;
import adec.signification.SignificationActe;
import adec.webservices.coffres.CoffreDestinataire;
import adec.webservices.coffres.CoffreEtude;
import adec.webservices.coffres.CoffreRepertoire;
import adec.webservices.securact.WebServiceSecuractIsDestinataireHorairesOk;
import adec.webservices.significations.WebServiceSignificationsBegin;
import adec.webservices.significations.WebServiceSignificationsEnd;
import adec.webservices.significations.WebServiceSignificationsRollback;

import application.configuration.Huissier;
import application.configuration.Log;

public class Acte 
{
  protected Huissier huissier;
  protected DbSignification signification;
  protected DbTiers destinataire;
  protected SignificationActe acte;

  // Webservices
  private WebServiceSignificationsBegin begin = new WebServiceSignificationsBegin();
  private WebServiceSignificationsEnd end = new WebServiceSignificationsEnd();
  private WebServiceSecuractIsDestinataireHorairesOk horaires;

  // Coffres
  protected CoffreEtude coffreEtude;
  protected CoffreDestinataire coffreDest;
  protected CoffreRepertoire repertoireDestinataireDansCoffreEtude;

  // Elements relatifs a l'acte
  protected FichierDestinataire fichierDest;
  protected FichierEtude fichierEtude;
  protected DepotDestinataire depotDest;
  protected DepotEtude depotEtude;

  // Objets Securact
  protected SecuractDepot securactDepot;
  protected SecuractAttestation securactAttestation;

  /**
   * Identifies this deposit and is passed to Securact when the deposit is recorded.
   */
  private String referenceDepot;
  /**
   * Count supplied by the subclass and returned as is by getNbEtapes.
   */
  private int nbEtapes;
  
  
  public Acte(DbSignification pSignification, int pNbEtapes)
  {
    signification = pSignification;
    nbEtapes = pNbEtapes;
    huissier = Huissier.getInstance();
    acte = new SignificationActe(pSignification.getInfos());
    fichierDest = new FichierDestinataire(signification);
    // Joins the case reference, the act id and the current date-time with underscores, so "D12"
    // and act "5" give "D12_5_" followed by the date-time text.
    referenceDepot = signification.getRefDossier() + "_" + acte.getId() + "_" + (new DateTimeTiret()).toString();
    Log.getInstance().info(this, "Référence de dépot : " + referenceDepot);
  }
  
  public boolean begin()
  {
    // Each call replaces the field, so isReserve reports on the most recent reservation attempt.
    begin = new WebServiceSignificationsBegin();
    if(!begin.call(signification.getIdSignification(), huissier.getIdHuissier()))
      return false;
    
    return true;
  }
  
  public void rollback()
  {
    WebServiceSignificationsRollback rollback = new WebServiceSignificationsRollback();
    rollback.call(signification.getIdSignification());
  }
  
  public boolean end()
  {
    end = new WebServiceSignificationsEnd();
    // Needs securactDepot and depotDest, which exist only after the recipient deposit and
    // ajoutDepotSecuract have run.
    if(!end.call(signification.getIdSignification(), huissier.getIdHuissier(), securactDepot.getIdDepot(), depotDest.getDateDepot()))
      return false;
    
    return true;
  }
  
  protected boolean verifierHorairesSignification()
  {
    // With the bypass, no hours request is made and horaires is not set by this method.
    if(huissier.haveByPass())
      return true;
    
    // Reads destinataire, so the subclass must load the recipient before calling this.
    horaires = new WebServiceSecuractIsDestinataireHorairesOk(huissier.getReferenceAdec());
    if(!horaires.call(destinataire.getIdTiers(), acte.getId()))
      return false;
    
    return true;
  }
  
  protected boolean chargerCoffreEtude()
  {
    // The manager returns null when the vault cannot be loaded, and that null is turned into false
    // here.
    coffreEtude = GestionnaireCoffres.getInstance().chargerCoffreEtude(signification.getRefAdec(), huissier.getSerialCertificat());
    if(coffreEtude == null)
      return false;
    
    return true;
  }
  
  protected boolean creerRepertoireDestinataireDansCoffreEtude(String pChemin)
  {
    // Uses coffreEtude, so chargerCoffreEtude must succeed first. The folder becomes the container
    // id given to Securact.
    repertoireDestinataireDansCoffreEtude = GestionnaireCoffres.getInstance().chargerRepertoireDestinataireDansCoffreEtude(coffreEtude, pChemin);
    if(repertoireDestinataireDansCoffreEtude == null)
      return false;
    
    return true;
  }
  
  protected boolean chargerCoffreDestinataire()
  {
    // Needs destinataire to be loaded. Its CFEC and CFE ids are later passed to the recipient
    // deposit.
    coffreDest = GestionnaireCoffres.getInstance().chargerCoffreDestinataire(destinataire, huissier.getSerialCertificat());
    if(coffreDest == null)
      return false;
    
    return true;
  }
  
  protected boolean ajoutDepotSecuract()
  {
    // Reads depotDest and the recipient folder, so it must run after the recipient deposit and
    // after the vaults are prepared. It sets securactDepot, whose id end() and the attestation
    // need.
    securactDepot = new SecuractDepot(signification, destinataire, acte, fichierDest);
    if(!securactDepot.enregistrer(huissier.getReferenceAdec(), 
                                       huissier.getIdHuissier(), 
                                       depotDest.getIdArchiveCfe(), 
                                       repertoireDestinataireDansCoffreEtude.getIdConteneur(), 
                                       referenceDepot, 
                                       depotDest.getDateDepot()))
      return false;
    
    return true;
  }
  
  protected boolean ajoutAttestationDepotSecuract()
  {
    // Must follow ajoutDepotSecuract, because the attestation is linked to that deposit id, and it
    // needs the study file and study deposit.
    securactAttestation = new SecuractAttestation(signification, fichierEtude, depotDest, depotEtude);
    if(!securactAttestation.enregistrer(huissier.getReferenceAdec(), securactDepot.getIdDepot()))
      return false;
    
    return true;
  }

  public int getNbEtapes()
  {
    return nbEtapes;
  }
  
  /**
   * The signification date is the recipient deposit date, the same value sent to Securact and to
   * end().
   */
  public String getDateSignification()
  {
    return depotDest.getDateDepot();
  }
  
  public boolean isReserve()
  {
    return begin.isReserve();
  }
  
  public boolean isConfirme()
  {
    return end.isCloture();
  }
  
  public boolean isHorairesSignificationOk()
  {
    // The bypass is checked first because horaires is never set when the bypass skips the request.
    return huissier.haveByPass() ? true : horaires.isCorrect();
  }
  
  public String getHorairesSignificationAvertissement()
  {
    return horaires.getAvertissement();
  }
}
