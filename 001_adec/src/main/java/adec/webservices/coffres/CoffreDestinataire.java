/*
 * A DESTINATAIRE vault for a DbTiers, named by its name followed by its id in brackets, e.g.
 * Nom[42].
 */
package adec.webservices.coffres;

import adec.database.objets.DbTiers;

public class CoffreDestinataire extends Coffre
{
	public CoffreDestinataire(DbTiers pDestinataire, String pSerial)
	{
		super(TYPE_CFE_DESTINATAIRE,
			  pDestinataire.getIdTiers(),
			  pDestinataire.getNom() + "[" + pDestinataire.getIdTiers() + "]",
			  pSerial);
	}
}
