package adec.outils.dates;

/**
 * Classe DateUs
 * 
 */
public class DateUs extends DatePerso {

	/**
	 * Constructeur de la date au format aaaammjj
	 * 
	 */
	public DateUs() {
		// Current day as yyyyMMdd; fixed width, so text order matches date order.
		super("yyyyMMdd");
	}


}
