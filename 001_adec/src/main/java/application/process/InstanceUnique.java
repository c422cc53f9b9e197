package application.process;

import application.MainController;
import application.composants.SysTrayIcone;
import application.configuration.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;

import javafx.application.Platform;

/**
 * Permet de n'autoriser qu'une seule instance du programme lancée
 *
 */
public class InstanceUnique {

    /*
     ***************************************************************************
     Variables privées
     ***************************************************************************
     */
    private static final int PORT = 39998;
    /**
     * The first instance binds this fixed local port. A later instance sees the bind fail and
     * sends MESSAGE_ENVOI instead.
     */
    private static final String MESSAGE_ENVOI = "ADEC_SIGNIFICATIONS_DEJA_LANCE";
    private static final String MESSAGE_FERMETURE = "ADEC_SIGNIFICATIONS_FERMER";

    /**
     * Constructeur de la classe
     */
    public InstanceUnique() {
        // Créer un thread de récéption des messages des éventuelles instances lancées
        Thread portListenerThread = new Thread() {
            @Override
            public void run() {
                ServerSocket server = null;
                try {
                    // Si le port est déjà occupé, une autre instance est lancée (écoute locale seulement)
                    server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
                    // Attente de la réception d'un message
                    while (true) {
                        try {
                            // Each connection is handled on its own thread, so a slow sender does
                            // not block accept.
                            final Socket socket = server.accept();
                            // Traitement de la commande
                            new Thread() {

                                @Override
                                public void run() {
                                    receive(socket);
                                }
                            }.start();
                        } catch (IOException e) {
                            Log.getInstance().exception(this, "Erreur de réception", e);
                        }
                    }
                } catch (IOException e) {
                    // Envoyer le message de commande
                    send();
                    // Any bind failure, including the port being held by another program, ends
                    // this process once the message has been sent.
                    System.exit(0);
                } finally {
                    try {
                        server.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };

        // Daemon thread, so the endless accept loop never keeps the JVM alive.
        portListenerThread.setDaemon(true);
        portListenerThread.start();
    }

    /**
     * Envoi d'un message à une instance déjà lancée
     */
    private void send() {
        PrintWriter pw = null;
        Socket socket = null;
        try {
            socket = new Socket("localhost", PORT);
            pw = new PrintWriter(socket.getOutputStream());
            pw.write(MESSAGE_ENVOI);
        } catch (IOException e) {
            Log.getInstance().exception(this, "Erreur d'envoi de la commande d'instance déja lancée", e);
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    /**
     * Réception d'une commande envoyée par une autre instance
     *
     * @param socket
     */
    private void receive(Socket socket) {
        Scanner sc = null;
        try {
            // A sender that connects without writing blocks this reader for at most 5 seconds.
            socket.setSoTimeout(5000);
            sc = new Scanner(socket.getInputStream());
            // Only the first line is read. send() writes the message without a line break, so the
            // line ends when the connection closes.
            String s = sc.nextLine();
            if (MESSAGE_ENVOI.equals(s)) {
                // Notifier dans le systray
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        // Afficher une notification comme quoi l'application est déjà lancée
                        SysTrayIcone.getInstance().notification("Déja lancé", "L'outil de signification est déjà lancé");

                        // Afficher la fenêtre
                        MainController.getInstance().maximiser();

                        // Afficher la page des significations
                        MainController.getInstance().afficherPageListeSignifications();
                    }
                });
            } else if (MESSAGE_FERMETURE.equals(s)) {
                // Fermer l'application
                MainController.getInstance().quitter();
            }
        } catch (IOException e) {
            Log.getInstance().exception(this, "Réception du message échouée", e);
        } finally {
            if (sc != null) {
                sc.close();
            }
        }
    }
}
