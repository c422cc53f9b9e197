/*
 * Shows the two chosen certificates, warns about expired or soon-expiring ones, collects a PIN for
 * each and launches their initialisation. The constructor loads the FXML, fills the labels,
 * registers the aliases with KeyAuthentification and KeySignature, and styles the warning panels.
 * Each key release in a PIN field recolours that field and recomputes whether the launch button is
 * enabled. A click runs ServiceInitialisationTokens in the background with both PINs. On a true
 * result the page switches to PageEnCours2 with the same significations, otherwise an error popup
 * is shown.
 */
package application.pages.encours;

import adec.database.objets.DbCertificat;
import adec.database.objets.DbSignification;
import adec.key.certificates.KeyAuthentification;
import adec.key.certificates.KeySignature;
import adec.outils.dates.DateSql;

import application.MainController;
import application.composants.Chargement;
import application.composants.Page;
import application.composants.PopupErreur;

import java.util.ArrayList;

import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

public class PageEnCours extends Page
{
    /**
     * The significations picked earlier, passed on unchanged to PageEnCours2 once the tokens are
     * ready.
     */
    private ArrayList<DbSignification> significationsChoisies;
    @FXML
    private Label labelCertificatAuthentification;
    @FXML
    private Label labelCertificatSignature;
    @FXML
    private PasswordField inputCodePinAuthentification;
    @FXML
    private PasswordField inputCodePinSignature;
    @FXML
    protected Button boutonLancerSignifications;
    @FXML
    private Pane panelAuthExpire;
    @FXML
    private Pane panelSignExpire;
    @FXML
    private Label panelAuthExpireLabel;
    @FXML
    private Label panelSignExpireLabel;

    /**
     * Days before expiry at which the orange warning appears; the test is strict, so 89 days left
     * warns and 90 does not.
     */
    private static final int ALERTE_NB_JOURS = 90;

    public PageEnCours(ArrayList<DbSignification> pChoisies, DbCertificat pCertificatAuth, DbCertificat pCertificatSign)
    {
        // The labels and panels used below come from this page's FXML, so they are touched only
        // after the super call.
        super("encours/PageEnCours.fxml");
        significationsChoisies = pChoisies;
        labelCertificatAuthentification.setText(pCertificatAuth.getAliasCertificat());
        labelCertificatSignature.setText(pCertificatSign.getAliasCertificat());
        // Registers each alias with its key singleton before any token work;
        // ServiceInitialisationTokens later uses these same instances through getInstance().
        KeyAuthentification.newCertificat(pCertificatAuth.getAliasCertificat());
        KeySignature.newCertificat(pCertificatSign.getAliasCertificat());
        // An expired certificate gets a red panel with its expiry date and its PIN field is
        // disabled; since the button needs 4 to 6 characters in both fields, it then cannot be
        // enabled.
        if ( pCertificatAuth.isExpire() )
        {
            panelAuthExpireLabel.setText("Attention ! Votre certificat d\'authentification a expiré le " + new DateSql(pCertificatAuth.getDateExpiration()).toDateFrance());
            panelAuthExpireLabel.setStyle("-fx-font-weight: bold; -fx-text-fill: red;");
            panelAuthExpire.setStyle("-fx-border-width: 2; -fx-border-radius: 5; -fx-background-radius: 5; -fx-border-color: red; -fx-background-color: #ffcccc;");
            panelAuthExpire.setVisible(true);
            inputCodePinAuthentification.setDisable(true);
        }
        else
        if ( pCertificatAuth.getNbJoursExpiration() < ALERTE_NB_JOURS )
        {
            panelAuthExpireLabel.setText("Attention ! Votre certificat d\'authentification expire dans " + pCertificatAuth.getNbJoursExpiration()  + " jour(s)");
            panelAuthExpireLabel.setStyle("-fx-font-weight: bold; -fx-text-fill: orange;");
            panelAuthExpire.setStyle("-fx-border-width: 2; -fx-border-radius: 5; -fx-background-radius: 5; -fx-border-color: orange; -fx-background-color: #ffedcc;");
            panelAuthExpire.setVisible(true);
        }
        // Same rules for the signature certificate, checked independently of the authentication
        // result.
        if ( pCertificatSign.isExpire() )
        {
            panelSignExpireLabel.setText("Attention ! Votre certificat de signature a expiré le " + new DateSql(pCertificatSign.getDateExpiration()).toDateFrance());
            panelSignExpireLabel.setStyle("-fx-font-weight: bold; -fx-text-fill: red;");
            panelSignExpire.setStyle("-fx-border-width: 2; -fx-border-radius: 5; -fx-background-radius: 5; -fx-border-color: red; -fx-background-color: #ffcccc;");
            panelSignExpire.setVisible(true);
            inputCodePinSignature.setDisable(true);
        }
        else
        if ( pCertificatSign.getNbJoursExpiration() < ALERTE_NB_JOURS )
        {
            panelSignExpireLabel.setText("Attention ! Votre certificat de signature expire dans " + pCertificatSign.getNbJoursExpiration()  + " jour(s)");
            panelSignExpireLabel.setStyle("-fx-font-weight: bold; -fx-text-fill: orange;");
            panelSignExpire.setStyle("-fx-border-width: 2; -fx-border-radius: 5; -fx-background-radius: 5; -fx-border-color: orange; -fx-background-color: #ffedcc;");
            panelSignExpire.setVisible(true);
        }
}
    
    /**
     * Enables the launch button only when both PIN lengths are within 4 to 6 inclusive; lengths 4
     * and 7, for example, keep it disabled.
     */
    private void gererEtatBoutonValidation()
    {
        if ( inputCodePinAuthentification.getLength() >= 4 && inputCodePinAuthentification.getLength() <= 6 &&
             inputCodePinSignature.getLength() >= 4 && inputCodePinSignature.getLength() <= 6 )
            boutonLancerSignifications.setDisable(false);
        else
            boutonLancerSignifications.setDisable(true);        
    }
 
    @FXML
    protected void onInputAuthentificationKeyReleased(KeyEvent event)
    {
        // A green background marks a length of 4 to 6; any other length, including empty, goes
        // back to white.
        if ( inputCodePinAuthentification.getLength() >= 4 && inputCodePinAuthentification.getLength() <= 6 )
            inputCodePinAuthentification.setStyle("-fx-background-color: lightgreen");
        else
            inputCodePinAuthentification.setStyle("-fx-background-color: white");
        // Runs after the recolouring so the button reflects both fields after each keystroke.
        gererEtatBoutonValidation();
    }
    
    @FXML
    protected void onInputSignatureKeyReleased(KeyEvent event)
    {
        if ( inputCodePinSignature.getLength() >= 4 && inputCodePinSignature.getLength() <= 6 )
            inputCodePinSignature.setStyle("-fx-background-color: lightgreen");
        else
            inputCodePinSignature.setStyle("-fx-background-color: white");
        gererEtatBoutonValidation();
    }
    
    @FXML
    protected void onBoutonLancerSignificationsClicked(MouseEvent event) {
        // The loading overlay is closed only in the successful branch below.
        Chargement.getInstance().debut("Initialisation des certificats...");
        // The PINs are read as typed at click time and kept by the service.
        ServiceInitialisationTokens initialisation = new ServiceInitialisationTokens(inputCodePinAuthentification.getText(), inputCodePinSignature.getText());
        initialisation.setOnSucceeded(new EventHandler<WorkerStateEvent>()
        {
            @Override
            public void handle(WorkerStateEvent wse)
            {
                // The task's Boolean is true only if the key loading, both token lookups and both
                // PIN initialisations passed.
                if ( (Boolean) wse.getSource().getValue() )
                {
                    // Navigates first, then closes the overlay.
                    MainController.getInstance().afficherPageEnCours2(significationsChoisies);
                    Chargement.getInstance().fin();
                }
                else
                if ( KeyAuthentification.getInstance().haveErreur() )
                    new PopupErreur("Erreur sur le certificat d\'authentification\n" + KeyAuthentification.getInstance().getErreur());
                else
                if ( KeySignature.getInstance().haveErreur() )
                    new PopupErreur("Erreur sur le certificat de signature\n" + KeySignature.getInstance().getErreur());
                else
                    new PopupErreur("Erreur d\'initialisation des certificats");
            }
        });
        // Runs when the task throws instead of returning a value, for example an exception from a
        // key call.
        initialisation.setOnFailed(new EventHandler<WorkerStateEvent>()
        {
            @Override
            public void handle(WorkerStateEvent wse)
            {
                new PopupErreur("Erreur durant le process d\'initialisation des certificats");
            }
        });
        // The task runs on a background thread; the handlers above run on the JavaFX thread.
        initialisation.start();
    }


}
