package adec.outils.dates;

import java.util.Locale;

/**
 * Class DateTimeCertificat
 * 
 * 
 */
public class DateTimeCertificat extends DatePerso {

	/**
	 * Constructeur de DateTimeCertificat
	 * 
	 * @param pDate
	 *            Date à traiter
	 */
	public DateTimeCertificat(String pDate) {
		// Parses Date.toString-style text; English locale is needed for day and month names.
		super(pDate, "E MMMMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
	}
}
