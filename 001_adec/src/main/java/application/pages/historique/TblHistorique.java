/*
 * Models one deposit row of the history table from two raw string maps, one for the deposit and
 * one for the bailiff. The constructor copies four display values into string properties,
 * formatting the date through DateTimeSql, and builds two 20-pixel icon buttons. Clicking the
 * details icon opens PopupInfosHistorique on this row. Clicking the download icon runs
 * ServiceVisualisationDepot in the background behind the loading overlay, then opens the
 * downloaded file. The other accessors read the raw maps on demand rather than the properties.
 */
package application.pages.historique;

import adec.outils.dates.DateTimeSql;

import application.Main;
import application.composants.Chargement;
import application.composants.PopupErreur;
import application.composants.ToolTipInstantane;

import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;

/**
 * Modelisation d'un depot dans l'historique.
 */
public class TblHistorique
{
	// --------------------------------------------------------------------------------------------
	// VARIABLES
	// --------------------------------------------------------------------------------------------

	/**
	 * Noms des différentes valeurs issues du tableau de donnees passe en parametre.
	 */
	private static final String DATE_SIGNIFICATION 		= "date_signification";
	/**
	 * Keys into infosHistorique; the start and end signification dates are exposed only through
	 * accessors and never shown in the table.
	 */
	private static final String DATE_SIGNIFICATION_DEBUT= "date_startsign";
	private static final String DATE_SIGNIFICATION_FIN	= "date_endsign";
	private static final String DATE_CREATION			= "date_depot";
	private static final String LIBELLE_ACTE			= "libelle_acte";
	private static final String DOSSIER_REFERENCE		= "dossier_ref";
	private static final String DOSSIER_INTERVENANT		= "dossier_intervenant";
	private static final String DOSSIER_SERVICE			= "service";
	/**
	 * An empty value here means the deposit has no safe copy (see haveDepotCoffre), and it is also
	 * the id sent to ServiceVisualisationDepot.
	 */
	private static final String ID_DEPOT_COFFRE			= "id_depot_coffre";

	/**
	 * Identification des différentes données de l'huissier.
	 */
	public static final String GROUPE_HUISSIER		= "huissier";
	/**
	 * Keys into infosHuissier; of these only prenom and nom are read in this class.
	 */
	public static final String HUISSIER_ID			= "id_huissier";
	public static final String HUISSIER_NOM			= "nom";
	public static final String HUISSIER_PRENOM		= "prenom";
	public static final String HUISSIER_REF_ADEC	= "ref_adec";

	/**
	 * Colonnes du tableau (données présentées).
	 */
	private SimpleStringProperty tblDateHeure		= new SimpleStringProperty("none");
	/**
	 * The "none" defaults are always overwritten in the constructor, and a key missing from the
	 * map replaces them with null, not "none".
	 */
	private SimpleStringProperty tblService			= new SimpleStringProperty("none");
	private SimpleStringProperty tblRefDossier		= new SimpleStringProperty("none");
	private SimpleStringProperty tblIntervenant		= new SimpleStringProperty("none");

	/**
	 * Informations brutes de l'historique.
	 */
	private Map<String, String> infosHistorique;
	/**
	 * Both maps are kept by reference, so later changes made by the caller show through the raw
	 * accessors but not through the four display properties.
	 */
	private Map<String, String> infosHuissier;

	/**
	 * Colonnes du tableau (boutons).
	 */
	private ImageView tblDetails = new ImageView();
	/**
	 * Each row owns its own ImageView nodes, because a JavaFX node can sit in only one parent at a
	 * time.
	 */
	private ImageView tblDepot = new ImageView();

	// --------------------------------------------------------------------------------------------
	// CONSTRUCTEURS
	// --------------------------------------------------------------------------------------------

	/**
	 * Constructeur.
	 *
	 * @param pInfosHistorique		Informations brutes du dépôt.
	 * @param pInfosHuissier		Informations brutes de l'huissier concerné.
	 */
	public TblHistorique(Map<String, String> pInfosHistorique, Map<String, String> pInfosHuissier)
	{
		// Sauvegarde des informations brutes.
		infosHistorique = pInfosHistorique;
		infosHuissier 	= pInfosHuissier;

		// Charge les informations à traiter.
		tblDateHeure.set(new DateTimeSql(pInfosHistorique.get(DATE_SIGNIFICATION)).toDateHeureFrance());
		// Service, reference and intervenant are copied as-is, with no formatting, unlike the date
		// on the line above.
		tblService.set(pInfosHistorique.get(DOSSIER_SERVICE));
		tblRefDossier.set(pInfosHistorique.get(DOSSIER_REFERENCE));
		tblIntervenant.set(pInfosHistorique.get(DOSSIER_INTERVENANT));

		// Charge les boutons.
		tblDetails.setImage(new Image("/application/images/info.png"));
		// Keeping the ratio with a fit height of 20 scales the width to match, so the icon is 20
		// pixels tall whatever the image size.
		tblDetails.setPreserveRatio(true);
		tblDetails.setFitHeight(20);
		tblDetails.setCursor(Cursor.HAND);
		// Same sizing as the details icon, so both button columns line up.
		tblDepot.setImage(new Image("/application/images/telecharger.png"));
		tblDepot.setPreserveRatio(true);
		tblDepot.setFitHeight(20);
		tblDepot.setCursor(Cursor.HAND);

		// Gestion des interactions.
		tblDetails.setOnMouseClicked(new EventHandler<MouseEvent>()
		{
			@Override
			public void handle(MouseEvent me) {
				// The handler does not check which mouse button was used, so any click opens the
				// details.
				afficherPopupDetails();
			}
		});
		// Each click starts a new service and a new download, even if an earlier one is still
		// running.
		tblDepot.setOnMouseClicked(new EventHandler<MouseEvent>()
		{
			@Override
			public void handle(MouseEvent me) {
				telechargerDepot();
			}
		});

		// Tool-Tip
		new ToolTipInstantane(tblDetails, "Voir le détail de la signification");
		new ToolTipInstantane(tblDepot, "Télécharger l'acte signifié");
	}

	// --------------------------------------------------------------------------------------------
	// CALLBACKS
	// --------------------------------------------------------------------------------------------

	/**
	 * Visualisation des informations détaillées sur l'acte.
	 */
	private void afficherPopupDetails()
	{
		// The popup receives the whole row and reads what it needs through this object's
		// accessors.
		new PopupInfosHistorique(this);
	}

	/**
	 * Téléchargement du dépôt issu du coffre-fort.
	 */
	@SuppressWarnings("unchecked")
	private void telechargerDepot()
	{
		// Charge en cours.
		Chargement.getInstance().debut("Téléchargement du dépot...");

		// Synchronisation.
		ServiceVisualisationDepot visualisation = new ServiceVisualisationDepot(getIdDepotCoffre());
		// Runs on the JavaFX thread once the task returns; the Boolean result chooses between
		// opening the file and showing an error popup.
		visualisation.setOnSucceeded(new EventHandler<WorkerStateEvent>()
		{
			@Override
			public void handle(WorkerStateEvent wse)
			{
				// S'il n'y a pas eu d'erreur.
				if((boolean)wse.getSource().getValue() == true)
				{
					// showDocument hands the local file path to the desktop, which opens it in its
					// default viewer; the loading overlay is closed only after that.
					Main.getMain().getHostServices().showDocument(visualisation.getFichierDepot().getCheminComplet());
					Chargement.getInstance().fin();
				}

				// Une erreur est survenue.
				else
					new PopupErreur("Erreur de téléchargement du dépot");
			}
		});
		// Fires when the task throws, which is a different case from the task returning false.
		visualisation.setOnFailed(new EventHandler<WorkerStateEvent>()
		{
			@Override
			public void handle(WorkerStateEvent wse) {
				new PopupErreur("Erreur durant le process de téléchargement du dépot");
			}
		});

		// Lancement de la tache.
		visualisation.start();
	}

	// --------------------------------------------------------------------------------------------
	// ACCESSEURS : données du tableau
	// --------------------------------------------------------------------------------------------

	public String getTblDateHeure() {
		// Returns the value as formatted at construction, not the raw SQL date.
		return tblDateHeure.get();
	}
	public String getTblService() {
		return tblService.get();
	}
	public String getTblRefDossier() {
		return tblRefDossier.get();
	}
	public String getTblIntervenant() {
		return tblIntervenant.get();
	}
	public ImageView getTblDetails() {
		return tblDetails;
	}
	public ImageView getTblDepot() {
		return tblDepot;
	}

	// --------------------------------------------------------------------------------------------
	// ACCESSEURS : informations brutes
	// --------------------------------------------------------------------------------------------

	public String getDateCreation() {
		// Every raw accessor goes through getValeur, so a missing key gives the text "null" and
		// never a null reference.
		return getValeur(DATE_CREATION);
	}
	public String getDateSignification() {
		return getValeur(DATE_SIGNIFICATION);
	}
	public String getDateSignificationDebut() {
		return getValeur(DATE_SIGNIFICATION_DEBUT);
	}
	public String getDateSignificationFin() {
		return getValeur(DATE_SIGNIFICATION_FIN);
	}
	public String getLibelleActe() {
		return getValeur(LIBELLE_ACTE);
	}
	/**
	 * The value is passed unchanged to ServiceVisualisationDepot by telechargerDepot.
	 */
	public String getIdDepotCoffre() {
		return getValeur(ID_DEPOT_COFFRE);
	}
	public String getHuissierToString()
	{
		// With prenom P and nom N the result is "Me P N"; a missing entry is appended as the text
		// "null".
		StringBuilder sb = new StringBuilder();
		sb.append("Me ");
		sb.append(infosHuissier.get(HUISSIER_PRENOM));
		sb.append(" ");
		sb.append(infosHuissier.get(HUISSIER_NOM));
		return sb.toString();
	}
	public boolean haveDepotCoffre() {
		// Because getValeur turns a missing key into "null", which is not empty, a row without
		// this key still counts as having a deposit.
		return !getIdDepotCoffre().isEmpty();
	}

	// --------------------------------------------------------------------------------------------
	// METHODES PRIVEES
	// --------------------------------------------------------------------------------------------

	/**
	 * Accede à une valeur issue d'un des tableaux.
	 *
	 * @param pCle	Clé de la donnée dans le tableau.
	 */
	private String getValeur(String pCle)
	{
		// String.valueOf(Object) turns a null lookup into the four-character string "null".
		return String.valueOf(infosHistorique.get(pCle));
	}
}
