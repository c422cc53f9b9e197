package adec.webservices.significations;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

/**
* Class WebServiceSignificationsGetSignif <br>
* Classe définissant un webservice chargé de rendre les informations d'une signification
*/
public class WebServiceSignificationsGetSignif extends WebServiceSignifications
{
  // Constantes
  protected static final String CLE_EXISTE = "exist";
  protected static final String CLE_SERVICE = "service";
  protected static final String CLE_DATE_DEPOT = "date_depot";
  protected static final String CLE_ID_HUISSIER_START_SIGN = "huissier_startsign";
  protected static final String CLE_DATE_START_SIGN = "date_startsign";
  protected static final String CLE_DATE_END_SIGN = "date_end_sign";
  protected static final String CLE_DATE_SIGNIFICATION = "date_signification";
  protected static final String CLE_REF_ADEC = "ref_adec";
  protected static final String CLE_REF_DOSSIER = "dossier_ref";
  protected static final String CLE_INTERVENANT = "dossier_intervenant";
  protected static final String CLE_ID_ACTE = "id_acte";
  protected static final String CLE_LIBELLE_ACTE = "libelle_acte";
  /**
   * These four keys are public so callers can read the entries returned by getDestinataires.
   */
  public static final String CLE_TIERS_ID = "id_tiers";
  public static final String CLE_TIERS_TYPE = "type_tiers";
  public static final String CLE_TIERS_NOM = "nom";
  public static final String CLE_TIERS_MODE = "mode";
  protected static final String GROUPE_DESTINATAIRES = "destinataires";

  /**
  * Constructeur
  */
  public WebServiceSignificationsGetSignif(String pMethode)
  {
    // The method name is a parameter so getInfoSignif and getSignif share the same id parameter
    // and accessors.
    super(pMethode,true);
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

    // On true, the accessors below read the decoded response. They must not be used after a false
    // return.
    return true;
  }

  // *******************************************************************************************************
  // Accesseurs & Muttateurs
  // *******************************************************************************************************
  /**
  * Template isExiste
  */
  public boolean isExiste()
  {
    // Existence holds only if "exist" is exactly "true".
    return (reponse.getValeur(CLE_EXISTE).equals("true"));
  }

  /**
  * Template getService
  */
  public String getService()
  {
    // Returned as the raw string from the response, with no conversion.
    return (reponse.getValeur(CLE_SERVICE));
  }

  /**
  * Template getRefAdec
  */
  public String getRefAdec()
  {
    return (reponse.getValeur(CLE_REF_ADEC));
  }

  /**
  * Template getReferenceDossier
  */
  public String getReferenceDossier()
  {
    return (reponse.getValeur(CLE_REF_DOSSIER));
  }

  /**
  * Template getIntervenant
  */
  public String getIntervenant()
  {
    return (reponse.getValeur(CLE_INTERVENANT));
  }

  /**
  * Template getIdActe
  */
  public String getIdActe()
  {
    return (reponse.getValeur(CLE_ID_ACTE));
  }

  /**
  * Template getLibelleActe
  */
  public String getLibelleActe()
  {
    return (reponse.getValeur(CLE_LIBELLE_ACTE));
  }

  /**
  * Template getDateDepot
  */
  public String getDateDepot()
  {
    return (reponse.getValeur(CLE_DATE_DEPOT));
  }

  /**
  * Template getIdHuissierStartSignature
  */
  public String getIdHuissierStartSignature()
  {
    return (reponse.getValeur(CLE_ID_HUISSIER_START_SIGN));
  }

  /**
  * Template isLibre
  */
  public boolean isLibre()
  {
    // A signification is free when the id of the huissier who started signing is "0". Any other
    // value means someone has taken it.
    return (getIdHuissierStartSignature().equals("0"));
  }

  /**
   * Retrouve la date de dépôt, rendue comme date de début de signification
   */
  public String getDateDebutSignification()
  {
     return (reponse.getValeur(CLE_DATE_DEPOT));
  }

  /**
  * Retrouve la date de dépôt, rendue comme date de fin de signification
  */
  public String getDateFinSignification()
  {
     return (reponse.getValeur(CLE_DATE_DEPOT));
  }

  /**
  * Retrouve la date de dépôt, rendue comme date de signification
  */
  public String getDateSignification()
  {
    return (reponse.getValeur(CLE_DATE_DEPOT));
  }

  /**
  * Template getDestinataires
  */
  public ArrayList<LinkedTreeMap<String,String>> getDestinataires()
  {
    //..... Rendre la liste des destinataires : <id tiers,type,nom,mode adressage>
    return ((ArrayList<LinkedTreeMap<String,String>>)reponse.getGroupe(GROUPE_DESTINATAIRES));
  }
}
