/*
 * Keeps a single running instance per port through a loopback ServerSocket. The constructor starts
 * a daemon thread that tries to bind the port. If binding succeeds, the thread accepts connections
 * forever and handles each one on its own thread: msgEnvoi brings the launcher window forward,
 * msgClose ends the process, and any other text is ignored. If binding fails, another instance
 * already holds the port, so this process sends msgEnvoi to it and exits.
 */
package launcher.instances;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;

import javafx.application.Platform;

import launcher.Launcher;
import launcher.Vars;

public class InstanceUnique {

    /**
     * Shared by the listener, send and receive, so the client and the server side always use the
     * same port.
     */
    private int port;
    private String nom, msgEnvoi, msgClose;

    public InstanceUnique(String pNom, int pPort, String pMsgEnvoi, String pMsgClose) {
        this.nom = pNom;
        this.port = pPort;
        this.msgEnvoi = pMsgEnvoi;
        this.msgClose = pMsgClose;

        Thread portListenerThread = new Thread() {
            @Override
            public void run() {
                ServerSocket server = null;
                try {
                    // Backlog of 50 pending connections, bound to loopback only, so only processes
                    // on the same machine can reach it.
                    server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
                    while (true) {
                        try {
                            Socket socket = server.accept(); //Wait for connection from second instance
                            new Thread() { //Service from second instance of the application

                                @Override
                                public void run() {
                                    receive(socket);
                                }

                            }.start();
                        } catch (IOException e) {
                            // Errors on a single accept are logged and the loop keeps listening.
                            Vars.trace(nom + " -Erreur de réception : " + e.toString());
                        }
                    }
                } catch (IOException e) {
                    // Reached when the bind fails because the port is taken. The earlier instance
                    // is told to show itself, and this process ends.
                    send();
                    System.exit(0);
                } finally {
                    try {
                        server.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        };

        // Daemon, so the endless accept loop never keeps the JVM alive on its own.
        portListenerThread.setDaemon(true);
        portListenerThread.start();
    }

    private void send() { //Client
        PrintWriter pw = null;
        Socket socket = null;
        try {
            socket = new Socket("localhost", port);
            pw = new PrintWriter(socket.getOutputStream());
            // No line terminator is written. The receiver's nextLine still gets the whole text
            // because closing the writer ends the stream.
            pw.write(msgEnvoi);
        } catch (IOException e) {
            Vars.trace(nom + " -Erreur d'envoi de la commande d'instance déja lancée : " + e.toString());
        } finally {
            if (pw != null) {
                // The PrintWriter has no auto-flush, so close is what flushes msgEnvoi to the
                // socket.
                pw.close();
            }
        }
    }

    private void receive(final Socket socket) { //Server
        Scanner sc = null;
        try {
            // A SocketTimeoutException is an IOException, so a silent client ends up in the catch
            // below.
            socket.setSoTimeout(5000); // connection will be dismissed if nothing is read for 5 secs.
            sc = new Scanner(socket.getInputStream());
            String s = sc.nextLine();

            if (msgEnvoi.equals(s)) {
                // afficher is deferred to the JavaFX application thread, because this code runs on
                // a socket thread.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        Launcher.getMFL().afficher();
                    }
                });
            } else if (msgClose.equals(s)) {
                System.exit(0);
            }
        } catch (IOException e) {
            Vars.trace(nom + " -Réception du message échouée : " + e.toString());
        } finally {
            if (sc != null) {
                sc.close();
            }
        }
    }
}
