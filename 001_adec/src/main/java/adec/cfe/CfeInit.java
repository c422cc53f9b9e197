package adec.cfe;

import application.configuration.Configuration;
import application.configuration.Log;

/**
 * Requête XML : surcharge la classe CfeRequete avec les paramètres d'initialisation de session
 *
 */

public class CfeInit extends CfeRequete
{
	private String cfecSession;
	
	/**
	 * Constructeur
	 * @param String pIdCfec
	 * @param String pIdCfe
	 */
	
	
	public CfeInit(String pIdCfec, String pIdCfe)
	{
		super(Configuration.getInstance().getUrlApiCoffres() + "sess/init.php", true);
		fields.put("cfec", pIdCfec);
		fields.put("cfe", pIdCfe);
		headersRecup.add("CFEC_STATUS");
		headersRecup.add("CFEC_VERSION");
		headersRecup.add("CFEC_SESSION");
	}
	
	/**
	 * Lance la requête d'initialisation de session
	 * @return boolean
	 */
	
	public boolean initialisation()
	{
		if(!requetePost())
		{
			return false;
		}
		
		/* Cas spécial de Chrome et Mozilla */
		/* Si la première requête aboutit sur CFEC_EBADCERTFILE ou sans statut, on la relance une fois */
		if(headers.get("CFEC_STATUS") == null || headers.get("CFEC_STATUS").equals("CFEC_EBADCERTFILE"))
		{
			Log.getInstance().info(this, "On rappelle l'initialisation de la session pour Chrome et Mozilla");
			if(!requetePost())
			{
				return false;
			}
		}
		
		if(headers.get("CFEC_STATUS") == null || !headers.get("CFEC_STATUS").equals("0 OK"))
		{
			Log.getInstance().info(this, "Erreur dans l'initalisation : " + headers.get("CFEC_STATUS"));
			return false;
		}
		cfecSession = headers.get("CFEC_SESSION");
		return true;
		
	}
	
	/**
	 * Retourne le cfec session retourné par le CFE
	 * @return String
	 */
	
	public String getCfecSession()
	{
		return cfecSession;
	}
	
}
