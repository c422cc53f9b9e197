/*
 * Sends a recipient and act id through isDestinataireHorairesSignification; with no value getter,
 * callers read the outcome from isCorrect and getAvertissement.
 */
package adec.webservices.securact;

public class WebServiceSecuractIsDestinataireHorairesOk extends WebServiceSecuract
{

	public WebServiceSecuractIsDestinataireHorairesOk(String pRefAdec) {
		super(CHECK_HORAIRES, pRefAdec);
	}

	public boolean call(
			String pIdDest,
			String pIdActe)
	{
		parametres.put("id_dest", pIdDest);
		parametres.put("id_acte", pIdActe);
		
		if(!callMethode())
			return false;
		
		return true;
	}
}
