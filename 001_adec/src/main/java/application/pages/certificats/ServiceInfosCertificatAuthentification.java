package application.pages.certificats;

import adec.key.certificates.CertificatInfosAuthentification;

import javafx.concurrent.Service;
import javafx.concurrent.Task;

/**
 * Lecture des informations du certificat d'authentification sur un thread de fond. La valeur du
 * service est le retour de CertificatInfosAuthentification.chargerInfos().
 */
public class ServiceInfosCertificatAuthentification extends Service<Boolean> {

	private String alias;
	private String codePin;
	private CertificatInfosAuthentification infos;

	public ServiceInfosCertificatAuthentification(String pAlias, String pCodePin) {
		alias = pAlias;
		codePin = pCodePin;
	}

	@Override
	protected Task<Boolean> createTask() {
		return new Task<Boolean>() {
			@Override
			protected Boolean call() throws Exception {
				infos = new CertificatInfosAuthentification(alias);
				return infos.chargerInfos(codePin);
			}
		};
	}

	public CertificatInfosAuthentification getInfos() {
		return infos;
	}
}
