/*
 * Fetches a signification with its document through the getSignif method and turns the document
 * part of the answer into a Fichier. After a successful call, creerFichier reads the "fichier"
 * group. With a "nom" key it builds a Fichier from the base64 content; otherwise it keeps only a
 * generation URL for a document produced later. haveFichier, getFichier and getUrlGeneration tell
 * which of the two cases applied.
 */
package adec.webservices.significations;

import adec.fichiers.Fichier;

import application.configuration.Log;

import com.google.gson.internal.LinkedTreeMap;

/**
* Class WebServiceSignificationsGetSignifInfosWithFile <br>
* Classe définissant un webservice chargé de rendre les informations d'une signification
*/
public class WebServiceSignificationsGetSignifInfosWithFile extends WebServiceSignificationsGetSignif
{
  // Attributs
  private Fichier fichier = null;

  // Constantes
  private static final String CLE_FICHIER_NOM = "nom";
  private static final String CLE_FICHIER_B64 = "base64";
  private static final String CLE_URL_GENERATION = "url";
  private static final String GROUPE_FICHIER = "fichier";

  /**
  * Constructeur
  */
  public WebServiceSignificationsGetSignifInfosWithFile()
  {
    super(GET_SIGNIF);
  }

  // *******************************************************************************************************
  // Méthodes publiques
  // *******************************************************************************************************
  /**
  * Template creerFichier
  */
  public boolean creerFichier()
  {
    Log.getInstance().info(this,"Création du fichier de l'acte");
    // Reads reponse, so call must have reached decoding first; the group is taken as a map from
    // string to string.
    LinkedTreeMap<String,String> infosFichier = (LinkedTreeMap<String,String>)reponse.getGroupe(GROUPE_FICHIER);

    // Sans nom de fichier, il s'agit d'un acte à générer plus tard
    if (!infosFichier.containsKey(CLE_FICHIER_NOM))
    {
      // On conserve l'url de génération
      urlGeneration = infosFichier.get(CLE_URL_GENERATION);
      Log.getInstance().info(this,"Il s'agit d'un acte à générer plus tard [URL_GENERATION= "+urlGeneration+"]");
      return true;
    }

    fichier = new Fichier(infosFichier.get(CLE_FICHIER_NOM));
    // fichier is assigned before decoding, so haveFichier returns true even when this step returns
    // false.
    if (!fichier.setBase64(infosFichier.get(CLE_FICHIER_B64),false))
      return false;
    Log.getInstance().info(this,"Fichier de l'acte créé [NOM= "+fichier.getNom()+"] [TAILLE= "+fichier.getTaille()+"]");

    return true;
  }

  /**
   * Stays empty unless creerFichier takes the branch without a file name.
   */
  private String urlGeneration="";
  public String getUrlGeneration()
  {
    return urlGeneration;
  }

  // *******************************************************************************************************
  // Accesseurs & Muttateurs
  // *******************************************************************************************************
  /**
  * Template haveFichier
  */
  public boolean haveFichier()
  {
    // True only once creerFichier has reached the branch with a file name.
    if (fichier != null)
      return true;
    return false;
  }

  /**
  * Template getFichier
  */
  public Fichier getFichier()
  {
    return fichier;
  }
}
