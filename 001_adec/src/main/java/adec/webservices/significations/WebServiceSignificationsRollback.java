package adec.webservices.significations;

/**
* Class WebServiceSignificationsRollback <br>
* Classe définissant un webservice chargé de repasser un acte en signifiable
*/
public class WebServiceSignificationsRollback extends WebServiceSignifications
{
  // Constantes
  private static final String CLE_ROLLBACK = "rollback";

  /**
  * Constructeur
  */
  public WebServiceSignificationsRollback()
  {
    // Selects the rollBackSignif server method with error logging enabled.
    super(ROLLBACK_SIGNIF,true);
  }

  // *******************************************************************************************************
  // Méthodes publiques
  // *******************************************************************************************************
  /**
  * Template call
  */
  public boolean call(String pIdSignification)
  {
    // Construction des paramètres
    parametres.put("id",pIdSignification);

    // Appel du web service
    if (!callMethode())
      return false;

    return true;
  }

  // *******************************************************************************************************
  // Accesseurs & Muttateurs
  // *******************************************************************************************************
  /**
  * Template isAnnule
  */
  public boolean isAnnule()
  {
    // Reads the "rollback" key. Exactly "true" means the act is signifiable again.
    return (reponse.getValeur(CLE_ROLLBACK).equals("true"));
  }
}
