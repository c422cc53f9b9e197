package application.pages.certificats;

import adec.key.certificates.CertificatInfosAuthentification;
import adec.key.certificates.CertificatInfosSignature;
import adec.key.certificates.KeyAuthentification;
import adec.key.certificates.KeySignature;

import application.composants.Chargement;
import application.composants.PopupErreur;
import application.composants.PopupModele;

import java.util.HashMap;

import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Accordion;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

/**
 * Popup showing the certificate, holder and authority details of one alias. The window is shown
 * only after the info service ends successfully with true.
 */
public class PopupInfosCertificat extends PopupModele {
	
	// --------------------- VARIABLES ---------------------
	private ServiceInfosCertificatAuthentification serviceAuthentification;
	private ServiceInfosCertificatSignature serviceSignature;
	
	/**
	 * Any type other than these two creates no service, so nothing fills the panes and the popup
	 * is never shown.
	 */
	public static final int _TYPE_AUTHENTIFICATION = 1;
	public static final int _TYPE_SIGNATURE = 2;
	
	// Variables FXML
	@FXML
	private Accordion popupAccordion;
	@FXML
	private AnchorPane popupInfosCertificat;
	@FXML
	private AnchorPane popupInfosHuissier;
	@FXML
	private AnchorPane popupInfosAutorite;

	// Variables de dessin
	private int posX1 = 10;
	private int largeur1 = 150;
	/**
	 * posX2 is computed once when the object is created. Changing posX1 or largeur1 later does not
	 * move it.
	 */
	private int posX2 = posX1 + largeur1;
	private int largeur2 = 200;
	private int hauteur = 20;
	private int espace = 5;
	
	
	// --------------------- CONSTRUCTEUR ---------------------
	public PopupInfosCertificat(int pType, String pAlias, String pCodePin) {
		super("PopupInfosCertificats.fxml", false);
		
		// Changement du titre de la fenêtre
		changerTitre(pAlias);
		
		// Affichage des informations du certificat d'authentification
		if(pType == _TYPE_AUTHENTIFICATION) {
			serviceAuthentification = new ServiceInfosCertificatAuthentification(pAlias, pCodePin);
			connexionCertificatAuthentification();
		}
		// Affichage des informations du certificat de signature
		else if(pType == _TYPE_SIGNATURE) {
			serviceSignature = new ServiceInfosCertificatSignature(pAlias, pCodePin);
			connexionCertificatSignature();
		}
	}
	
	// --------------------- CONNEXION AU CERTIFICAT D'AUTHENTIFICATION ---------------------
	private void connexionCertificatAuthentification() {
		// Affichage de l'animation de chargement
		Chargement.getInstance().debut("Connexion au certificat d'authentification");
		
		// En cas de Succès du service
		serviceAuthentification.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
			@Override
			public void handle(WorkerStateEvent wse) {
				// On charge les informations du certificat
				CertificatInfosAuthentification authentification = serviceAuthentification.getInfos();
				
				// Si la connexion au certificat a réussi
				if((Boolean)wse.getSource().getValue()) {
					// Affichage des informations du certificat
					afficherInfosCertificat(authentification.getMapCertificat());
					afficherInfosHuissier(authentification.getMapHuissier());
					afficherInfosAutorite(authentification.getMapAutorite());
					
					Chargement.getInstance().fin();		// Masque de l'animation de chargement
					// The popup is shown only after all three panes have been filled.
					afficher();		// Affichage de la fenêtre Popup
				}
				// En cas d'erreur de connexion au certificat
				else
					new PopupErreur(KeyAuthentification.getInstance().getErreur());
			}
		});
		
		// En cas d'échec de l'exécution du service
		serviceAuthentification.setOnFailed(new EventHandler<WorkerStateEvent>() {
			@Override
			public void handle(WorkerStateEvent wse) {
				// The message comes from the KeyAuthentification singleton, so the failing task
				// must have stored its error there.
				new PopupErreur(KeyAuthentification.getInstance().getErreur());
			}
		});
		
		// Démarrage du service
		serviceAuthentification.start();
	}
	
	
	// --------------------- CONNEXION AU CERTIFICAT DE SIGNATURE ---------------------
	private void connexionCertificatSignature() {
		// Affichage de l'animation de chargement
		Chargement.getInstance().debut("Connexion au certificat de signature");
		
		// En cas de Succès du service
		serviceSignature.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
			@Override
			public void handle(WorkerStateEvent wse) {
				// On charge les informations du certificat
				CertificatInfosSignature signature = serviceSignature.getInfos();
				
				// Si la connexion au certificat a réussi
				if((Boolean)wse.getSource().getValue()) {
					// Affichage des informations du certificat
					afficherInfosCertificat(signature.getMapCertificat());
					afficherInfosHuissier(signature.getMapHuissier());
					afficherInfosAutorite(signature.getMapAutorite());
					
					Chargement.getInstance().fin();		// Masque de l'animation de chargement
					afficher();		// Affichage de la fenêtre Popup
				}
				// En cas d'erreur de connexion au certificat
				else
					new PopupErreur(KeySignature.getInstance().getErreur());
			}
		});
		
		// En cas d'échec de l'exécution du service
		serviceSignature.setOnFailed(new EventHandler<WorkerStateEvent>() {
			@Override
			public void handle(WorkerStateEvent wse) {
				// The message comes from the KeySignature singleton, so the failing task must have
				// stored its error there.
				new PopupErreur(KeySignature.getInstance().getErreur());
			}
		});
		
		// Démarrage du service
		serviceSignature.start();
	}
	
	
	// --------------------- AFFICHER LES INFOS SUR LE CERTIFICAT ---------------------
	private void afficherInfosCertificat(HashMap<String, String> infos) {
		afficherInfos(popupInfosCertificat, infos);
	}
	
	// --------------------- AFFICHER LES INFOS SUR L'HUISSIER ---------------------
	private void afficherInfosHuissier(HashMap<String, String> infos) {
		afficherInfos(popupInfosHuissier, infos);
	}
	
	// --------------------- AFFICHER LES INFOS SUR L'AUTORITE ---------------------
	private void afficherInfosAutorite(HashMap<String, String> infos) {
		afficherInfos(popupInfosAutorite, infos);
		
		// Affichage du premier panneaux d'Accordion
		popupAccordion.setExpandedPane(popupAccordion.getPanes().get(0));
	}
	
	
	// --------------------- AFFICHER LES INFOS DANS UN PANNEAU ---------------------
	private void afficherInfos(AnchorPane pPane, HashMap<String, String> infos) {
		// An empty map adds no labels.
		int posY = 5;
		
		// Parcours des éléments dans la table de hachage
		for(String cle : infos.keySet()) {
			// Création du label affichant le titre
			Label labelTitre = new Label(cle + " :");
			labelTitre.setLayoutX(posX1);
			labelTitre.setLayoutY(posY);
			labelTitre.setPrefWidth(largeur1);
			labelTitre.setPrefHeight(hauteur);
			labelTitre.setStyle("-fx-font-weight: bold;");
			
			// Création du label affichant le contenu
			Label labelContenu = new Label(infos.get(cle));
			labelContenu.setLayoutX(posX2);
			labelContenu.setLayoutY(posY);
			labelContenu.setPrefWidth(largeur2);
			labelContenu.setPrefHeight(hauteur);
			
			// Ajout des éléments dans le panneau
			pPane.getChildren().add(labelTitre);
			pPane.getChildren().add(labelContenu);
			
			// Rows start at y = 5, 30, 55 and so on; the pane does not scroll or resize to fit
			// them.
			posY = posY + hauteur + espace;
		}
	}
	
}
