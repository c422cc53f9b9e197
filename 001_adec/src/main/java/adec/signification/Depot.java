/*
 * Deposits one file into a remote store identified by idCfec, idCfe and a container id. deposer
 * runs three steps in order: it runs CfeInit, it reads the file's hash, and it sends a CfeDepot
 * POST carrying the hash, recipient, act, file and deposit id. The CfeDepot built in that last
 * step is kept in depotCfe. The archive id and deposit date getters read from it, so they work
 * only after deposer has reached the post.
 */
package adec.signification;

import adec.cfe.CfeDepot;
import adec.cfe.CfeInit;
import adec.database.objets.DbTiers;
import adec.fichiers.Fichier;

import application.configuration.Log;

public class Depot
{

	// variables
	protected CfeDepot depotCfe;
	protected DbTiers destinataire;
	protected SignificationActe acte;
	protected Fichier fichier;
	protected String idDepot;
	protected String idArchive;
	protected String dateDepot;
	protected String xmlDepot;
	protected String idCfec;
	protected String idCfe;
	protected String idConteneur;

	// //////////////////////////////////////////////////////////////////////////
	// Constructeur
	public Depot(DbTiers pDestinataire, SignificationActe pActe, Fichier pFichier, String pIdCfec, String pIdCfe, String pIdCont, String pIdDepot)
	{
		this.destinataire = pDestinataire;
		this.acte = pActe;
		// idArchive and xmlDepot start empty; the archive id and date handed out by the getters
		// come from depotCfe, not from these fields.
		this.idArchive = "";
		this.xmlDepot = "";
		this.idCfec = pIdCfec;
		this.idCfe = pIdCfe;
		this.idDepot = pIdDepot;
		this.idConteneur = pIdCont;
		this.fichier = pFichier;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Publiques
	public boolean deposer()
	{
		String hexHash;

		// si init KO, on sort
		Log.getInstance().info(this, "Depot du fichier : " + this.fichier.getCheminComplet());
		// A CfeInit is built for each call, and its getCfecSession result is handed to CfeDepot,
		// so the initialisation must succeed before any post is attempted.
		CfeInit init = new CfeInit(this.idCfec, this.idCfe);
		if (!init.initialisation())
		{
			Log.getInstance().erreur(this, "Erreur dans l'initalisation du coffre, depot impossible");
			return false;
		}

		// récupération du Hash
		hexHash = this.fichier.getHash();
		// A null hash stops the deposit before any request is built, because CfeDepot needs the
		// hash.
		if (hexHash == null)
		{
			Log.getInstance().erreur(this, "Erreur de récupération du Hash du fichier à déposer [FICHIER= " + this.fichier.getNom() + "]");
			return false;
		}

		// le dépot sur le cfe
		this.depotCfe = new CfeDepot(init.getCfecSession(), hexHash, this.idCfec, this.idCfe, this.idConteneur, this.destinataire, this.acte,
				this.fichier, this.idDepot);
		// A failed post returns false; after a successful one, the method's result is whatever
		// resultat() returns.
		if (!this.depotCfe.requetePost())
			return false;

		return this.depotCfe.resultat();
	}

	public String getIdArchiveCfe()
	{
		return this.depotCfe.getArchiveCfe();
	}

	public String getDateDepot()
	{
		return this.depotCfe.getDateDepot();
	}

	public String getIdConteneur()
	{
		return this.idConteneur;
	}

	public String getNomFichier()
	{
		return fichier.getNom();
	}
}
