/*
 * Asks the getDir web service for the directory at a given path in a vault, identified by the
 * vault's tiers id and type, and keeps the container id from the reply. getIdConteneur is null
 * until creer succeeds.
 */
package adec.webservices.coffres;

public class CoffreRepertoire
{
	private Coffre coffre;
	private String idConteneur;

	// //////////////////////////////////////////////////////////////////////////
	// Constructeur
	public CoffreRepertoire(Coffre pCoffre)
	{
		this.coffre = pCoffre;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Publiques
	public boolean creer(String pChemin)
	{
		WebServiceCoffresGetDir getDir = new WebServiceCoffresGetDir();
		if (!getDir.call(this.coffre.getIdTiers(), this.coffre.getTypeCfe(), pChemin))
			return false;

		this.idConteneur = getDir.getIdConteneur();

		return true;
	}

	public String getIdConteneur()
	{
		return this.idConteneur;
	}
}
