/*
 * Asks the server whether the bailiff holds the SIV authorization for a signification. It posts
 * the signification id and ADEC reference, requires STATUT to be "OK", and exposes the HABILITE
 * header as a boolean.
 */
package adec.actes;

import adec.cfe.CfeRequete;

import application.configuration.Configuration;
import application.configuration.Huissier;

public class HabilitationSiv extends CfeRequete
{
  public HabilitationSiv(String pIdSignification)
  {
    super(Configuration.getInstance().getUrlSivVerificationHabilitation(), false);
    
    fields.put("id_signification", pIdSignification);
    fields.put("ref_adec", Huissier.getInstance().getReferenceAdec());
    
    headersRecup.add("STATUT");
    headersRecup.add("HABILITE");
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
  
  public boolean isHabilite()
  {
    // Read only after interroger succeeds. The bailiff counts as authorized only when HABILITE is
    // exactly "OK".
    return headers.get("HABILITE").equals("OK");
  }
}
