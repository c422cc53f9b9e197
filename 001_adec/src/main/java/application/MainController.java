/*
 * Controller of the main window, reached through the static INSTANCE that createInstance sets with
 * the window's Stage. Its @FXML fields are filled by an FXML loader, so methods using them need
 * that injection first. Each afficherPage method builds a new Pane and passes it to changerPage.
 * changerPage resets every menu button, tells Huissier whether synchronisation is allowed on that
 * page, and swaps the content of conteneurPages. The list and history pages fall back to
 * PageAccueil, with synchronisation off, while the profile is not configured. The rectangle mouse
 * handlers move the undecorated window using the offset stored in X and Y.
 */
package application;

import adec.database.objets.DbCertificat;
import adec.database.objets.DbSignification;

import application.composants.MenuAction;
import application.composants.MenuActionCertificats;
import application.composants.MenuActionHistorique;
import application.composants.MenuActionSignifications;
import application.composants.PopupSuccess;
import application.configuration.Directories;
import application.configuration.Huissier;
import application.configuration.Log;
import application.pages.accueil.PageAccueil;
import application.pages.certificats.PageCertificats;
import application.pages.debug.PageDebug;
import application.pages.debug.PopupPromptPasswordDebug;
import application.pages.encours.PageEnCours;
import application.pages.encours.PageEnCours2;
import application.pages.historique.PageHistorique;
import application.pages.significations.PageListeSignifications;

import java.io.IOException;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.CacheHint;
import javafx.scene.control.Label;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class MainController {
	/**
	 * Public and mutable. getInstance returns null until createInstance has run, and each
	 * createInstance call replaces it.
	 */
	public static MainController INSTANCE;
	private Stage stage;
	/**
	 * Offset from the pointer to the window corner, taken at press time. Example: window x=100 and
	 * press at screenX=150 give X=-50. Dragging to screenX=300 then puts the window at x=250, so
	 * the same point stays under the cursor.
	 */
	private double X, Y;
	private @FXML Label menubarTitre;
	private @FXML ImageView menubarMinimize;
	private @FXML ImageView menubarClose;
	private @FXML Pane menuActionHelp;
	private @FXML ImageView menuActionHelpImage;
	private @FXML Label menuActionHelpTexte;
	private @FXML Pane chargement;
	private @FXML Label chargementTexte;
	private @FXML Pane conteneurPages;
	private @FXML VBox menuActions;
	/**
	 * Filled only by creerMenuActions. changerPage walks it to set each button inactive.
	 */
	private ArrayList<MenuAction> boutons;

	public static void createInstance(Stage pStage) {
		INSTANCE = new MainController(pStage);
	}

	public static MainController getInstance() {
		return INSTANCE;
	}

	public MainController(Stage pStage) {
		stage = pStage;
		boutons = new ArrayList<>();
	}

	/**
	 * Each call appends three new buttons, in the order certificats, significations, historique,
	 * to both boutons and the menuActions VBox. Nothing here removes earlier ones.
	 */
	public void creerMenuActions() {
		boutons.add(new MenuActionCertificats(this));
		boutons.add(new MenuActionSignifications(this));
		boutons.add(new MenuActionHistorique(this));

		for (MenuAction bouton : boutons) {
			menuActions.getChildren().add(bouton);
		}
	}

	/**
	 * Synchronisation is allowed only when the configured list page is shown.
	 */
	public void afficherPageListeSignifications() {
		if (Huissier.getInstance().isConfigure()) {
			changerPage(new PageListeSignifications(this), true);
		} else {
			changerPage(new PageAccueil(), false);
		}
	}

	public void afficherPageCertificats() {
		changerPage(new PageCertificats(), false);
	}

	/**
	 * Shown with synchronisation allowed and without any profile check.
	 */
	public void afficherPageDebug() {
		changerPage(new PageDebug(), true);
	}

	public void afficherPageHistorique() {
		if (Huissier.getInstance().isConfigure()) {
			changerPage(new PageHistorique(), true);
		} else {
			changerPage(new PageAccueil(), false);
		}
	}

	/**
	 * Both in-progress pages run with synchronisation turned off.
	 */
	public void afficherPageEnCours(ArrayList<DbSignification> pChoisies, DbCertificat pCertificatAuth, DbCertificat pCertificatSign) {
		changerPage(new PageEnCours(pChoisies, pCertificatAuth, pCertificatSign), false);
	}

	public void afficherPageEnCours2(ArrayList<DbSignification> pChoisies) {
		changerPage(new PageEnCours2(pChoisies), false);
	}

	/**
	 * Every button is set inactive and none is marked active here. The container is cleared before
	 * the add, so only one page is ever a child.
	 */
	private void changerPage(Pane pPage, boolean pSynchroAutorise) {
		for (MenuAction bouton : boutons) {
			bouton.setInactif();
		}

		Huissier.getInstance().setSynchronisable(pSynchroAutorise);

		conteneurPages.getChildren().clear();
		conteneurPages.getChildren().add(pPage);
	}

	/**
	 * Shows the stage and raises it without changing its iconified flag.
	 */
	public void maximiser() {
		stage.show();
		stage.toFront();
	}

	public void reduire() {
		stage.setIconified(true);
	}

	/**
	 * The launcher is started before the exits. If exec throws IOException, the exit lines are
	 * skipped, the error is logged and this application keeps running.
	 */
	public void redemarrer() {
		Log.getInstance().sousTitre("Redémarrage de l'application");

		try {
			// lancement du launcher pour le redemarrage
			Runtime.getRuntime().exec(Directories.getCommandeExe(Directories.EXE_LAUNCHER));

			// demande de fermeture de l'application en cours
			Platform.exit();
			System.exit(0);
		} catch (IOException e) {
			Log.getInstance().exception(this, "Erreur de lancement du launcher pour redémarrage", e);
		}
	}

	/**
	 * Only opens the confirmation popup. Its Oui handler performs the exit.
	 */
	public void quitter() {
		new PopupConfirmationFermeture();
	}

	public void afficherHuissier(String pNom, String pRefAdec) {
		// Example: pNom "Dupont" and pRefAdec "123" give "Significations Dématérialisées - Dupont
		// (Réf: 123)".
		menubarTitre.setText("Significations Dématérialisées - " + pNom + " (Réf: " + pRefAdec + ")");
	}

	public void enleverHuissier() {
		menubarTitre.setText("Significations Dématérialisées");
	}

	@FXML
	protected void onRectanglePressed(MouseEvent event) {
		X = stage.getX() - event.getScreenX();
		Y = stage.getY() - event.getScreenY();
	}

	@FXML
	protected void onRectangleReleased(MouseEvent event) {
		// Screen minus scene coordinates puts the scene origin where it must be for the pressed
		// point to sit under the pointer.
		stage.setX(event.getScreenX() - event.getSceneX());
		stage.setY(event.getScreenY() - event.getSceneY());
	}

	@FXML
	protected void onRectangleDragged(MouseEvent event) {
		stage.setX(event.getScreenX() + X);
		stage.setY(event.getScreenY() + Y);
	}

	@FXML
	protected void onMinimizeEntered(MouseEvent event) {
		// Hover adds a grey shadow of radius 5. The exit handler replaces it with a
		// zero-brightness ColorAdjust, which leaves the colours unchanged.
		DropShadow dropShadow = new DropShadow();
		dropShadow.setRadius(5.0);
		dropShadow.setColor(Color.color(0.4, 0.5, 0.5));
		menubarMinimize.setEffect(dropShadow);
	}

	@FXML
	protected void onMinimizeExited(MouseEvent event) {
		ColorAdjust blackout = new ColorAdjust();
		blackout.setBrightness(0.0);
		menubarMinimize.setEffect(blackout);
		menubarMinimize.setCache(true);
		menubarMinimize.setCacheHint(CacheHint.SPEED);
	}

	@FXML
	protected void onMinimizeClicked(MouseEvent event) {
		reduire();
	}

	@FXML
	protected void onCloseEntered(MouseEvent event) {
		DropShadow dropShadow = new DropShadow();
		dropShadow.setRadius(5.0);
		dropShadow.setColor(Color.color(0.4, 0.5, 0.5));
		menubarClose.setEffect(dropShadow);
	}

	@FXML
	protected void onCloseExited(MouseEvent event) {
		ColorAdjust blackout = new ColorAdjust();
		blackout.setBrightness(0.0);
		menubarClose.setEffect(blackout);
		menubarClose.setCache(true);
		menubarClose.setCacheHint(CacheHint.SPEED);
	}

	@FXML
	protected void onCloseClicked(MouseEvent event) {
		quitter();
	}

	@FXML
	protected void barreMenuActionFichierQuitter(ActionEvent event) {
		quitter();
	}

	@FXML
	protected void barreMenuActionConfigurationCertificats(ActionEvent event) {
		afficherPageCertificats();
	}

	@FXML
	protected void barreMenuActionDebug(ActionEvent event) {
		// The debug page is reached only through the password popup, not directly from this menu
		// entry.
		new PopupPromptPasswordDebug();
	}

	@FXML
	protected void barreMenuActionAideApropos(ActionEvent event) {
		new PopupSuccess("Outil de signification Exemplia v0.1\nCe logiciel est la propriété exclusive d'Exemplia\nwww.exemplia.example");
	}

	/**
	 * These getters return the FXML-injected nodes, or null before injection.
	 */
	public Pane getMenuActionHelpPanel() {
		return menuActionHelp;
	}
	
	public ImageView getMenuActionHelpImage() {
		return menuActionHelpImage;
	}
	
	public Label getMenuActionHelpLabel() {
		return menuActionHelpTexte;
	}
	
	public Pane getChargementPanel() {
		return chargement;
	}
	
	public Label getChargementLabel() {
		return chargementTexte;
	}
}
