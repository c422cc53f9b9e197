package application.pages.debug;

import application.MainController;
import application.composants.Page;
import application.composants.PopupErreur;
import application.composants.PopupSuccess;
import application.configuration.Configuration;

import javafx.fxml.FXML;
import javafx.scene.input.MouseEvent;

/**
 * Page de debug réservée au support.
 */
public class PageDebug extends Page {

	public PageDebug() {
		super("debug/PageDebug.fxml");
	}

	/**
	 * Suppression de toutes les tables de la base de données
	 */
	@FXML
	protected void onBoutonSupprimerTablesClicked(MouseEvent event) {
		if (Configuration.getInstance().supprimerTables()) {
			// Le profil Huissier est supprimé avec les tables
			MainController.getInstance().enleverHuissier();
			new PopupSuccess("Les tables de la base de données ont été supprimées");
		} else {
			new PopupErreur("Erreur de suppression des tables de la base de données");
		}
	}
}
