package adec.outils.dates;

import application.configuration.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Classe de DatePerso
 * 
 */
public class DatePerso {
	/**
	 * Date à traiter
	 */
	protected String date;

	/**
	 * Format de la date à appliquer
	 */
	private String format;

	/**
	 * Différents pays et Régions
	 */
	private Locale locale;

	/**
	 * Constructeur de DatePerso
	 * 
	 * @param pDate
	 *            La date à formater
	 * @param pFormat
	 *            Le nouveau format de date
	 */
	public DatePerso(String pDate, String pFormat) {
		this.date = pDate;
		this.format = pFormat;
		this.locale = null;
	}

	/**
	 * Constructeur de DatePerso avec différents pays et régions
	 * 
	 * @param pDate
	 *            La date à formater
	 * @param pFormat
	 *            Le nouveau format de date
	 * @param pLocale
	 *            Les différents pays et Régions
	 */
	public DatePerso(String pDate, String pFormat, Locale pLocale) {
		this.date = pDate;
		this.format = pFormat;
		this.locale = pLocale;
	}

	/**
	 * Constructeur de DatePerso à la date courante
	 * 
	 * @param pFormat
	 *            Le format de date
	 */
	public DatePerso(String pFormat) {

		this.format = pFormat;
		this.locale = null;
		// Formats the current time once; getDate parses this text back, so anything finer than the
		// format, like hours for dd/MM/yyyy, is lost.
		this.date = new SimpleDateFormat(this.format).format(new Date());
	}

	/**
	 * Récupère la date sous forme de Date
	 * 
	 * @return La date
	 */
	public Date getDate() {
		try {
			if (locale != null) {

				// The locale only applies to parsing, for English month and day names; convertDate
				// formats with the default locale.
				return new SimpleDateFormat(this.format, this.locale).parse(this.date);
			} else {
				return new SimpleDateFormat(this.format).parse(this.date);
			}

		} catch (Exception e) {
			Log.getInstance().exception(this, "Erreur de parse de la date [DATE= " + this.date + "] [FORMAT= " + this.format + "]", e);
		}

		return null;
	}

	/**
	 * Converti la date dans le format voulu
	 * 
	 * @param pFormat
	 *            Format à appliquer
	 * @return Date convertie
	 */
	private String convertDate(String pFormat) {
		try {
			// When getDate returned null, format throws and this also ends in null.
			return new SimpleDateFormat(pFormat).format(getDate());
		} catch (Exception e) {
			Log.getInstance().exception(this, "Erreur de conversion de date [DATE= " + this.date + "] [FORMAT_SOURCE= " + this.format + "] [FORMAT_CIBLE= " + pFormat + "]", e);
		}

		return null;
	}

	/**
	 * Calcul le nombre de jours entiers entre la date comprise et la date
	 * passée en param.
	 * 
	 * @param d1
	 *            Date à traiter
	 * @return nombre de jours
	 */
	public int calculNbJours(Date d1) {
		// 86,400,000 ms, which fits in an int before widening to long.
		final long INTERVALLE = 1000 * 60 * 60 * 24;

		try {
			// Positive when d1 is later; division truncates toward zero, so 36 hours gives 1 and
			// minus 36 hours gives -1.
			return (int) ((d1.getTime() - getDate().getTime()) / INTERVALLE);
		} catch (Exception e) {
			Log.getInstance().exception(this, "Erreur de calcul de nombre de jours", e);
		}

		// An error yields 0, the same as two dates less than a day apart.
		return 0;
	}

	/**
	 * Converti la date de la norme française
	 * 
	 * @return Date au format jj/mm/aaaa
	 */
	public String toDateFrance() {
		return convertDate("dd/MM/yyyy");
	}

	/**
	 * Converti la date de la norme française
	 * 
	 * @return Date au format jj/mm/aaaa HH:ii:ss
	 */
	public String toDateHeureFrance() {
		return convertDate("dd/MM/yyyy HH:mm:ss");
	}

	/**
	 * Converti la date de la norme SQL
	 * 
	 * @return Date au format aaaa-mm-jj
	 */
	public String toDateSql() {
		return convertDate("yyyy-MM-dd");
	}

	/**
	 * Converti la date de la norme SQL
	 * 
	 * @return Date au format aaaa-mm-jj HH:ii:ss
	 */
	public String toDateHeureSql() {
		return convertDate("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Retourne la date originale
	 * 
	 * @return Date
	 */
	public String toString() {
		return this.date;
	}
}
