package adec.webservices.significations;

import application.configuration.Huissier;

/**
* Class WebServiceSignificationsException <br>
* Classe définissant un webservice chargé d'envoyer une exception au serveur ADEC
*/
public class WebServiceSignificationsException extends WebServiceSignifications
{
  /**
  * Constructeur
  */
  public WebServiceSignificationsException()
  {
    // Passes false as pLogError, unlike every other service here.
    super(ERROR_LOG,false);
  }

  // *******************************************************************************************************
  // Méthodes publiques
  // *******************************************************************************************************
  /**
  * Template call
  */
  public void call(String pMessage)
  {
    // Recherche de la configuration de l'huissier
    Huissier huissier = Huissier.getInstance();

    // Construction des paramètres
    parametres.put("ref_adec",huissier.isConfigure()?huissier.getReferenceAdec():"");
    // Without a configured huissier both identifiers go out as empty strings, so the message is
    // still sent.
    parametres.put("id_huissier",huissier.isConfigure()?huissier.getIdHuissier():"");
    // The answer is neither read (pLogError false) nor decoded, and call returns nothing, so a
    // failed report is silent to the caller.
    parametres.put("message",pMessage);

    // Appel du web service
    interroger(parametres);
  }
}
