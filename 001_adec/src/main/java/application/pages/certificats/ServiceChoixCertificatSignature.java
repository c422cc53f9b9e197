package application.pages.certificats;

import adec.database.managers.ManagerCertificats;
import adec.database.objets.DbCertificat;
import adec.key.certificates.CertificatInfosSignature;
import adec.key.certificates.KeySignature;

import javafx.concurrent.Service;
import javafx.concurrent.Task;

/**
 * Enregistrement du certificat de signature choisi. La valeur du service indique si le
 * certificat a été enregistré.
 */
public class ServiceChoixCertificatSignature extends Service<Boolean> {

	private String alias;
	private String codePin;

	public ServiceChoixCertificatSignature(String pAlias, String pCodePin) {
		alias = pAlias;
		codePin = pCodePin;
	}

	@Override
	protected Task<Boolean> createTask() {
		return new Task<Boolean>() {
			@Override
			protected Boolean call() throws Exception {
				// A certificate that can't be opened fails the task: the page then shows the
				// error stored in KeySignature.
				CertificatInfosSignature infos = new CertificatInfosSignature(alias);
				if (!infos.chargerInfos(codePin))
					throw new Exception(KeySignature.getInstance().getErreur());

				// Remplacement du certificat de signature enregistré
				DbCertificat certificat = new DbCertificat();
				certificat.nouvel(DbCertificat._TYPE_SIGNATURE, alias, infos.getSerialNumber(), infos.getDateFinSql());
				return ManagerCertificats.getInstance().supprimerSignature() && certificat.enregistrer();
			}
		};
	}
}
