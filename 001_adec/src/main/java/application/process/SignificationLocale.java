package application.process;

import adec.database.managers.ManagerTiers;
import adec.database.objets.DbSignification;

import application.configuration.Log;

import java.util.Map;

/**
 * Représentation d'une signification stockée en local avec ses informations
 *
 */
public class SignificationLocale extends DbSignification {

    /*
     ***************************************************************************
     CONSTRUCTEUR
     ***************************************************************************
     */
    /**
     * Constructeur de la signification
     */
    public SignificationLocale(Map<String, String> pInfos) {
        super(pInfos);
    }

    /**
     * Suppression de la signification
     *
     * @return
     */
    public boolean supprimerLocale() {
        Log.getInstance().separateur();
        Log.getInstance().info(this, "Suppression de la signification locale");
        // Delete tous les destinataires de la signification
        if (!ManagerTiers.getInstance().supprimerParIdSignification(getId())) {
            // Recipients are deleted before the signification. If the second delete fails, the
            // signification remains without its recipients.
            return false;
        }

        // Puis supprimer la signification dans la base de données
        if (!supprimerParId()) {
            return false;
        }

        // Terminé
        return true;
    }
}
