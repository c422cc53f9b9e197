package adec.webservices.significations;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

/**
* Class WebServiceSignificationsGetListSignifHistory <br>
* Classe définissant un webservice chargé de rendre la liste des significations
*/
public class WebServiceSignificationsGetListSignifHistory extends WebServiceSignifications
{
  // Constantes
  private static final String GROUPE_LIST_SIGNIFICATIONS = "significations";

  /**
  * Constructeur
  */
  public WebServiceSignificationsGetListSignifHistory()
  {
    // Selects the getListSignifHistory server method with error logging enabled.
    super(GET_LIST_SIGNIF_HISTORY,true);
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

    // On true, getListeSignifications can read the "significations" group.
    return true;
  }

  // *******************************************************************************************************
  // Accesseurs & Muttateurs
  // *******************************************************************************************************
  /**
  * Template getListeSignifications
  */
  public ArrayList<LinkedTreeMap<String,?>> getListeSignifications()
  {
    // The cast is unchecked. Each entry is a map keyed by field name whose values can be of mixed
    // types, hence the wildcard.
    return ((ArrayList<LinkedTreeMap<String,?>>)reponse.getGroupe(GROUPE_LIST_SIGNIFICATIONS));
  }
}
