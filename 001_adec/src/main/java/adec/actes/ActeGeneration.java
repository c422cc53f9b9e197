/*
 * Asks the server to generate an act for a signification and bailiff by sending a POST through
 * CfeRequete. It accepts the reply only when the STATUT header is exactly "OK", names the file
 * from the NOM header and fills it from the base64 body.
 */
package adec.actes;

import adec.cfe.CfeRequete;
import adec.fichiers.Fichier;

import application.configuration.Huissier;
import application.configuration.Log;

public class ActeGeneration extends CfeRequete
{
  private Fichier fichierActe;
  
  
  public ActeGeneration(String pUrlGeneration, String pIdSignification)
  {
    super(pUrlGeneration, false);
    fields.put("id_signification", pIdSignification);
    fields.put("id_huissier", Huissier.getInstance().getIdHuissier());
    
    // Only headers listed here are captured into headers after the request.
    headersRecup.add("STATUT");
    headersRecup.add("NOM");
  }
  
  
  public boolean generer()
  {    
    if(!requetePost())
      return false;
    
    if(!resultat())
      return false;
    
    if(!recupererActe())
      return false;
    
    return true;
  }
  
  private boolean resultat()
  {
   // The null test comes first so that a missing header fails instead of throwing. Any reply other
   // than "OK" leaves fichierActe unset.
   if(headers.get("STATUT") == null || !headers.get("STATUT").equals("OK"))
      return false;
   
   fichierActe = new Fichier(headers.get("NOM"));
   return true;
  }
  
  private boolean recupererActe()
  {
    // Decodes the response body into the file named by NOM, so resultat must run first.
    if(!fichierActe.setBase64(body, false))
    {
      Log.getInstance().erreur(this, "Erreur de génération de l'acte : " + fichierActe.getNom());
      return false;
    }
    Log.getInstance().info(this, "Génération de l'acte : OK [NOM= " + fichierActe.getNom() + "]");
    
    return true;
  }
  
  /**
   * Returns null until generer has passed resultat.
   */
  public Fichier getFichier()
  {
    return fichierActe;
  }
}
