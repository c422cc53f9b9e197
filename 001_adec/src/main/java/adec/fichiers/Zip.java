/*
 * Lists, builds and extracts a ZIP archive at one path. The constructor loads the entries already
 * in the archive, and ajouteFichier appends entries for files on disk. contenu and get report
 * entry columns in the order given by getTitre and the place constants. ziper rewrites the
 * archive, copying loaded entries from a renamed copy of the old archive and then the added files.
 * deziper extracts into the archive's folder and stops at any entry whose resolved path leaves it.
 */
package adec.fichiers;

import application.configuration.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Entry list for one archive path: the entries loaded from the archive, then the added files.
 * listeRealName runs parallel to the added files and holds the name each takes inside the archive.
 */
public class Zip {

	private String fichier;
	private java.util.Vector liste = new java.util.Vector();
	private Vector<String> listeRealName = new Vector<String>();
	private final static char separ = java.io.File.separatorChar;

	/**
	 * Column indexes for get, matching the order of getTitre and of each row of contenu.
	 */
	public static final int placeNom = 0;

	public static final int placeTaille = 1;

	public static final int placeCompression = 2;

	public static final int placeDate = 3;

	public static final int placeCommentaire = 4;

	/**
	 * Message of the last failure in ziper; stays empty while none occurs.
	 */
	private String error = "";

	public Zip(String fichier) throws Exception

	{

		this.fichier = fichier;

		File f = new File(fichier);

		if (f.exists())

		{

			// ZipFile throws if the existing file is not a readable archive, and the constructor
			// passes that on.
			ZipFile fic = new ZipFile(fichier);

			Enumeration en = fic.entries();

			while (en.hasMoreElements())

				liste.addElement(en.nextElement());

			fic.close();

		}

	}

	public static Vector getTitre()

	{

		Vector<String> titre = new Vector<String>();

		titre.addElement("Nom");

		titre.addElement("Taille");

		titre.addElement("Compression");

		titre.addElement("Date");

		titre.addElement("Commentaire");

		return titre;

	}

	public Vector contenu() 

	{

		int nb = liste.size();

		Vector donnees = new Vector();

		for (int i = 0; i < nb; i++)

		{

			Vector ligne = new Vector();

			ZipEntry entre = (ZipEntry) liste.elementAt(i);

			ligne.addElement(entre.getName());

			ligne.addElement("" + entre.getSize());

			long j = entre.getCompressedSize();

			// A compressed size of -1 means unknown and is shown as an empty cell.
			if (j >= 0)

				ligne.addElement("" + j);

			else

				ligne.addElement("");

			Date date = new Date(entre.getTime());

			Calendar calendrier = Calendar.getInstance();

			calendrier.setTime(date);

			// Fields are unpadded and the month is 0-based, hence the + 1: a time of 9:05:03 gives
			// "9h5m3s", followed by day, month and year.
			ligne.addElement("" + calendrier.get(calendrier.HOUR_OF_DAY) + "h"
					+ calendrier.get(calendrier.MINUTE) + "m"
					+ calendrier.get(calendrier.SECOND) + "s le "
					+ calendrier.get(calendrier.DAY_OF_MONTH) + "/"
					+ (calendrier.get(calendrier.MONTH) + 1) + "/"
					+ calendrier.get(calendrier.YEAR));

			ligne.addElement(entre.getComment());

			donnees.addElement(ligne);

		}

		return donnees;

	}

	public String get(int place, int numero) 

	{

		// elementAt throws ArrayIndexOutOfBoundsException when numero is outside 0 to
		// getNombreFichier() - 1; an unknown place returns an empty string.
		ZipEntry entre = (ZipEntry) liste.elementAt(numero);

		switch (place)

		{

		case placeNom: {

			return entre.getName();

		}

		case placeTaille: {

			return "" + entre.getSize();

		}

		case placeCompression: {

			long j = entre.getCompressedSize();

			if (j >= 0)

				return "" + j;

			else

				return "";

		}

		case placeDate: {

			Date date = new Date(entre.getTime());

			Calendar calendrier = Calendar.getInstance();

			calendrier.setTime(date);

			return "" + calendrier.get(calendrier.HOUR_OF_DAY) + "h"
					+ calendrier.get(calendrier.MINUTE) + "m"
					+ calendrier.get(calendrier.SECOND) + "s le "
					+ calendrier.get(calendrier.DAY_OF_MONTH) + "/"
					+ (calendrier.get(calendrier.MONTH) + 1) + "/"
					+ calendrier.get(calendrier.YEAR);

		}

		case placeCommentaire: {

			return entre.getComment();

		}

		default: {

			return "";

		}

		}

	}

	public void ajouteFichier(Fichier pFichier)

	{

		// The entry name is the full path with '/' separators; ziper turns it back into a path to
		// open the source file, while the name inside the archive comes from listeRealName.
		ZipEntry entre = new ZipEntry(pFichier.getCheminComplet().replace(separ, '/'));

		entre.setSize(pFichier.getTaille());
		// Size and time are kept only for contenu and get; ziper writes a new entry built from the
		// name alone.
		entre.setTime(pFichier.getDerniereModification());
		
		Log.getInstance().info(
				this,
				"Ajout d'un fichier au ZIP " + "[CHEMIN= "
						+ pFichier.getCheminComplet().replace(separ, '/') + "] [NOM= " + pFichier.getNom()
						+ "]");

		liste.addElement(entre);

		// Must stay at the same index among the added files as the entry added to liste.
		listeRealName.addElement(pFichier.getNom());

	}

	public void ziper() throws Exception

	{

		File f = new File(fichier);

		// Les entrées lues de l'archive existante précèdent les fichiers ajoutés : elles sont
		// recopiées depuis l'ancienne archive, mise de côté avant la réécriture.
		int nbCharges = liste.size() - listeRealName.size();

		File ancien = new File(fichier + ".ancien");

		// With no loaded entries there is nothing to copy, so the file is simply overwritten.
		if (nbCharges > 0 && !f.renameTo(ancien))

			throw new IOException("Archive impossible à renommer : " + fichier);

		ZipFile zipAncien = nbCharges > 0 ? new ZipFile(ancien) : null;

		if (!f.exists())

			f.createNewFile();

		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(fichier));

		int nb = liste.size();

		try

		{

			InputStream fis = null;

			byte tab[] = null;

			for (int i = 0; i < nb; i++)

			{

				try

				{

					ZipEntry entre = (ZipEntry) liste.elementAt(i);

					String nom = entre.getName();

					String nomReel = i < nbCharges ? nom : listeRealName.elementAt(i - nbCharges);

					Log.getInstance().info(this, nomReel);

					ZipEntry entreRacine = new ZipEntry(nomReel);

					// Two entries with the same name make putNextEntry throw ZipException; like
					// any failure for one entry, it is logged, stored in error, and the loop goes
					// on to the next entry.
					zos.putNextEntry(entreRacine);

					fis = i < nbCharges ? zipAncien.getInputStream(entre) : new FileInputStream(nom.replace('/', separ));

					tab = new byte[4096];

					int lu = -1;

					do

					{

						lu = fis.read(tab);

						if (lu > 0)

							zos.write(tab, 0, lu);

					} while (lu > 0);

				}

				catch (Exception e)

				{

					Log.getInstance().exception(
							this,
							"Erreur de ZIP du fichier : " + fichier, e);

					error = e.getMessage();

				}

				finally

				{

					if (fis != null)

						fis.close();

				}

			}

			zos.flush();

			zos.close();

			if (zipAncien != null)

			{

				// The old copy is deleted only after the new archive is closed; if an earlier step
				// throws, the .ancien file remains.
				zipAncien.close();

				ancien.delete();

			}

		}

		catch (Exception e)

		{

			Log.getInstance().exception(
					this,
					"Erreur de ZIP du fichier : " + fichier, e);

			error = e.getMessage();

		}

	}

	public ArrayList<String> deziper() throws Exception

	{

		ArrayList<String> listeFichier = new ArrayList<String>();

		ZipInputStream zis = new ZipInputStream(new FileInputStream(fichier));

		ZipEntry ze = zis.getNextEntry();

		// The extraction target is the archive's parent folder, and every entry path is resolved
		// against it.
		File dossierCible = new File(new File(fichier).getAbsoluteFile().getParent() + separ);

		while (ze != null)

		{

			File f = new File(new File(fichier).getAbsoluteFile().getParent() + separ
					+ ze.toString().replace('/', separ));

			// An entry such as "../x" resolves outside the target and stops extraction with an
			// IOException; files already written stay on disk.
			if (!estDansDossier(dossierCible, f))

			{

				zis.close();

				throw new IOException("Entrée ZIP hors du dossier d'extraction : " + ze.toString());

			}

			// Names are returned as stored, directory entries included, in archive order.
			listeFichier.add(ze.toString());

			Log.getInstance().info(this, f.getPath());

			f.getParentFile().mkdirs();

			// Une entrée de dossier ("d/") crée le dossier, pas un fichier de ce nom.
			if (ze.isDirectory())

			{

				f.mkdirs();

				ze = zis.getNextEntry();

				continue;

			}

			FileOutputStream fos = new FileOutputStream(f);

			int lu = -1;

			byte tampon[] = new byte[4096];

			do

			{

				lu = zis.read(tampon);

				if (lu > 0)

					fos.write(tampon, 0, lu);

			} while (lu > 0);

			fos.flush();

			fos.close();

			ze = zis.getNextEntry();

		}

		zis.close();

		return listeFichier;

	}

	private static boolean estDansDossier(File pDossier, File pFichier) throws IOException

	{

		String base = pDossier.getCanonicalPath();

		// The trailing separator stops a sibling such as "/data/app2/f" from passing for base
		// "/data/app"; getCanonicalPath removes ".." segments before the comparison.
		if (!base.endsWith(File.separator))

			base += File.separator;

		return pFichier.getCanonicalPath().startsWith(base);

	}

	public int getNombreFichier()

	{

		return liste.size();

	}

	public String getError() {

		return error;

	}

}
