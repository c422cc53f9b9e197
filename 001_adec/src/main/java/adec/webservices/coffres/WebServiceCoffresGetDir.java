/*
 * Calls getDir with the tiers id, vault type and path, then keeps the reply's dir group. The
 * getters read the directory id, vault id, container id, parent id and name from that group by
 * key, so they need a successful call first.
 */
package adec.webservices.coffres;

import com.google.gson.internal.LinkedTreeMap;

public class WebServiceCoffresGetDir extends WebServiceCoffres
{
	/* Variables */
	private LinkedTreeMap<String, String> dir;

	/* Constantes */
	private static final String GROUPE_DIR = "dir";
	private static final String CLE_ID_DIR = "idDirAdec";
	private static final String CLE_ID_COFFRE = "idCfeAdec";
	/**
	 * This container id is the value CoffreRepertoire keeps and DepotEtude later uses as the
	 * deposit's container.
	 */
	private static final String CLE_ID_CONTENEUR = "idDirCecurity";
	private static final String CLE_ID_PARENT = "idDirParentCecurity";
	private static final String CLE_NOM_CONTENEUR = "nameDir";

	// //////////////////////////////////////////////////////////////////////////
	// Constructeur
	public WebServiceCoffresGetDir()
	{
		super(GET_DIR);
	}

	// //////////////////////////////////////////////////////////////////////////
	// Publiques
	public boolean call(String idTiers, String typeCfe, String path)
	{
		this.parametres.put("idTiers", idTiers);
		this.parametres.put("typeCfe", typeCfe);
		this.parametres.put("path", path);

		if (!this.callMethode())
			return false;

		// Taken from the message map filled by a successful callMethode; a reply without a dir
		// group leaves dir null.
		this.dir = reponse.getGroupeMessage(GROUPE_DIR);
		return true;
	}

	public String getIdDir()
	{
		return this.dir.get(CLE_ID_DIR);
	}

	public String getIdCoffre()
	{
		return this.dir.get(CLE_ID_COFFRE);
	}

	public String getIdConteneur()
	{
		return this.dir.get(CLE_ID_CONTENEUR);
	}

	public String getIdParent()
	{
		return this.dir.get(CLE_ID_PARENT);
	}

	public String getNomConteneur()
	{
		return this.dir.get(CLE_NOM_CONTENEUR);
	}
}
