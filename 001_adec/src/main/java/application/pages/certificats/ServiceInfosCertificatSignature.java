package application.pages.certificats;

import adec.key.certificates.CertificatInfosSignature;

import javafx.concurrent.Service;
import javafx.concurrent.Task;

/**
 * Lecture des informations du certificat de signature sur un thread de fond. La valeur du
 * service est le retour de CertificatInfosSignature.chargerInfos().
 */
public class ServiceInfosCertificatSignature extends Service<Boolean> {

	private String alias;
	private String codePin;
	private CertificatInfosSignature infos;

	public ServiceInfosCertificatSignature(String pAlias, String pCodePin) {
		alias = pAlias;
		codePin = pCodePin;
	}

	@Override
	protected Task<Boolean> createTask() {
		return new Task<Boolean>() {
			@Override
			protected Boolean call() throws Exception {
				infos = new CertificatInfosSignature(alias);
				return infos.chargerInfos(codePin);
			}
		};
	}

	public CertificatInfosSignature getInfos() {
		return infos;
	}
}
