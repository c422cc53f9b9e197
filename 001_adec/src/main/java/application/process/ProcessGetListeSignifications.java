package application.process;

import adec.database.managers.ManagerSignifications;
import adec.webservices.significations.WebServiceSignificationsGetListIdToSignif;

import application.configuration.Configuration;
import application.configuration.Huissier;
import application.configuration.Log;
import application.pages.significations.TacheSynchroSignifications;

import java.util.ArrayList;
import java.util.Map;

/**
 * Processus de synchronisation des significations :
 *
 * - GET Liste des ID sur le webservice
 * - Ajout des significations manquantes
 * - Suppression des significations inutiles
 *
 */
public class ProcessGetListeSignifications {

    /*
     ***************************************************************************
     Propriétés privées
     ***************************************************************************
     */
    private TacheSynchroSignifications tache;
    // Liste des significations sur le webservice et en local
    private ArrayList<SignificationWeb>   significationsWeb   = new ArrayList<>();
    /**
     * Filled during a run and never cleared, so a second executer() on the same instance would add
     * to the existing entries.
     */
    private ArrayList<SignificationLocale> significationsLocal = new ArrayList<>();
    // Référence ADEC
    private String refAdec;
    // Nombre de nouvelles significations
    private int nbNewSignifications = 0;

    /**
     * Constructeur de la classe appelé depuis la tache planifiée
     */
    public ProcessGetListeSignifications() {
        tache = null;
        Log.getInstance().titre("Synchronisation de la liste des significations par tache planifiée");
    }

    /**
     * Constructeur de la classe appelé depuis l'interface
     */
    public ProcessGetListeSignifications(TacheSynchroSignifications pTache) {
        tache = pTache;
        Log.getInstance().titre("Synchronisation de la liste des significations depuis l'interface");
    }

    /**
     * Exécute le processus de synchronisation
     *
     * @return False si une erreur est intervenue pendant la synchronisation
     */
    public boolean executer() {
        // Vérifier si le profil huissier est configuré
        if (!Huissier.getInstance().isConfigure()) {
            // Skipped runs return true. The result reports errors, not whether a synchronisation
            // took place.
            Log.getInstance().info(this, "Aucun profil Huissier n'est configuré ==> annulation");
            return true;
        }
        // Verifier si la synchro est autorisé par la page courante
        if (!Huissier.getInstance().canSynchronise()) {
            Log.getInstance().info(this, "Interdiction de synchroniser les significations, la page en cours ne le permet pas");
            return true;
        }
        // Si une autre synchro est en cours => annuler (vérification et marquage sous un même verrou)
        synchronized (Configuration.getInstance()) {
            if (Configuration.getInstance().isSynchroRunning()) {
                // The running flag in Configuration prevents overlapping synchronisations, whether
                // they come from the scheduled task or from the interface.
                Log.getInstance().info(this, "Une synchronisation est déja en cours");
                return true;
            }
            // Récupérer la référence du profil huissier
            refAdec = Huissier.getInstance().getReferenceAdec();

            // Synchro en cours
            Configuration.getInstance().setSynchroRunning(true);
        }

        // Executer la synchro
        try {
            return traitement();
        } finally {
            // Fin de la synchronisation, même sur une exception
            synchronized (Configuration.getInstance()) {
                Configuration.getInstance().setSynchroRunning(false);
            }
        }
    }

    /**
     * Traitement complet de la synchronisation
     *
     * @return
     */
    private boolean traitement() {
        // Récupération de la liste des signifirations sur le webservice
        if (!recupererListeSignificationsWebservice()) {
            // Steps run in this order and the first failure stops the rest. Work already done by
            // earlier steps is kept.
            return false;
        }

        // Récupération de la liste des significations locales
        if (!recupererListeSignificationsLocales()) {
            return false;
        }

        // Supprimer les vieilles significations (absentes du webservice)
        if (!supprimerVieillesSignifications()) {
            // Deleted entries stay in significationsLocal, but they can never match a web id, so
            // the count of new significations is not affected.
            return false;
        }

        // Recensement des nouvelles significations
        recenserNouvellesSignifications();

        // Création des nouvelles significations
        if (!creerNouvellesSignifications()) {
            return false;
        }

        return true;
    }

    /**
     * Récupère la liste des identifiants de toutes les significations sur le webservice
     *
     * Ceci est fait dans le but de vérifier si y a des nouvelles significations et donc si il faut déclencher la procédure de
     * téléchargement de toutes les informations
     *
     * @return False si une erreur est intervenue
     */
    private boolean recupererListeSignificationsWebservice() {
        Log.getInstance().separateur();
        Log.getInstance().info(this, "Récupération de la liste des significations sur le Webservice");

        // Récupérer la liste des # id_to_signif sur le webservice
        WebServiceSignificationsGetListIdToSignif wsListId = new WebServiceSignificationsGetListIdToSignif();

        // Lancement du call du webservice
        if (!wsListId.call(refAdec)) {
            return false;
        }

        // Récupération de la liste
        ArrayList<Double> liste = wsListId.getListeId();

        // An empty web list leaves significationsWeb empty, so the deletion step then removes
        // every local signification.
        if (liste.size() == 0) {
            return true;
        }

        // Parcourir la liste pour remplir le tableau des informations sur les significations
        for (Double id : liste) {
            // Ids arrive as Double, and intValue() keeps only the integer part. For example 42.0
            // becomes "42", which matches the local string ids, and 42.7 also becomes "42".
            significationsWeb.add(new SignificationWeb(String.valueOf(id.intValue())));
        }

        // Terminé
        return true;
    }

    /**
     * Récupération de la liste des significations locales
     *
     * @return false si une erreur est intervenue
     */
    private boolean recupererListeSignificationsLocales() {
        Log.getInstance().separateur();
        Log.getInstance().info(this, "Récupération de la liste des significations locales");

        // Récupérer et charger la liste des significations
        if (!ManagerSignifications.getInstance().chargerToutes()) {
            return false;
        }

        // recenser les résuktats
        for (Map<String, String> infos : ManagerSignifications.getInstance().getResultats()) {
            significationsLocal.add(new SignificationLocale(infos));
        }

        // Terminé
        return true;
    }

    /**
     * Suppression des significations locales qui ne sont plus dans la liste des significations du web-service
     *
     * @return false si une erreur est intervenue
     */
    private boolean supprimerVieillesSignifications() {
        Log.getInstance().separateur();
        Log.getInstance().info(this, "Suppression des vieilles significations");

        // Parcourir la liste des informations locales
        for (SignificationLocale signifLocale : significationsLocal) {
            // Si aucune correspondance n'a été trouvée alors la signification n'existe plus sur le webservice
            // La supprimer en local
            if (!isSignificationWebExiste(signifLocale.getIdSignification())) {
                // A failure stops at this signification. Those removed before it stay removed.
                if (!signifLocale.supprimerLocale()) {
                    return false;
                }
            }
        }

        // Terminé
        return true;
    }

    /**
     * Recensement des nouvelles significations à créer
     *
     * Est considéré comme nouvelle signfication toute signification qui existe sur le webservice et pas en local
     */
    private void recenserNouvellesSignifications() {
        Log.getInstance().separateur();
        Log.getInstance().info(this, "Recensement des nouvelles significations");

        // Parcourir la liste des identifiants sur le webservice
        for (SignificationWeb signifWeb : significationsWeb) {
            // Si une correspondance n'a pas été trouvée => marquer la signification à créer
            if (!isSignificationLocaleExiste(signifWeb.getIdWeb())) {
                signifWeb.setToCreate();
                // The count feeds the "num / total" progress message. A duplicated web id is
                // marked and counted once per occurrence.
                nbNewSignifications++;
            }
        }
    }

    /**
     * Pour les significations marquées comme nouvelles, création des significations en local
     * Ceci contient ne téléchargement des autres informations sur chaque signfication ET le téléchargement du fichier local
     *
     * @return
     */
    private boolean creerNouvellesSignifications() {
        Log.getInstance().separateur();
        Log.getInstance().info(this, "Création des nouvelles significations");
        int num = 0;

        // Parcourir la liste
        for (SignificationWeb signifWeb : significationsWeb) {
            // Si la signification a été marquée à créer
            if (signifWeb.haveToCreate()) {
                num++;
                if (tache != null) {
                    // Progress is reported only when the run starts from the interface. The
                    // scheduled run has no task.
                    tache.updateMsg("Téléchargement de la signification " + num + " / " + nbNewSignifications);
                }
                if (!signifWeb.creerLocale()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Vérifie si la signification est présente sur le webservice
     *
     * @param pId
     * @return false si la signification n'existe pas sur le webservice
     */
    private boolean isSignificationWebExiste(String pId) {
        // Parcourir la liste des identifiants sur le webservice
        for (SignificationWeb signifWeb : significationsWeb) {
            // Rechercher une correspondance
            if (signifWeb.getIdWeb().equals(pId)) {
                // Linear search, so comparing every local id against every web id costs the
                // product of the two sizes, e.g. 200 × 300 = 60,000 comparisons.
                return true;
            }
        }
        // Non trouvé ==> n'existe pas
        return false;
    }

    /**
     * Vérifie si la signification est présente en local
     *
     * @param pId
     * @return false si la signification n'existe pas en local
     */
    private boolean isSignificationLocaleExiste(String pId) {
        // Parcourir la liste des informations locales
        for (SignificationLocale signifLocal : significationsLocal) {
            // Rechercher une correspondance
            if (signifLocal.getIdSignification().equals(pId)) {
                // Trouvé ==> existe
                return true;
            }
        }
        // Pas de corrrespondance trouvé ==> n'existe pas
        return false;
    }

    /**
     * @return Nombre de nouvelles significations
     */
    public int getNbNewSignifications() {
        return nbNewSignifications;
    }

    /**
     * @return true si il y a des nouvelles significations
     */
    public boolean haveNewSignifications() {
        if (getNbNewSignifications() > 0) {
            return true;
        }
        return false;
    }
}
