/*
 * Captures the current moment once at construction, as yyyyMMdd_HHmmss text.
 */
package adec.outils.dates;

public class DateTimeTiret extends DatePerso {
	public DateTimeTiret() {
		super("yyyyMMdd_HHmmss");
	}
}
