package launcher.traitement;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import launcher.Launcher;
import launcher.Vars;

/*
 * Classe de gestion des mises à jour sur le serveur
 */
public class Requester {

    private String connectionString; //URL du script updater

    /*
     * Ressources listées sur le serveur
     */
    private ArrayList<FichierMaj> downloadList = new ArrayList<>();

    public Requester() {
        this.connectionString = Vars.getScriptUpdater();
    }

    /*
     * Vérifie la connexion avec le serveur et la validité du certificat https
     */
    public boolean checkServer() {
        try {

            Vars.traceTitre("Vérification du certificat du serveur");

            HttpsURLConnection c = (HttpsURLConnection) (new URL(connectionString)).openConnection();

            if (c.getResponseCode() == 200) {
                // Récpération du certificat serveur
                Certificate[] certs = c.getServerCertificates();
                X509Certificate x9c = (X509Certificate) certs[0];
                // Vérification de la date d'expiration
                x9c.checkValidity();
                // Vérification du domaine dans le subjectDN
                if (x9c.getSubjectDN().toString().matches("(.*)maj.launcher.example(.*)")) {

                    Vars.trace("Vérification : OK");

                    c.disconnect();
                    return true;
                }

                Vars.trace("Vérification : KO");

                c.disconnect();
                return false;
            }

            Vars.trace("Echec de connexion : " + c.getResponseCode());

            c.disconnect();
            return false;

        } catch (Exception ex) {

            Vars.trace("Echec de connexion : " + ex.getMessage());

            return false;
        }
    }

    /*
     * Appel le script updater avec un POST
     * Récupère la liste des ressources
     */
    public boolean listerRessourcesServeur() {

        String result = "";

        try {

            Vars.traceTitre("Listing des ressources sur le serveur");

            //Construction de la requête
            HttpsURLConnection c = (HttpsURLConnection) (new URL(connectionString)).openConnection();

            c.setDoOutput(true);

            // Mis en place du post
            String boundary = Long.toHexString(System.currentTimeMillis());

            String CRLF = "\r\n";
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            PrintWriter writer = new PrintWriter(new OutputStreamWriter(c.getOutputStream(), Charset.forName("ISO-8859-1").newEncoder()), true);

            // Send param access.
            writer.append("--" + boundary).append(CRLF);
            writer.append("Content-Disposition: form-data; name=" + Vars.UPDATER_PARAM).append(CRLF);
            writer.append("Content-Type: text/plain; charset=ISO-8859-1").append(CRLF);
            writer.append("Accept-Charset: ISO-8859-1").append(CRLF);
            writer.append(CRLF);
            writer.append(Vars.UPDATER_PASS);
            writer.append(CRLF).flush();

            writer.close();

            if (c.getResponseCode() == 200) {

                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    result = result + inputLine;
                }

                in.close();
                c.disconnect();

                formatList(result);

                return true;
            } else {
                c.disconnect();
                return false;
            }

        } catch (Exception ex) {
            Vars.trace(ex.toString());
            return false;
        }
    }

    /*
     * Appel le constructeur FichierMaj pour chaque ligne récupérée par le script updater
     * Ajoute l'objet FichierMaj à la liste des téléchargements "downloadList"
     */
    private void formatList(String list) {
        String[] listTab = list.isEmpty() ? new String[0] : list.split(";");
        for (int i = 0; i < listTab.length; i++) {
            String[] infosFichier = listTab[i].split(":");
            Vars.traceSeparateur();
            downloadList.add(new FichierMaj(infosFichier[0], Long.parseLong(infosFichier[1]), infosFichier[2]));
        }
    }

    /*
     * Appel la méthode de téléchargement de chaque fichier de la liste
     */
    public boolean downloadFiles() {

        Vars.traceTitre("Création des ressources locales");

        long totalSize = 0;
        for (FichierMaj fichier : downloadList) {
            if (fichier.haveToDownload()) {
                totalSize += fichier.getTailleServeur();
            }
        }

        Launcher.getMFL().initJpb1(0, (int) totalSize);

        for (FichierMaj fichier : downloadList) {
            if (fichier.haveToDownload()) {
                fichier.creer();
            }
        }

        return true;
    }
}
