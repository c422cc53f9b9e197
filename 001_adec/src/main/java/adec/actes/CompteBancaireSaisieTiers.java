/*
 * Asks the server whether the bank account is filled in for a third-party seizure. It sends the
 * signification id and ADEC reference, accepts the reply only when STATUT is "OK", and reads the
 * answer from COMPTE_RENSEIGNE.
 */
package adec.actes;

import adec.cfe.CfeRequete;

import application.configuration.Configuration;
import application.configuration.Huissier;

public class CompteBancaireSaisieTiers extends CfeRequete
{
  public CompteBancaireSaisieTiers(String pIdSignification)
  {
    super(Configuration.getInstance().getUrlSaisieTiersVerificationCompteBancaire(), false);
    
    fields.put("id_signification", pIdSignification);
    fields.put("ref_adec", Huissier.getInstance().getReferenceAdec());
    
    headersRecup.add("STATUT");
    headersRecup.add("COMPTE_RENSEIGNE");
  }
  
  
  public boolean interroger()
  {
    if(!requetePost())
      return false;
    
    if(!resultat())
      return false;
    
    return true;
  }
  
  private boolean resultat()
  {
   if(headers.get("STATUT") == null || !headers.get("STATUT").equals("OK"))
      return false;
   
   return true;
  }
  
  /**
   * Meaningful only after interroger has returned true. Any value other than "OK" means the
   * account is not filled in.
   */
  public boolean isCompteRenseigne()
  {
    return headers.get("COMPTE_RENSEIGNE").equals("OK");
  }
}
