/*
 * Runs an SIV act in seven steps: initialiser, signer, deposerSiv and then deposerEtude. Unlike
 * the third-party seizure, it takes one recipient of the plain recipient type and has no
 * service-hours check. initialiser goes straight from the recipient to the vaults. The deposit
 * steps read the vaults, files and deposits stored in the base class by the earlier steps, so they
 * must run in this order.
 */
package adec.actes;

import adec.database.objets.DbSignification;
import adec.database.objets.DbTiers;
import adec.outils.dates.DateUsAnneeMois;
import adec.signification.DepotDestinataire;
import adec.signification.DepotEtude;
import adec.signification.FichierEtude;

public class ActeSiv extends Acte
{
  
  public ActeSiv(DbSignification pSignification)
  {
    super(pSignification, 7);
  }
  
  
  public boolean initialiser()
  {
    if(!chargerDestinataire())
      return false;
    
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
  
  public boolean deposerSiv()
  {
    // Uses the recipient vault ids loaded by initialiser and the file signed by signer.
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
    // The attestation comes from deposerSiv, so this step can only follow it.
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
    if(!destinataire.charger(signification.getId(), DbTiers.TYPE_DESTINATAIRE))
      return false;
    
    // A successful load that finds no recipient still fails the act.
    if(!destinataire.isExiste())
      return false;
    
    return true;
  }
  
  private boolean preparerCoffres()
  {   
    if(!chargerCoffreEtude())
      return false;
    
    // All SIV acts of a month share one folder, "SECURACT/SIV/" followed by the month text,
    // instead of one folder per recipient.
    if(!creerRepertoireDestinataireDansCoffreEtude("SECURACT/SIV/" + (new DateUsAnneeMois()).toString()))
      return false;
    
    if(!chargerCoffreDestinataire())
      return false;
        
    return true;
  }
}
