package adec.outils.dates;

/**
 * Classe DateUsAnneeMois
 * 
 */
public class DateUsAnneeMois extends DatePerso {

	/**
	 * Constructeur de la date au format aaaamm
	 * 
	 */
	public DateUsAnneeMois() {
		// Current month as yyyyMM; getDate returns the first day of that month.
		super("yyyyMM");
	}

}
