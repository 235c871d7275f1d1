package cyroza.pong.client;

import java.net.Socket;

import cyroza.pong.common.AbstractConnection;
import cyroza.pong.common.DisconnectMessage;
import cyroza.pong.common.LogFormatable;
import cyroza.pong.common.Logger;
import cyroza.pong.common.Message;

/**
 * Handles all communication with a Pong server.
 */
public class ClientHandler extends AbstractConnection implements Logger {

    // containers
    private Client client;
    /**
     * Only one view receives messages at a time. registerHandler replaces it.
     */
    private ClientMVC view;

    // connection information
    private String server;
    private int port;

    // auxiliary state information
    private boolean goodbyeSent;

    /**
     * Constructor.
     */
    public ClientHandler(Client client) {
        super();
        this.client = client;
        this.view = null;
        this.goodbyeSent = false;   // set to true when a goodbye msg gets sent
    }

    // implementation of AbstractConnection
    public boolean canHandle(Message msg) {
        // Only disconnect messages are acted on here. Every message, including these, is still
        // passed on to the view.
        return (msg instanceof DisconnectMessage);
    }

    /**
     * Makes a Socket connection to the server.
     * @param host        server to connect to
     * @param portNumber  port number server listens to
     * @return      <code>true</code> if connection succeeded, else
     *              <code>false</code>
     */
    public boolean connect(String host, int portNumber) {
        boolean connected = isConnected();

        // if not connected or not the same server as last time, attempt
        //   a connection to this new one
        boolean sameHost = host.equals(server) && (portNumber == port);
        // An open connection to the same host and port is reused without creating a new socket.
        if (!connected || !sameHost) {
            try {
                log(QUIET, "Attempting connection to " + host + " on port " + portNumber);
                setSocket(new Socket(host, portNumber));
                connected = isConnected();
                if (connected && !sameHost) {

                    // initialize connection variables
                    server = host;
                    port = portNumber;

                    log(QUIET, "Connected to " + host + " on port " + portNumber);

                    // start a listener thread
                    initListenerThread();
                }
            } catch (Exception e) {
                // connection failed
                log(QUIET, e);
                // reset clears server and port, so the next attempt counts as a new host.
                reset();
                connected = false;
            }
        }

        // Cleared on every attempt so that the next disconnect sends a goodbye on this connection.
        goodbyeSent = false;    // reinitialize to false for each attempt to connect

        return connected;
    }

    /**
     * Disconnects from the current server.
     */
    public synchronized void disconnect() {
        // goodbyeSent stops a second goodbye, and a second super.disconnect, when both a server
        // disconnect and exit reach this method.
        if (!goodbyeSent) {
            if (isConnected()) {
                DisconnectMessage msg = new DisconnectMessage();
                // no user is set before a successful login
                if (client.getUser() != null) {
                    msg.setSender(client.getUser().getUsername());
                }
                // Set before sending, so a failed send's disconnect does not send it again.
                goodbyeSent = true;
                sendMessage(msg);
            }
            super.disconnect();
        }
    }

    /**
     * Returns the client's logging level.
     */
    public int getLevel() {
        return client.getLevel();
    }

    /**
     * Handles incoming messages from the server. A disconnect message
     * returns the client to the connection view; every message is then
     * passed on to the registered view.
     * @param   msg incoming serialized message from server
     * @see cyroza.pong.common.MessageHandler
     */
    public synchronized void handleMessage(Message msg) {
        if (canHandle(msg)) {
            // disconnect if appropriate
            disconnect();
            // Switching views re-registers the handler, so the disconnect message below is
            // delivered to the connection view, not the previous one.
            client.gotoConnectionView();
        }
        if (view != null) {
            view.handleMessage(msg);
        }
    }

    // implementation of Logger

    public void log(int lvl, LogFormatable lf) {
        client.log(lvl, lf);
    }

    public void log(int lvl, LogFormatable lf, int extra) {
        client.log(lvl, lf, extra);
    }

    public void log(int lvl, Object o) {
        client.log(lvl, o);
    }

    public void log(int lvl, String s) {
        client.log(lvl, s);
    }

    public void log(int lvl, Exception e) {
        client.log(lvl, e);
    }

    /**
     * Registers handler that the ClientHandler notifies to 
     * update the view.
     * @param handler ClientMVC to receive message from socket listener.
     */
    public synchronized void registerHandler(ClientMVC handler) {
        // detach from current handler (if necessary)
        if (view != null) {
            // The old view is told to drop this handler before the new one is attached.
            view.registerSocket(null);
        }

        // attach to the new handler
        view = handler;
        // handler must not be null.
        view.registerSocket(this);
    }

    /**
     * Resets state variables. Called when the Socket was unable to
     * connect (Note: the Socket cannot be reused).
     */
    protected void reset() {
        super.reset();
        server = null;
        // -1 so no real port can match the last connection.
        port = -1;
    }

    // implementation of Logger; does nothing

    public void setLevel(int lvl) { }
    
}
