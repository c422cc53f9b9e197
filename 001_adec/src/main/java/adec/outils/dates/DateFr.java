package adec.outils.dates;

/**
 * Classe DateFr
 * 
 */
public class DateFr extends DatePerso {

	/**
	 * Constructeur de la date au format français
	 * 
	 */
	public DateFr() {
		// Holds the current day as dd/MM/yyyy, fixed at construction.
		super("dd/MM/yyyy");
	}

}
