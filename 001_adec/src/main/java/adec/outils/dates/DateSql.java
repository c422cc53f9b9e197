package adec.outils.dates;

/**
 * Classe de DateSql
 * 
 */
public class DateSql extends DatePerso {
	/**
	 * Constructeur de DateSql
	 * 
	 * @param pDate
	 *            Date à traiter
	 */
	public DateSql(String pDate) {
		// pDate must match yyyy-MM-dd; the no-argument form uses the current day.
		super(pDate, "yyyy-MM-dd");
	}
	
	public DateSql() {
		super("yyyy-MM-dd");
	}
}
