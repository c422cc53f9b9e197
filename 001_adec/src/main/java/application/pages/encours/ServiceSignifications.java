/*
 * Runs the chosen significations through a TacheSignifications task and exposes observable state
 * for the page: a counter, the current service and file reference, and a list of result rows.
 * createTask hands this service to the task, so it can report back through debutTache, finTache
 * and setNouvelleSignification. Row changes are queued onto the JavaFX thread, where the table
 * reads them.
 */
package application.pages.encours;

import adec.database.objets.DbSignification;

import java.util.ArrayList;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;

public class ServiceSignifications extends Service<Boolean>
{
    private ArrayList<DbSignification> significations;
    private final IntegerProperty propertyAvancement = new SimpleIntegerProperty();
    private final StringProperty propertyService = new SimpleStringProperty();
    private final StringProperty propertyRefDossier = new SimpleStringProperty();
    private final ObservableList<TblResultat> propertyResultat = FXCollections.observableArrayList();

    public ServiceSignifications(ArrayList<DbSignification> pChoisies)
    {
        significations = pChoisies;
        // The counter starts at 0, so the first setNouvelleSignification shows 1.
        propertyAvancement.set(0);
    }
    
    @Override
    protected Task<Boolean> createTask()
    {
        return new TacheSignifications(this, significations);
    }

    /**
     * Appends one in-progress row per signification, so rows stay in start order.
     */
    public void debutTache(DbSignification pSignification)
    {
        // Appelée par la tâche hors du fil JavaFX : la liste affichée change sur le fil JavaFX
        Platform.runLater(() -> propertyResultat.add(new TblResultat(pSignification)));
    }
    
    public void finTache(DbSignification pSignification, TacheSignification pTache)
    {
        // Queued after earlier runLater calls, so a row added by debutTache from the same thread
        // exists before this scan.
        Platform.runLater(() -> {
            for ( TblResultat resultat : propertyResultat )
            {
                // Finishes the first row still in progress; this pairing holds only while one act
                // is open at a time.
                if ( resultat.getTblStatut().isEnCours() )
                {
                    resultat.fin(pTache.getDateEvenement(), pTache.getStatut(), pTache.getErreur());
                    break;
                }
            }
        });
    }
    
    
    public IntegerProperty avancementProperty()
    {
        return propertyAvancement;
    }
    public StringProperty serviceProperty()
    {
        return propertyService;
    }
    public StringProperty refDossierProperty()
    {
        return propertyRefDossier;
    }
    public ObservableList<TblResultat> getResultats()
    {
        return propertyResultat;
    }

    
    public void setNouvelleSignification(String pService, String pRefDossier)
    {
        // Adds 1 to the counter, then sets the current service and file reference.
        propertyAvancement.set(propertyAvancement.get()+1);
        propertyService.set(pService);
        propertyRefDossier.set(pRefDossier);
    }
}
