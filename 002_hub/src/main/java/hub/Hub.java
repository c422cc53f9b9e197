package hub;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Hub {
	/**
	* Classe permettant de redémarrer le logiciel ou la mise à jour du launcher
	**/
	public static void main(String[] args) {
		//vérifications
        if (args.length == 0) {
            JOptionPane.showMessageDialog(new JFrame(), "Le dossier d'exécution n'a pas été passé en paramètre", "Pas de dossier d'exécution", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
        //indication du fichier de log
        Directories.setRacine(args[0]);
        try {
            // From here on, every System.out line in the program is written to log_hub.txt in the
            // Hub folder.
            System.setOut(new PrintStream(new FileOutputStream(new Fichier("log_hub.txt").getCheminComplet())));
        } catch (FileNotFoundException e) {}
        //action
        new HubAction();
    }
}
