/*
 * Runs a third-party seizure act in seven steps: initialiser, signer, deposerTiers and then
 * deposerEtude. The recipient is looked up first as a bank and then as a CPAM. Its service hours
 * are checked before the vaults are opened. The signed file is deposited in the recipient vault
 * and recorded in Securact, then combined with the deposit attestation for the study vault.
 */
package adec.actes;

import adec.database.objets.DbSignification;
import adec.database.objets.DbTiers;
import adec.outils.dates.DateUsAnneeMois;
import adec.signification.DepotDestinataire;
import adec.signification.DepotEtude;
import adec.signification.FichierEtude;

public class ActeSaisieTiers  extends Acte
{
  
  public ActeSaisieTiers(DbSignification pSignification)
  {
    super(pSignification, 7);
  }
  
  
  
  public boolean initialiser()
  {
    if(!chargerDestinataire())
      return false;
    
    if(!verifierHorairesSignification())
      return false;
    
    // Hors horaires : on s'arrete sans preparer les coffres
    if(!isHorairesSignificationOk())
      return true;
    
    if(!preparerCoffres())
      return false;
    
    return true;
  }
  
  public boolean signer()
  {
    if(!fichierDest.recupererActe())
      return false;
        
    if(!fichierDest.convertirActe())
      return false;
    
    if(!fichierDest.signerActe())
      return false;
    
    return true;
  }
  
  public boolean deposerTiers()
  {
    // Needs the recipient vault from initialiser and the signed file from signer.
    depotDest = new DepotDestinataire(destinataire, acte, fichierDest, coffreDest.getIdCfec(), coffreDest.getIdCfe(), "-1");
    if(!depotDest.deposer())
      return false;
    
    if(!depotDest.creerAttestationDepot())
      return false;
    
    if(!ajoutDepotSecuract())
      return false;
    
    return true;
  }
  
  public boolean deposerEtude()
  {
    fichierEtude = new FichierEtude(fichierDest);
    // Builds the study file from the signed PDFs and the attestation made by deposerTiers, which
    // therefore must run first.
    if(!fichierEtude.creer(fichierDest.getPdfs(), depotDest.getAttestationDepot()))
      return false;
    
    depotEtude = new DepotEtude(destinataire, acte, fichierEtude, coffreEtude, repertoireDestinataireDansCoffreEtude, depotDest.getIdArchiveCfe());
    if(!depotEtude.deposer())
      return false;
    
    if(!ajoutAttestationDepotSecuract())
      return false;
    
    return true;
  }
  
  
  private boolean chargerDestinataire()
  {
    destinataire = new DbTiers();
    // A load error aborts at once. When no bank is found, the same object is reloaded as a CPAM.
    if(!destinataire.charger(signification.getId(), DbTiers.TYPE_BANQUE))
      return false;
    
    if(destinataire.isExiste())
      return true;
    
    if(!destinataire.charger(signification.getId(), DbTiers.TYPE_CPAM))
      return false;
    
    if(destinataire.isExiste())
      return true;
    
    // Neither a bank nor a CPAM exists, so the act has no recipient.
    return false;
  }
  
  private boolean preparerCoffres()
  {   
    if(!chargerCoffreEtude())
      return false;
    
    // One folder per recipient name and month under SECURACT, built as "SECURACT/", then the name,
    // "/" and the month text.
    if(!creerRepertoireDestinataireDansCoffreEtude("SECURACT/" + destinataire.getNom() + "/" + (new DateUsAnneeMois()).toString()))
      return false;
    
    if(!chargerCoffreDestinataire())
      return false;
    
    return true;
  }
}
