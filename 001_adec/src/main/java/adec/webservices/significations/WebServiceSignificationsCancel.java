package adec.webservices.significations;

/**
* Class WebServiceSignificationsCancel <br>
* Classe définissant un webservice chargé d'annuler une signification
*/
public class WebServiceSignificationsCancel extends WebServiceSignifications
{
  // Constantes
  private static final String CLE_ANNULE = "canceled";

  /**
  * Constructeur
  */
  public WebServiceSignificationsCancel()
  {
    // Selects the cancelSignif server method with error logging enabled.
    super(CANCEL_SIGNIF,true);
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

    // true here only means the service answered OK. Whether the cancel happened is read from
    // isAnnule.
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
    // "canceled" must be exactly "true". Any other value means the service answered OK but did not
    // cancel.
    return (reponse.getValeur(CLE_ANNULE).equals("true"));
  }
}
