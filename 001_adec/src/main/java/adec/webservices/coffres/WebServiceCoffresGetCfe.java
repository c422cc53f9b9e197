/*
 * Calls getCfe with the tiers id, vault type, name and serial, then keeps the reply's cfe group.
 * The getters read the vault ids from that group by key, so they need a successful call first.
 */
package adec.webservices.coffres;

import com.google.gson.internal.LinkedTreeMap;

public class WebServiceCoffresGetCfe extends WebServiceCoffres
{
	// //////////////////////////////////////////////////////////////////////////
	// Variables
	private LinkedTreeMap<String, String> cfe;

	/* Constantes */
	public static final String COFFRE_ETUDE = "ETUDE";
	/**
	 * These hold the same strings as the type constants in Coffre.
	 */
	public static final String COFFRE_DESTINATAIRE = "DESTINATAIRE";

	private static final String GROUPE_CFE = "cfe";
	private static final String CLE_ID_COFFRE = "idCfeAdec";
	private static final String CLE_ID_CFE = "idCfeCecurity";
	private static final String CLE_ID_CFEC = "idCfec";

	// //////////////////////////////////////////////////////////////////////////
	// Constructeur
	public WebServiceCoffresGetCfe()
	{
		super(GET_CFE);
	}

	// //////////////////////////////////////////////////////////////////////////
	// Publiques
	public boolean call(String idTiers, String typeCfe, String nameCfe, String serial)
	{
		this.parametres.put("idTiers", idTiers);
		this.parametres.put("typeCfe", typeCfe);
		this.parametres.put("nameCfe", nameCfe);
		this.parametres.put("serial", serial);

		if (!this.callMethode())
			return false;

		this.cfe = this.reponse.getGroupeMessage(GROUPE_CFE);

		return true;
	}

	public int getIdCoffre()
	{
		// Integer.parseInt throws NumberFormatException when the value is absent or is not a
		// decimal integer; "17" gives 17.
		return Integer.parseInt(this.cfe.get(CLE_ID_COFFRE));
	}

	public String getIdCfe()
	{
		return this.cfe.get(CLE_ID_CFE);
	}

	public String getIdCfec()
	{
		return this.cfe.get(CLE_ID_CFEC);
	}
}
