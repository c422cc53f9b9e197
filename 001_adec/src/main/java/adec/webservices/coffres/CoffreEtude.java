/*
 * An ETUDE vault whose tiers id and name are both the given refAdec.
 */
package adec.webservices.coffres;

public class CoffreEtude extends Coffre
{
	public CoffreEtude(String pRefAdec, String pSerial)
	{
		super(TYPE_CFE_ETUDE, pRefAdec, pRefAdec, pSerial);
	}
}
