package adec.webservices.significations;

/**
* Class WebServiceSignificationsGetSignifInfos <br>
* Classe définissant un webservice chargé de rendre les informations d'une signification
*/
public class WebServiceSignificationsGetSignifInfos extends WebServiceSignificationsGetSignif
{
  /**
  * Constructeur
  */
  public WebServiceSignificationsGetSignifInfos()
  {
    // Same call and accessors as the parent. Only the server method differs.
    super(GET_INFO_SIGNIF);
  }
}
