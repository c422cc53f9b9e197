package adec.webservices.significations;

/**
* Class WebServiceSignificationsEnd <br>
* Classe définissant un webservice chargé de terminer une signification réservée
*/
public class WebServiceSignificationsEnd extends WebServiceSignifications
{
  // Constantes
  private static final String CLE_CLOTURE = "cloture";

  /**
  * Constructeur
  */
  public WebServiceSignificationsEnd()
  {
    // Selects the endSignif server method with error logging enabled.
    super(END_SIGNIF,true);
  }

  // *******************************************************************************************************
  // Méthodes publiques
  // *******************************************************************************************************
  /**
  * Template call
  */
  public boolean call(String pIdSignification,String pIdHuissier,String pIdDepot,String pDateDepot)
  {
    // Construction des paramètres
    parametres.put("id",pIdSignification);
    parametres.put("id_huissier",pIdHuissier);
    // The deposit id goes under "id_depot_coffre".
    parametres.put("id_depot_coffre",pIdDepot);
    // The date is sent as given, with no formatting, under "date_signification" rather than a
    // deposit key.
    parametres.put("date_signification",pDateDepot);

    // Appel du web service
    if (!callMethode())
      return false;

    return true;
  }

  // *******************************************************************************************************
  // Accesseurs & Muttateurs
  // *******************************************************************************************************
  /**
  * Template isCloture
  */
  public boolean isCloture()
  {
    // Closure holds only if "cloture" is exactly "true".
    return (reponse.getValeur(CLE_CLOTURE).equals("true"));
  }
}
