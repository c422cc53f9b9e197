package adec.outils.dates;

import java.util.Locale;

/**
 * Classe de DateTimeCoffres
 * 
 */
public class DateTimeCoffres extends DatePerso {

	/**
	 * Constructeur de DateTimeCoffres
	 * 
	 * @param pDate
	 *            Date à traiter
	 */
	public DateTimeCoffres(String pDate) {
		// English locale parses month names whatever the system language is.
		super(pDate, "MMMMM dd HH:mm:ss yyyy z", Locale.ENGLISH);
	}

}
