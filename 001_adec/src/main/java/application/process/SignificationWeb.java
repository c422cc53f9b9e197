package application.process;

import adec.database.objets.DbSignification;
import adec.database.objets.DbTiers;
import adec.fichiers.Fichier;
import adec.webservices.significations.WebServiceSignificationsGetSignif;
import adec.webservices.significations.WebServiceSignificationsGetSignifInfosWithFile;

import application.configuration.Directories;
import application.configuration.Log;

import com.google.gson.internal.LinkedTreeMap;

/**
 * Représentation d'une signification sur le web :
 *
 * - Téléchargement des ID de toutes les significations du webservice
 * - Comparaison des ID avec ceux stockés en local
 * - Pour les nouvelles significations, télécharger les informations et le fichier local
 *
 */
public class SignificationWeb extends DbSignification {

    /*
     ***************************************************************************
     Variables privées
     ***************************************************************************
     */
    private WebServiceSignificationsGetSignifInfosWithFile wsInfos;
    /**
     * Web service id kept as a string. It names the acte folder and is the first value passed to
     * nouvelle().
     */
    private String                                         idWeb;
    /**
     * Set by the synchronisation when no local signification has this id.
     */
    private boolean toCreate;

    /*
     ***************************************************************************
     Constructeur de la classe
     ***************************************************************************
     */
    /**
     * Construction de la classe à partir de l'id by_t_signifiaction sur le webservice
     *
     * @param pId
     */
    public SignificationWeb(String pId) {
        // Référence de classe
        idWeb = pId;

        // Initialiser le webservice d'infos sur la classe
        wsInfos = new WebServiceSignificationsGetSignifInfosWithFile();

        // Non marqué à créer
        toCreate = false;
    }

    /*
     ***************************************************************************
     METHODES
     ***************************************************************************
     */
    /**
     * Création de la signification en local =>
     *
     * - Création du fichier de l'acte dans le dossier de la signification
     * - Création de l'enregistrement en base de données
     * - Création des destinataires en base de données
     *
     * @return
     */
    public boolean creerLocale() {
        Log.getInstance().separateur();
        Log.getInstance().info(this, "Création de la signification locale");

        // Récupérer les informations sur la signification et la téléchargement du fichier local
        if (!wsInfos.call(idWeb)) {
            return false;
        }

        // Créer le fichier temporaire
        if (!wsInfos.creerFichier()) {
            return false;
        }

        // Récuperer le nom du fichier
        String nomFichier = "";
        // The file name stays empty when the web service sends no file, and it is stored empty.
        if (wsInfos.haveFichier()) {
            // Copier le fichier vers le dossier de la signification avec le nom d'origine
            Fichier fichierTemp = wsInfos.getFichier();
            // The copy keeps the temporary file's name and goes into the per-id acte folder, the
            // same folder ServiceVisualisationActe reads from.
            Fichier fichierActe = new Fichier(fichierTemp.getNom(), Directories.getDossierActesSignification(idWeb));
            
            if (!fichierTemp.copier(fichierActe.getCheminComplet())) {
                return false;
            }

            // Mettre à jour le nom du fichier
            nomFichier = fichierActe.getNom();
        }

        // Créer la signification dans la base de données
        nouvelle(idWeb, 
                 wsInfos.getService(), 
                 wsInfos.getDateDepot(), 
                 wsInfos.getRefAdec(), 
                 wsInfos.getReferenceDossier(), 
                 wsInfos.getIntervenant(), 
                 wsInfos.getIdActe(), 
                 wsInfos.getLibelleActe(), 
                 nomFichier,
                 wsInfos.getUrlGeneration());
        
        // Saved before the recipients, which are linked through getId(). If saving fails after the
        // copy, the file remains in the acte folder with no database record.
        if (!enregistrer()) {
            return false;
        }

        // Récuperer les destinataires dans les informations reçues par le WebService
        for (LinkedTreeMap<String, String> destInfos : wsInfos.getDestinataires()) {
            // Créer le destinataire
            DbTiers tiers = new DbTiers();
            // Recipient fields are read by key from the map sent by the web service. A missing key
            // gives null.
            tiers.nouveau(getId(),
                          destInfos.get(WebServiceSignificationsGetSignif.CLE_TIERS_ID),
                          destInfos.get(WebServiceSignificationsGetSignif.CLE_TIERS_TYPE),
                          destInfos.get(WebServiceSignificationsGetSignif.CLE_TIERS_NOM),
                          destInfos.get(WebServiceSignificationsGetSignif.CLE_TIERS_MODE));

            // L'enregistrer en base de données
            if (!tiers.enregistrer()) {
                // A failing recipient stops the loop. The signification and the recipients saved
                // before it remain.
                return false;
            }
        }

        // Terminé
        return true;
    }

    public void setToCreate() {
        toCreate = true;
    }

    public boolean haveToCreate() {
        return toCreate;
    }

    public String getIdWeb() {
        return idWeb;
    }
}
