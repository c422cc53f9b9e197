package adec.webservices.significations;

/**
* Class WebServiceSignificationsBegin <br>
* Classe définissant un webservice chargé de réserver une signification
*/
public class WebServiceSignificationsBegin extends WebServiceSignifications
{
  // Constantes
  private static final String CLE_RESERVE = "reserve";

  /**
  * Constructeur
  */
  public WebServiceSignificationsBegin()
  {
    // Selects the beginSignif server method with error logging enabled.
    super(BEGIN_SIGNIF,true);
  }

  // *******************************************************************************************************
  // Méthodes publiques
  // *******************************************************************************************************
  /**
  * Template call
  */
  public boolean call(String pIdSignification,String pIdHuissier)
  {
    // Construction des paramètres
    parametres.put("id",pIdSignification);
    // "id" is the signification and "id_huissier" the one reserving it.
    parametres.put("id_huissier",pIdHuissier);

    // Appel du web service
    if (!callMethode())
      return false;

    return true;
  }

  // *******************************************************************************************************
  // Accesseurs & Muttateurs
  // *******************************************************************************************************
  /**
  * Template isReserve
  */
  public boolean isReserve()
  {
    // Reservation holds only if "reserve" is exactly "true". A call that returned true can still
    // report false here.
    return (reponse.getValeur(CLE_RESERVE).equals("true"));
  }
}
