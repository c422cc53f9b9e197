package application.pages.certificats;

import adec.database.objets.DbCertificat;
import adec.key.certificates.KeyAuthentification;
import adec.key.certificates.KeyLoading;
import adec.key.certificates.KeySignature;
import adec.outils.dates.DateSql;

import application.MainController;
import application.composants.Chargement;
import application.composants.Page;
import application.composants.PopupAvertissement;
import application.composants.PopupErreur;
import application.composants.PopupSuccess;
import application.configuration.Huissier;

import java.util.ArrayList;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.Tooltip;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

public class PageCertificats extends Page {
	
	// ---------------------- VARIABLES FXML ----------------------
	// Certificat authentification
	@FXML
	private Label labelCertificatAuthentification;
	@FXML
	private ImageView iconeCertificatAuthentification;
	@FXML
	private Label statutCertificatAuthentification;
	
	// Certificat signature
	@FXML
	private Label labelCertificatSignature;
	@FXML
	private ImageView iconeCertificatSignature;
	@FXML
	private Label statutCertificatSignature;
	
	// Choix, saisie des certificats
	@FXML
	private ComboBox<String> listeCertificatsAuthentification;
	@FXML
	private ComboBox<String> listeCertificatsSignature;
	@FXML
	private PasswordField inputCodePinAuthentification;
	@FXML
	private PasswordField inputCodePinSignature;
	@FXML
	private Button boutonChoixCertificatAuthentification;
	@FXML
	private Button boutonChoixCertificatSignature;
	@FXML
	private ImageView boutonReloadCertificats;
	@FXML
	private ImageView iconeInfoAuthentification;
	@FXML
	private ImageView iconeInfoSignature;
	
	
	// ---------------------- CONSTRUCTEUR ----------------------
	public PageCertificats() {
		// Every @FXML field below is used in this constructor, so the Page constructor must load
		// the FXML and inject the fields before returning.
		super("certificats/PageCertificats.fxml");
		
		// Affichage du tooltip pour le bouton recharger les certificats
		// The reload control is an ImageView, so its tooltip is installed by hand.
		Tooltip.install(boutonReloadCertificats, new Tooltip("Rechercher les certificats"));
		
		// Chargement des certificats enregistrés
		chargerCertificatsEnregistres();
		
		// Chargement des alias de certificats
		chargerAliasCertificats();
	}
	
	
	/**
	 * AUTH is loaded first, then SIGN. If either lookup fails, neither status block is updated,
	 * not even the AUTH one. The constructor and the save handlers ignore the returned value.
	 */
	private boolean chargerCertificatsEnregistres() {
		// Chargément des certificats de type AUTH et SIGN
		DbCertificat certificatAuth = new DbCertificat();
		DbCertificat certificatSign = new DbCertificat();
		
		if(!certificatAuth.chargerParType(DbCertificat._TYPE_AUTHENTIFICATION)) 
			return false;
		
		if(!certificatSign.chargerParType(DbCertificat._TYPE_SIGNATURE))
			return false;
		
		// Affichage des certificats
		afficherStatutCertificat(certificatAuth, labelCertificatAuthentification, iconeCertificatAuthentification, statutCertificatAuthentification);
		afficherStatutCertificat(certificatSign, labelCertificatSignature, iconeCertificatSignature, statutCertificatSignature);
		
		return true;
	}
	
	/**
	 * The bands use nbJours as the number of days left: 61 or more is green, 1 to 60 is orange (60
	 * shows "expire dans 60 jour(s)"), and 0 or less is red.
	 */
	private void afficherStatutCertificat(DbCertificat pCertificat, Label pLabel, ImageView pIcone, Label pStatut) {
		// Si un certificat est enregistré
		if(pCertificat.isExiste()) {
			pLabel.setText(pCertificat.getAliasCertificat());
			// The expiry date is parsed here and parsed again for the green message.
			int nbJours = new DateSql().calculNbJours(new DateSql(pCertificat.getDateExpiration()).getDate());
			
			// Si le certificat est situé à plus de 60 jours de son expiration
			if(nbJours > 60) {
				pIcone.setImage(new Image("/application/images/certificat_ok.png"));
				pStatut.setText("Valide jusqu'au " + new DateSql(pCertificat.getDateExpiration()).toDateFrance());
				pStatut.setStyle("-fx-font-weight: bold; -fx-text-fill: green;");
			}
			// Si le certificat va expirer dans moins de 60 jours
			else if(nbJours > 0) {
				pIcone.setImage(new Image("/application/images/certificat_warning.png"));
				pStatut.setText("Certificat expire dans " + nbJours + " jour(s)");
				pStatut.setStyle("-fx-font-weight: bold; -fx-text-fill: orange;");
			}
			// Si le certificat a expiré
			else {
				pIcone.setImage(new Image("/application/images/certificat_error.png"));
				pStatut.setText("Ce certificat a expiré");
				pStatut.setStyle("-fx-font-weight: bold; -fx-text-fill: red;");
			}
		}
		// Si aucun certificat n'est enregistré
		else {
			// pLabel is left untouched here, so it keeps whatever text it already had.
			pIcone.setImage(new Image("/application/images/certificat_error.png"));
			pStatut.setText("Aucun certificat configuré");
			pStatut.setStyle("-fx-font-weight: bold; -fx-text-fill: red;");
		}
	}
	
	
	// ---------------------- CHARGEMENT DES CERTIFICATS ----------------------
	private void chargerAliasCertificats() {
		// The loading animation is hidden by the succeeded handler, or by the error popup when the
		// service returns false or fails.
		Chargement.getInstance().debut("Recherche des certificats");	// Affichage de l'animation de chargement
		
		// Désactivation des boutons/saisie
		inputCodePinAuthentification.setDisable(true);
		inputCodePinAuthentification.setText("");
		inputCodePinSignature.setDisable(true);
		inputCodePinSignature.setText("");
		boutonChoixCertificatAuthentification.setDisable(true);
		boutonChoixCertificatSignature.setDisable(true);
		iconeInfoAuthentification.setDisable(true);
		iconeInfoSignature.setDisable(true);
		
		// Instanciation du service de chargement des alias de certificats
		ServiceChargementAlias chargement = new ServiceChargementAlias();
		
		// Si le service se termine avec succès
		chargement.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
			@Override
			public void handle(WorkerStateEvent wse) {
				// Si l'exécution du service s'est bien déroulée
				if((Boolean)wse.getSource().getValue()) {
					// Création d'une liste contenant le texte "Aucun certificat trouvé"
					ArrayList<String> aucunCertificat = new ArrayList<String>();
					aucunCertificat.add("Aucun certificat trouvé");
					
					// Si des certificats d'authentification sont trouvés
					if(KeyLoading.getInstance().isAliasAuthentification()) {
						// Chargement des certificats dans la ComboBox
						listeCertificatsAuthentification.setItems(FXCollections.observableArrayList(KeyLoading.getInstance().getAliasAuthentification()));
						inputCodePinAuthentification.setDisable(false);
					}
					// Si aucun certificat d'authentification trouvés
					else
						listeCertificatsAuthentification.setItems(FXCollections.observableArrayList(aucunCertificat));
				
					// Si des certificats de signature sont trouvés
					if(KeyLoading.getInstance().isAliasSignature()) {
						// Chargement des certificats dans la ComboBox
						listeCertificatsSignature.setItems(FXCollections.observableArrayList(KeyLoading.getInstance().getAliasSignature()));
						inputCodePinSignature.setDisable(false);
					}
					// Si aucun certificat de signature trouvés
					else
						listeCertificatsSignature.setItems(FXCollections.observableArrayList(aucunCertificat));
					
					// Séléction du premier élément des ComboBox
					listeCertificatsAuthentification.getSelectionModel().selectFirst();
					listeCertificatsSignature.getSelectionModel().selectFirst();
					
					Chargement.getInstance().fin();		// Masquer l'animation de chargement
				}
				// Echec de la recherche des certificats
				else
					new PopupErreur("Erreur de chargement des certificats");
			}
		});
		
		// Echec du service
		chargement.setOnFailed(new EventHandler<WorkerStateEvent>() {
			@Override
			public void handle(WorkerStateEvent wse) {
				// The page keeps the list it had before the reload, and its PIN fields stay
				// disabled.
				Chargement.getInstance().fin();		// Masquer l'animation de chargement
				new PopupErreur("Erreur de chargement des certificats");
			}
		});
		
		// Démarrage du service
		chargement.start();
	}
	
	
	// --------------------------- CHARGEMENT DES CERTIFICATS ---------------------------
	// Focus entré sur le bouton recharger la liste des certificats
	@FXML
	protected void onBoutonReloadCertificatsEntered(MouseEvent event) {
		// Ajout d'une ombre sur le bouton
		DropShadow dropShadow = new DropShadow();
		dropShadow.setColor(Color.rgb(45, 159, 196));
		dropShadow.setWidth(40);
		dropShadow.setHeight(40);
		dropShadow.setRadius(15);
		boutonReloadCertificats.setEffect(dropShadow);
		
		// Modification du pointeur de la souris
		getScene().setCursor(Cursor.HAND);
	}
	
	// Focus sorti du bouton recharger la liste des certificats
	@FXML
	protected void onBoutonReloadCertificatsExited(MouseEvent event) {
		// Suppression du filtre sur le bouton
		boutonReloadCertificats.setEffect(null);
		
		// Modification du pointeur de la souris
		getScene().setCursor(Cursor.DEFAULT);
	}
	
	// Bouton recharger la liste des certificats cliqué
	@FXML
	protected void onBoutonReloadCertificatsClicked(MouseEvent event) {
		// A reload also wipes both PIN fields and disables the choice buttons.
		chargerAliasCertificats();		// Rechargement de la liste des certificats
	}
	
	
	// --------------------------- SAISIE DE LA CODE PIN ---------------------------
	// Touche relachée sur le saisie de la code pin d'authentification
	@FXML
	protected void onInputAuthentificationKeyReleased(KeyEvent event) {
		// A PIN must be 4 to 6 characters inclusive; 3 or 7 characters disable the actions. The
		// info icon follows the choice button because the info popup also needs the PIN. This
		// state is recomputed only when a key is released in this field.
		if(listeCertificatsAuthentification.getItems().isEmpty() || inputCodePinAuthentification.getLength() < 4 || inputCodePinAuthentification.getLength() > 6) {
			iconeInfoAuthentification.setDisable(true);
			boutonChoixCertificatAuthentification.setDisable(true);
		}
		else {
			iconeInfoAuthentification.setDisable(false);
			boutonChoixCertificatAuthentification.setDisable(false);
		}
	}
	
	// Touche relachée sur la saisie de la code pin de signature
	@FXML
	protected void onInputSignatureKeyReleased(KeyEvent event) {
		if(listeCertificatsSignature.getItems().isEmpty() || inputCodePinSignature.getLength() < 4 || inputCodePinSignature.getLength() > 6) {
			iconeInfoSignature.setDisable(true);
			boutonChoixCertificatSignature.setDisable(true);
		}
		else {
			iconeInfoSignature.setDisable(false);
			boutonChoixCertificatSignature.setDisable(false);
		}
	}
	
	
	// --------------------------- CONSULTER LES INFOS DU CERTIFICAT ---------------------------
	// Icone information d'un certificat cliqué
	@FXML
	protected void onInfoAuthentificationClicked(MouseEvent event) {
		// The popup starts its own background service with the alias and PIN as they are at click
		// time.
		new PopupInfosCertificat(PopupInfosCertificat._TYPE_AUTHENTIFICATION, 
				listeCertificatsAuthentification.getSelectionModel().getSelectedItem(),
				inputCodePinAuthentification.getText());
	}
	
	// Icone information de la signature cliquée
	@FXML
	protected void onInfoSignatureClicked(MouseEvent event) {
		new PopupInfosCertificat(PopupInfosCertificat._TYPE_SIGNATURE, 
				listeCertificatsSignature.getSelectionModel().getSelectedItem(), 
				inputCodePinSignature.getText());
	}
	
	// --------------------------- CLIC BOUTON CHOIX CERTIFICATS ---------------------------
	// Bouton valider le choix du certificat d'authentification clique
	@FXML
	protected void onBoutonChoixCertificatAuthentificationClicked(MouseEvent event) {
		// The alias and PIN are captured now, so later edits do not affect this save.
		Chargement.getInstance().debut("Enregistrement du certificat d'authentification");
		
		// Instanciation du service pout l'enregistrement du certificat d'authentification
		ServiceChoixCertificatAuthentification choix = new ServiceChoixCertificatAuthentification(
				listeCertificatsAuthentification.getSelectionModel().getSelectedItem(), 
				inputCodePinAuthentification.getText());
		
		// Si le service se termine avec succès
		choix.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(WorkerStateEvent wse) {
				// The service must put "traitement", "huissierExiste" and "idHuissierConfigure" in
				// the map. A missing key returns null, and unboxing it in the tests below throws
				// NullPointerException.
				Map<String, Boolean> resultat = (Map<String, Boolean>)wse.getSource().getValue(); 
				
				// Si le certificat a bien été enregistré
				if(resultat.get("traitement")) {
					inputCodePinAuthentification.setText("");
					boutonChoixCertificatAuthentification.setDisable(true);
					// This refreshes the status block so it shows the certificate just saved.
					chargerCertificatsEnregistres();
					
					// Si l'huissier a été trouvé et qu'il y a bien un identifiant Huissier configuré dans son profil
					if(resultat.get("huissierExiste") && resultat.get("idHuissierConfigure")) {
						String texte = "Votre certificat d'authentification a bien été associé :";
						// This relies on the service having filled the Huissier singleton before
						// it finished.
						texte += "\n  - Huissier : " + Huissier.getInstance().toString();
						texte += "\n  - Réf. ADEC : " + Huissier.getInstance().getReferenceAdec();
						
						MainController.getInstance().afficherHuissier(Huissier.getInstance().toString(), Huissier.getInstance().getReferenceAdec());
						new PopupSuccess(texte);
					}
					// Si l'huissier n'a pas été trouvé, le programme affiche des messages d'avertissement complémentaires
					else if(!resultat.get("huissierExiste"))
						new PopupAvertissement("Ce certificat n'est pas connu des services de la CNHJ, il vous faut au préalable vous connecter sur le portail E-Huissier pour associer le certificat à votre profil Huissier");
					else if(!resultat.get("idHuissierConfigure"))
						new PopupAvertissement("Votre profil Huissier indique que votre Identifiant Huissier n'a pas été configuré (0), veuillez vous rapprocher des services de la CNHJ pour faire paramétrer votre Identifiant Huissier.");
					
					Chargement.getInstance().fin();	// Masque de l'animation de chargement
				}
				// Si une erreur lors de l'enregistrement du certificat s'est produite
				else
					new PopupErreur("Erreur d'enregistrement du certificat d'authentification");
			}
		});
		
		// Echec de l'exécution du service de chargement
		choix.setOnFailed(new EventHandler<WorkerStateEvent>() {
			@Override
			public void handle(WorkerStateEvent wse) {
				// The message comes from the KeyAuthentification singleton, so the failing task
				// must have stored its error there.
				new PopupErreur(KeyAuthentification.getInstance().getErreur());
			}
		});
		
		// Démarrage du service
		choix.start();
	}
	
	// Bouton valider le choix du certificat de signature cliqué
	@FXML
	protected void onBoutonChoixCertificatSignatureClicked(MouseEvent event) {
		Chargement.getInstance().debut("Enregistrement du certificat de signature");
		
		// Instanciation du service d'enregistrement du certificat de signature
		ServiceChoixCertificatSignature choix = new ServiceChoixCertificatSignature(
				listeCertificatsSignature.getSelectionModel().getSelectedItem(),
				inputCodePinSignature.getText());
		
		// Si le service se termine avec succès
		choix.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
			@Override
			public void handle(WorkerStateEvent wse) {
				// Si le certificat a bien été enregistré
				if((Boolean)wse.getSource().getValue()) {
					inputCodePinSignature.setText("");
					boutonChoixCertificatSignature.setDisable(true);
					chargerCertificatsEnregistres();
					Chargement.getInstance().fin();
				}
				// Si une erreur a eu lieu lors de l'enregistrement du certificat
				else
					new PopupErreur("Erreur d'enregistrement du certificat de signature");
			}
		});
		
		// Echec du service
		choix.setOnFailed(new EventHandler<WorkerStateEvent>() {
			@Override
			public void handle(WorkerStateEvent wse) {
				// The message comes from the KeySignature singleton, so the failing task must have
				// stored its error there.
				new PopupErreur(KeySignature.getInstance().getErreur());
			}
		});
		
		// Démarrage du service
		choix.start();
	}
	
}
