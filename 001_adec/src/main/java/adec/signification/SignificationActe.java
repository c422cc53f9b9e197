/*
 * Holds an act's id and name read from a map under the keys id_acte and nom_acte; for a standard
 * map, a missing key leaves that field null.
 */
package adec.signification;

import java.util.Map;

public class SignificationActe
{
	// //////////////////////////////////////////////////////////////////////////
	// Variables
	private String id;
	private String nom;

	// //////////////////////////////////////////////////////////////////////////
	// Constructeur
	public SignificationActe(Map<String, String> pInfos)
	{
		this.id = pInfos.get("id_acte");
		this.nom = pInfos.get("nom_acte");
	}

	// //////////////////////////////////////////////////////////////////////////
	// PUBLIQUE
	public String getId()
	{
		return this.id;
	}

	public String getNom()
	{
		return this.nom;
	}
}
