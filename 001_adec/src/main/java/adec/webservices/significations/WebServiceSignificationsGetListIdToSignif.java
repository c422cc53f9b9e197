package adec.webservices.significations;

import java.util.ArrayList;

/**
* Class WebServiceSignificationsGetListIdToSignif <br>
* Classe définissant un webservice chargé de rendre la liste des id des significations
*/
public class WebServiceSignificationsGetListIdToSignif extends WebServiceSignifications
{
  // Constantes
  private static final String GROUPE_LIST_ID = "ids";

  /**
  * Constructeur
  */
  public WebServiceSignificationsGetListIdToSignif()
  {
    // Selects the getListIdToSignif server method with error logging enabled.
    super(GET_LIST_ID_TO_SIGNIF,true);
  }

  // *******************************************************************************************************
  // Méthodes publiques
  // *******************************************************************************************************
  /**
  * Template call
  */
  public boolean call(String pRefAdec)
  {
    // Construction des paramètres
    parametres.put("ref_adec",pRefAdec);

    // Appel du web service
    if (!callMethode())
      return false;

    // On true, getListeId can read the "ids" group.
    return true;
  }

  // *******************************************************************************************************
  // Accesseurs & Muttateurs
  // *******************************************************************************************************
  /**
  * Template getListeId
  */
  public ArrayList<Double> getListeId()
  {
    // The cast is unchecked. The list is typed as Double, so an id 42 reads as 42.0 and needs
    // converting before being passed back as a String id.
    return ((ArrayList<Double>)reponse.getGroupe(GROUPE_LIST_ID));
  }
}
