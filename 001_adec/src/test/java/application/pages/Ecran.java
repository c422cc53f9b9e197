package application.pages;

import application.Banc;
import application.Main;
import application.MainController;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Accordion;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.testfx.util.WaitForAsyncUtils;

/**
 * La fenêtre principale du banc, ouverte une fois par JVM comme à la fin du démarrage
 * (SplashScreen : Main.afficherAccueil), les gestes des tests sur ses pages et ses popups, et les
 * significations qu'ils ajoutent au serveur.
 */
public final class Ecran
{
	private Ecran()
	{
	}

	public static synchronized void ouvrir() throws Exception
	{
		Banc.demarrer();
		if (Main.getMain() != null)
			return;
		// Main.start garde l'application JavaFX, dont les services de l'hôte reçoivent les documents
		Field main = Main.class.getDeclaredField("main");
		main.setAccessible(true);
		main.set(null, new Main());
		fx(() -> Main.getMain().afficherAccueil());
		attendre();
	}

	public static <T> T fx(Callable<T> pAction) throws Exception
	{
		return WaitForAsyncUtils.asyncFx(pAction).get(30, TimeUnit.SECONDS);
	}

	public static void fx(Runnable pAction) throws Exception
	{
		fx(() -> {
			pAction.run();
			return null;
		});
	}

	/**
	 * Attend la fin de l'animation de chargement que les pages montrent pendant leurs services.
	 */
	public static void attendre() throws Exception
	{
		WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> !MainController.getInstance().getChargementPanel().isVisible());
		WaitForAsyncUtils.waitForFxEvents();
	}

	/**
	 * Un élément de la page affichée (ou de la fenêtre principale), par son sélecteur "#fx:id".
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Node> T noeud(String pSelecteur)
	{
		return (T) MainController.getInstance().getChargementPanel().getScene().lookup(pSelecteur);
	}

	/**
	 * Le premier noeud de cette classe sous pRacine (les boutons Bouton prennent l'id "bouton").
	 */
	public static <T extends Node> T dans(Node pRacine, Class<T> pClasse)
	{
		if (pClasse.isInstance(pRacine))
			return pClasse.cast(pRacine);
		if (pRacine instanceof Parent parent)
			for (Node enfant : parent.getChildrenUnmodifiable())
			{
				T trouve = dans(enfant, pClasse);
				if (trouve != null)
					return trouve;
			}
		return null;
	}

	/**
	 * Un clic de souris sur le noeud, puis la fin du chargement qu'il lance.
	 */
	public static void cliquer(Node pNoeud) throws Exception
	{
		fx(() -> pNoeud.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false, false, false, false,
				false, false, false, true, null)));
		attendre();
	}

	/**
	 * La saisie d'un texte, touche relâchée comprise.
	 */
	public static void saisir(TextField pChamp, String pTexte) throws Exception
	{
		fx(() -> {
			pChamp.setText(pTexte);
			pChamp.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.DIGIT0, false, false, false, false));
		});
	}

	/**
	 * Le noeud d'une popup ouverte (une autre fenêtre que la principale), dès qu'elle s'affiche.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Node> T popup(String pSelecteur) throws Exception
	{
		Callable<Node> recherche = () -> {
			for (Window fenetre : List.copyOf(Window.getWindows()))
				if (fenetre.isShowing() && fenetre.getScene().lookup(pSelecteur) != null)
					return fenetre.getScene().lookup(pSelecteur);
			return null;
		};
		WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> fx(recherche) != null);
		return (T) fx(recherche);
	}

	public static void fermer(Node pNoeud) throws Exception
	{
		fx(() -> ((Stage) pNoeud.getScene().getWindow()).close());
	}

	/**
	 * Le texte de la popup de notification (succès, avertissement, erreur), qui est fermée.
	 */
	public static String notification() throws Exception
	{
		Label texte = popup("#texte");
		fermer(texte);
		return texte.getText();
	}

	/**
	 * Les volets d'une popup de détails : titre et textes de leurs libellés.
	 */
	public static Map<String, String> volets(Accordion pAccordeon)
	{
		Map<String, String> volets = new LinkedHashMap<>();
		for (TitledPane volet : pAccordeon.getPanes())
			volets.put(volet.getText(), ((Parent) volet.getContent()).getChildrenUnmodifiable().stream()
					.map(libelle -> ((Label) libelle).getText()).collect(Collectors.joining(" ")));
		return volets;
	}

	/**
	 * Le serveur arrêté le temps de l'action : les adresses de Configuration ne répondent plus.
	 */
	public static <T> T sansServeur(Callable<T> pAction) throws Exception
	{
		System.setProperty("adec.serveur", "https://127.0.0.1:1/");
		try
		{
			return pAction.call();
		}
		finally
		{
			System.setProperty("adec.serveur", Banc.serveur.getAdresse());
		}
	}
}
