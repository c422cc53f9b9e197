/*
 * Base class for the significations web service calls. The constructor targets the configured
 * service URL plus a method name. A subclass puts its POST fields into parametres and then calls
 * callMethode, which posts them, decodes the reply into reponse and returns true only when the
 * decoded status is OK.
 */
package adec.webservices.significations;

import adec.webservices.composants.WebserviceHttps;

import application.configuration.Configuration;

import java.util.HashMap;
import java.util.Map;

/**
* Class WebServiceSignifications <br>
* Classe mère définissant un web service
*/
public class WebServiceSignifications extends WebserviceHttps
{
  // Attributs
  protected Map<String,String> parametres;
  /**
   * Stays null until interroger succeeds, and is kept even when the status is not OK, so subclass
   * accessors need a prior call.
   */
  protected JsonSignifications reponse;

  // Constantes
  protected static final String ERROR_LOG = "errorLog";
  /**
   * Each value is a method name appended to the service URL to form the endpoint.
   */
  protected static final String CHECK_AUTH = "checkAuth";
  protected static final String GET_LIST_ID_TO_SIGNIF = "getListIdToSignif";
  protected static final String GET_INFO_SIGNIF = "getInfoSignif";
  protected static final String GET_SIGNIF = "getSignif";
  protected static final String CANCEL_SIGNIF = "cancelSignif";
  protected static final String BEGIN_SIGNIF = "beginSignif";
  protected static final String END_SIGNIF = "endSignif";
  protected static final String ROLLBACK_SIGNIF = "rollBackSignif";
  protected static final String GET_LIST_SIGNIF_HISTORY = "getListSignifHistory";
  protected static final String GET_SIGNIF_HISTORY = "getSignifHistory";

  /**
  * Constructeur
  */
  public WebServiceSignifications(String pMethode,boolean pLogError)
  {
    // For example, the configured base followed by "getSignif".
    super("Webservice des significations",Configuration.getInstance().getUrlWebserviceSignifications()+pMethode,pLogError);
    parametres = new HashMap<String,String>();
  }

  // *******************************************************************************************************
  // Méthodes protégées
  // *******************************************************************************************************
  /**
  * Template callMethode
  */
  protected boolean callMethode()
  {
    // Interroger le webservice en post
    if (!interroger(parametres))
      return false;

    // Décodage du JSON de retour
    reponse = new JsonSignifications(retour);
    // traiter returns false only when the reply does not decode; a status other than OK is caught
    // by the next check.
    if (!reponse.traiter())
      return false;

    // Vérification de la réussite du traitement
    if (!reponse.isTraitementOk())
      return false;

    return true;
  }
}
