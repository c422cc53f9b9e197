package application.composants;

import adec.fichiers.Fichier;

import application.MainController;
import application.configuration.Directories;
import application.configuration.Log;

import java.awt.AWTException;
import java.awt.Font;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;

import javafx.application.Platform;

/**
 * SysTray pour la zone de notification.
 */
public class SysTrayIcone {

	private static SysTrayIcone INSTANCE = null;

	/** Icone du systray à afficher */
	private TrayIcon trayIcon = null;

	/**
	 * Création du SysTray dans la zone de notification.
	 */
	public SysTrayIcone() {
		// INSTANCE is set before creer, so getInstance returns this object even when tray creation
		// fails. trayIcon then stays null.
		INSTANCE = this;
		creer();
	}

	public static SysTrayIcone getInstance() {
		return INSTANCE;
	}


	/**
	 * Initialisation du systray 
	 * 
	 * @return <b>true</b> si la création de l'icone est réussie,
	 * 		   <b>false</b> dans le cas inverse
	 */
	private boolean creer() {
		// Only AWTException is caught; any other exception propagates out of the constructor.
		try {
			Toolkit tk = Toolkit.getDefaultToolkit();

			if (!SystemTray.isSupported()) {
				Log.getInstance().config(this, "Le système ne supporte pas le systray");
				return false;
			}

			SystemTray tray = SystemTray.getSystemTray();

			// The icon is read from the configuration folder, not the classpath. If the file is
			// missing, no tray icon is created.
			Fichier icone = new Fichier("trayIcon.png", Directories.getDossierConfig());

			if (!icone.isExiste()) {
				return false;
			}

			trayIcon = new TrayIcon(tk.getImage(icone.getCheminComplet()));

			// AWT listeners run on the AWT thread, and runLater moves the action to the JavaFX
			// application thread.
			trayIcon.addActionListener(event -> Platform.runLater(this::actionAfficher));

			// Font.decode(null) returns the default Dialog font at size 12. The bold variant marks
			// the default entry.
			Font defaultFont = Font.decode(null);
			Font boldFont = defaultFont.deriveFont(Font.BOLD);

			MenuItem openItem = new MenuItem("Afficher la fenêtre");
			openItem.addActionListener(event -> Platform.runLater(this::actionAfficher));
			openItem.setFont(boldFont);

			MenuItem exitItem = new MenuItem("Quitter l'application");
			exitItem.addActionListener(event -> Platform.runLater(this::actionQuitter));

			final PopupMenu popup = new PopupMenu();

			popup.add(openItem);
			popup.addSeparator();
			popup.add(exitItem);
			trayIcon.setPopupMenu(popup);

			tray.add(trayIcon);

			return true;

		} catch(AWTException e) {
			Log.getInstance().exception(this, "Erreur de création du Systray", e);
			return false;
		}
	}

	/**
	 * Envoi d'une notification sur le systray.
	 * 
	 * @param pTitre Titre de la notification
	 * @param pMessage Message de la notification
	 */
	public void notification(String pTitre, String pMessage) {
		// This does nothing when the tray icon could not be created.
		if (trayIcon != null) {
			trayIcon.displayMessage(pTitre, pMessage, TrayIcon.MessageType.INFO);
		}
	}

	/**
	 * Notification d'import de nouvelles significations.
	 * 
	 * @param pNb Nombre de significations importées
	 */
	public void notificationNouvellesSignifications(int pNb) {
		// For example, pNb=1 gives "1 nouvelle signification a été importée", and pNb=3 gives "3
		// nouvelles significations ont été importées". Values of 0 or below take the singular.
		String titre = pNb + (pNb > 1 ? " nouvelles significations" : " nouvelle signification");
		String message = titre + (pNb > 1 ? " ont été importées" : " a été importée");

		notification(titre,message);
	}

	/**
	 * Affichage de la fenêtre suite à un clic dans le systray.
	 */
	private void actionAfficher() {
		MainController.getInstance().maximiser();
	}

	/**
	 * Ferme l'application suite à un clic dans le systray.
	 */
	private void actionQuitter() {
		MainController.getInstance().quitter();
	}

}
