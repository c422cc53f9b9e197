package adec.outils;

import application.configuration.Log;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Classe de Fonctions
 * 
 */
public class Fonctions {
	/**
	 * Retourne la liste des clés et de leur valeur correspondante d'un
	 * HashMap<String,String>
	 * 
	 * @param map
	 *            Map
	 * @return Chaîne formatée par des clés associées à leur valeur
	 */
	public static String mapToString(Map<String, String> map) {
		// Entries follow the map's iteration order; {a=1} gives " [a= 1]" and an empty map gives
		// an empty string.
		Iterator it = map.keySet().iterator();
		String texte = "";
		String cle;

		while (it.hasNext()) {
			cle = (String) (it.next());
			texte += " [" + cle + "= " + map.get(cle) + "]";
		}

		return texte;
	}

	/**
	 * Retourne le contenu d'une balise XML
	 * 
	 * @param pBalise
	 *            Balise
	 * @param pChaine
	 *            Contenu
	 * @return Contenu de la balise
	 */
	public static String getChaineEntreUneBaliseXml(String pBalise, String pChaine) {
		try {
			// pBalise goes into the regex unescaped; the greedy group spans from the first opening
			// to the last closing tag, and text with line breaks does not match.
			Pattern p = Pattern.compile(".*<" + pBalise + ">(.*)\\</" + pBalise + "\\>.*");
			Matcher m = p.matcher(pChaine);
			if (!m.matches())
				return null;
			return m.group(1);
		} catch (PatternSyntaxException pse) {
			Log.getInstance().exception(new Fonctions(), "Le pattern n'a pas un format correct", pse);
			return null;
		}
	}

	/**
	 * Retourne le texte situé entre deux balises
	 * 
	 * @param pBaliseDebut
	 *            Balise de début
	 * @param pBaliseFin
	 *            Balise de fin
	 * @param pChaine
	 *            Contenu
	 * @return Texte entre les balises; null en cas d'erreur
	 */
	public static String getChaineEntreDeuxBalises(String pBaliseDebut, String pBaliseFin, String pChaine) {
		try {
			// Sans la balise de début, pas de texte à rendre
			if (pChaine.indexOf(pBaliseDebut) == -1)
				return null;
			String premier = pChaine.substring(pChaine.indexOf(pBaliseDebut) + pBaliseDebut.length(), pChaine.length());
			// A missing end marker makes substring throw, so null is returned.
			return premier.substring(0, premier.indexOf(pBaliseFin));
		} catch (Exception e) {
			System.err.println("Le pattern n'a pas un format correct.");
			return null;
		}

	}

	/**
	 * Fonction de doublement des apostrophes d'une chaine
	 * 
	 * @param pTexte
	 *            Une chaine
	 * @return Texte avec les apostrophes doublées
	 */
	public static String addSlashes(String pTexte) {
		return replace(pTexte, "\'", "\'\'");
	}

	/**
	 * Remplace dans la chaîne s le texte par le motif donné
	 * 
	 * @param s
	 *            Chaine à modifier
	 * @param f
	 *            Texte à remplacer
	 * @param r
	 *            Motif
	 * @return Chaîne modifiée
	 */
	public static String replace(String s, String f, String r) {
		int i;
		if (s == null)
			return s;
		if (f == null)
			return s;
		if (r == null)
			r = "";
		// Resuming after the inserted text stops a replacement containing f, such as ' into '',
		// from being scanned again.
		for (i = s.indexOf(f); i != -1; i += r.length(), i = s.indexOf(f, i)) {
			s = s.substring(0, i) + r + s.substring(i + f.length());
		}
		// Every result, even with no replacement, is cut to 200 characters.
		if (s.length() > 200)
			s = s.substring(0, 200);
		return s;
	}

	/**
	 * Converti une chaine en UTF-8
	 * 
	 * @param pChaine
	 *            Chaine à convertir
	 * @return Chaine encodée
	 */
	public static String utf8Decode(String pChaine) {
		try {
			// Reinterprets ISO-8859-1 text holding UTF-8 bytes: "Ã©" becomes "é".
			return new String(pChaine.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) { return pChaine; }
	}
}
