package application.pages.certificats;

import adec.database.managers.ManagerCertificats;
import adec.database.managers.ManagerHuissiers;
import adec.database.objets.DbCertificat;
import adec.database.objets.DbHuissier;
import adec.key.certificates.CertificatInfosAuthentification;
import adec.key.certificates.KeyAuthentification;
import adec.webservices.significations.WebServiceSignificationCheckAuth;

import application.configuration.Huissier;

import java.util.HashMap;
import java.util.Map;

import javafx.concurrent.Service;
import javafx.concurrent.Task;

/**
 * Enregistrement du certificat d'authentification choisi et du profil Huissier que le serveur
 * associe à ce certificat. La valeur du service contient "traitement", "huissierExiste" et
 * "idHuissierConfigure".
 */
public class ServiceChoixCertificatAuthentification extends Service<Map<String, Boolean>> {

	private String alias;
	private String codePin;

	public ServiceChoixCertificatAuthentification(String pAlias, String pCodePin) {
		alias = pAlias;
		codePin = pCodePin;
	}

	@Override
	protected Task<Map<String, Boolean>> createTask() {
		return new Task<Map<String, Boolean>>() {
			@Override
			protected Map<String, Boolean> call() throws Exception {
				Map<String, Boolean> resultat = new HashMap<>();

				// A certificate that can't be opened fails the task: the page then shows the
				// error stored in KeyAuthentification.
				CertificatInfosAuthentification infos = new CertificatInfosAuthentification(alias);
				if (!infos.chargerInfos(codePin))
					throw new Exception(KeyAuthentification.getInstance().getErreur());

				// Remplacement du certificat d'authentification enregistré, puis vérification sur le serveur
				DbCertificat certificat = new DbCertificat();
				certificat.nouvel(DbCertificat._TYPE_AUTHENTIFICATION, alias, infos.getSerialNumber(), infos.getDateFinSql());
				WebServiceSignificationCheckAuth checkAuth = new WebServiceSignificationCheckAuth();
				boolean traitement = ManagerCertificats.getInstance().supprimerAuthentification() && certificat.enregistrer()
						&& checkAuth.call(infos.getSerialNumber(), infos.getHuissierMail());
				resultat.put("huissierExiste", traitement && checkAuth.isHuissierExiste());
				resultat.put("idHuissierConfigure", resultat.get("huissierExiste") && checkAuth.isIdHuissierConfigure());

				// Remplacement du profil Huissier quand le serveur le connaît avec son identifiant
				if (resultat.get("idHuissierConfigure")) {
					DbHuissier huissier = new DbHuissier();
					huissier.nouvel(checkAuth.getReferenceAdec(), checkAuth.getIdHuissier(), checkAuth.getNom(), checkAuth.getPrenom(), infos.getSerialNumber());
					traitement = ManagerHuissiers.getInstance().supprimerTous() && huissier.enregistrer() && Huissier.chargerInstance();
				}
				resultat.put("traitement", traitement);
				return resultat;
			}
		};
	}
}
