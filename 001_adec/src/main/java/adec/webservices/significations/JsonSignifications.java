package adec.webservices.significations;

import adec.outils.Json;

import application.configuration.Log;

/**
* Class JsonSignifications <br>
* Classe définissant la réponse du web service - Le retour est codé en JSON
*/
public class JsonSignifications extends Json
{
  // Attributs
  private boolean statut;
  private String erreur;

  // Constantes
  private static final String CLE_STATUS = "status";
  private static final String CLE_ERREUR = "error";

  /**
  * Constructeur
  */
  public JsonSignifications(String pChaine)
  {
    super(pChaine);
  }

  // *******************************************************************************************************
  // Méthodes publiques
  // *******************************************************************************************************
  /**
  * Décode la réponse et en extrait le statut et l'éventuelle erreur
  */
  public boolean traiter()
  {
    // Décodage du JSON
    if (!decoder())
      return false;

    // Statut du traitement
    Log.getInstance().info(this,"Statut de retour : "+getValeur(CLE_STATUS));
    // Only the exact string "OK" counts as success. Any other status, including "ok" in lower
    // case, leaves statut false.
    statut = (getValeur(CLE_STATUS).equals("OK"));

    // Erreur de retour
    if (!isTraitementOk())
    {
      Log.getInstance().erreur(this,"Erreur de retour : "+getValeur(CLE_ERREUR));
      // erreur is set only when the status is not OK, so after a successful decode it keeps its
      // previous value, which is null on a fresh instance.
      erreur = getValeur(CLE_ERREUR);
    }

    // true means the JSON decoded, not that the service succeeded. Callers check isTraitementOk
    // separately.
    return true;
  }

  /**
  * Template isTraitementOk
  */
  public boolean isTraitementOk()
  {
    return statut;
  }

  /**
  * Template getErreur
  */
  public String getErreur()
  {
    return erreur;
  }
}
