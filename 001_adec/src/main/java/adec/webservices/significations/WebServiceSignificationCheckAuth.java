package adec.webservices.significations;

/**
* Class WebServiceSignificationCheckAuth <br>
* Classe définissant un webservice chargé de checker le token huissier
*/
public class WebServiceSignificationCheckAuth extends WebServiceSignifications
{
  // Constantes
  private static final String CLE_EXISTE = "exist";
  private static final String CLE_ID_HUISSIER = "id_huissier";
  private static final String CLE_NOM = "nom";
  private static final String CLE_PRENOM = "prenom";
  private static final String CLE_REF_ADEC = "ref_adec";

  /**
  * Constructeur
  */
  public WebServiceSignificationCheckAuth()
  {
    // Selects the checkAuth server method and passes true as pLogError.
    super(CHECK_AUTH,true);
  }

  // *******************************************************************************************************
  // Méthodes publiques
  // *******************************************************************************************************
  /**
  * Template call
  */
  public boolean call(String pSerial,String pEmail)
  {
    // Construction des paramètres
    parametres.put("serial",pSerial);
    // "serial" and "mail" are the POST keys checkAuth receives.
    parametres.put("mail",pEmail);

    // Appel du web service
    if (!callMethode())
      return false;

    // false covers transport, decoding and a non-OK status alike. The accessors below read reponse
    // and are meaningful only after a true return.
    return true;
  }

  // *******************************************************************************************************
  // Accesseurs & Muttateurs
  // *******************************************************************************************************
  /**
  * Template isHuissierExiste
  */
  public boolean isHuissierExiste()
  {
    // Only the literal "true" counts. "1" or "TRUE" read as false.
    return (reponse.getValeur(CLE_EXISTE).equals("true"));
  }

  /**
  * Template isIdHuissierConfigure
  */
  public boolean isIdHuissierConfigure()
  {
    // An id of "0" marks a huissier with no id configured. Any other value, an empty string
    // included, counts as configured.
    return (!getIdHuissier().equals("0"));
  }

  /**
  * Template getIdHuissier
  */
  public String getIdHuissier()
  {
    return (reponse.getValeur(CLE_ID_HUISSIER));
  }

  /**
  * Template getNom
  */
  public String getNom()
  {
    return (reponse.getValeur(CLE_NOM));
  }

  /**
  * Template getPrenom
  */
  public String getPrenom()
  {
    return (reponse.getValeur(CLE_PRENOM));
  }

  /**
  * Template getReferenceAdec
  */
  public String getReferenceAdec()
  {
    return (reponse.getValeur(CLE_REF_ADEC));
  }
}
