/*
 * Background service that fetches the study's latest significations (the log announces the last
 * 100) from a web service, using the bailiff's ADEC reference. It turns each returned map into a
 * TblHistorique and stores the result as an ObservableList. After a successful run,
 * getSignifications returns that list. When the web service call fails, the task returns false and
 * the stored list is left as it was.
 */
package application.pages.historique;

import adec.webservices.significations.WebServiceSignificationsGetListSignifHistory;

import application.configuration.Huissier;
import application.configuration.Log;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;

public class ServiceSynchroHistorique extends Service<Boolean> {


    /**
     * Written by the task on the worker thread and read by PageHistorique in the success handler;
     * null until the first successful run.
     */
    private ObservableList<TblHistorique> historique ;


    //____________________________________________________________________________________________________
    //
    //      Classe de lancement de la tache de synchronisation
    //____________________________________________________________________________________________________


    @Override
    protected Task<Boolean> createTask() {
        return new Task<Boolean>() {

            @Override
            protected Boolean call() throws Exception {
                Log.getInstance().titre("Récupération de l'historique des significations : 100 dernières") ;


                // ----------------------------------------
                // Récupération des 100 dernières significations avec le webService
                // ----------------------------------------

                WebServiceSignificationsGetListSignifHistory history = new WebServiceSignificationsGetListSignifHistory() ;
                // A false return from the call ends the task with false, without touching
                // historique.
                if (!history.call(Huissier.getInstance().getReferenceAdec()))
                    return false ;


                // ----------------------------------------
                // Construction de l'observableList
                // ----------------------------------------

                ArrayList<TblHistorique> significations = new ArrayList<>() ;
                for(LinkedTreeMap<String,?> infos : history.getListeSignifications()) {
                    // The bailiff details come as a nested map under the GROUPE_HUISSIER key; the
                    // cast is unchecked, so its values are not verified to be strings.
                    Map<String,String> infosHuissier = (Map<String,String>)infos.get(TblHistorique.GROUPE_HUISSIER);
                    // Casting through Map<String,?> is what lets the generic type change; no entry
                    // is checked here, so a non-string value only fails where TblHistorique reads
                    // it as a String.
                    significations.add(new TblHistorique((Map<String,String>)(Map<String,?>)infos, infosHuissier));
                }

                // The list is published in one assignment after every row is built, so a reader
                // never sees a partly filled list.
                historique = FXCollections.observableArrayList(significations) ;


                return true ;
            }
        };
    }


    //____________________________________________________________________________________________________
    //
    //      Accesseurs
    //____________________________________________________________________________________________________


    public ObservableList<TblHistorique> getSignifications() {
        return historique ;
    }
}
