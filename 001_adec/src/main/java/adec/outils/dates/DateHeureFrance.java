package adec.outils.dates;

/**
 * Classe de DateHeureFrance
 * 
 * 
 */
public class DateHeureFrance extends DatePerso {
	/**
	 * Constructeur de la date heure française
	 * 
	 * @param pDate
	 *            Date à traiter
	 */
	public DateHeureFrance(String pDate) {
		// pDate must match dd/MM/yyyy HH:mm:ss or getDate logs and returns null.
		super(pDate, "dd/MM/yyyy HH:mm:ss");
	}
	
	public DateHeureFrance(){
		super("dd/MM/yyyy HH:mm:ss");		
	}
}
