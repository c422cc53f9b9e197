/*
 * Describes a vault by type, tiers id, name and certificate serial. charger sends these to the
 * getCfe web service and stores the idCfec and idCfe it returns. Both getters give null until
 * charger has succeeded.
 */
package adec.webservices.coffres;

public class Coffre
{
	private String type;
	private String idCfec;
	private String idCfe;

	protected String idTiers;
	protected String nomTiers;
	protected String serialCertif;

	/**
	 * Type values sent as typeCfe to the web services; each subclass passes one of them.
	 */
	protected static final String TYPE_CFE_ETUDE = "ETUDE";
	protected static final String TYPE_CFE_DESTINATAIRE = "DESTINATAIRE";

	// //////////////////////////////////////////////////////////////////////////
	// Constructeur
	public Coffre(String pType, String pIdTiers, String pNomTiers, String pSerial)
	{
		this.type = pType;
		this.idTiers = pIdTiers;
		this.nomTiers = pNomTiers;
		this.serialCertif = pSerial;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Publiques
	public boolean charger()
	{
		WebServiceCoffresGetCfe getCfe = new WebServiceCoffresGetCfe();
		// A failed call returns false and leaves idCfec and idCfe as they were.
		if (!getCfe.call(this.idTiers, this.type, this.nomTiers, this.serialCertif))
			return false;

		this.idCfec = getCfe.getIdCfec();
		this.idCfe = getCfe.getIdCfe();

		return true;
	}

	public String getIdTiers()
	{
		return this.idTiers;
	}

	public String getTypeCfe()
	{
		return this.type;
	}

	public String getIdCfec()
	{
		return this.idCfec;
	}

	public String getIdCfe()
	{
		return this.idCfe;
	}
}
