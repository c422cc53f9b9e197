package adec.outils.dates;

/**
 * Classe de DateTimeSql
 * 
 */
public class DateTimeSql extends DatePerso {
	/**
	 * Constructeur de Date du genre SQL
	 * 
	 * @param pDate
	 *            La date
	 */
	public DateTimeSql(String pDate) {
		// pDate must match yyyy-MM-dd HH:mm:ss, with 24-hour HH.
		super(pDate, "yyyy-MM-dd HH:mm:ss");
	}
	
	public DateTimeSql() {
		super("yyyy-MM-dd HH:mm:ss");
	}
}
