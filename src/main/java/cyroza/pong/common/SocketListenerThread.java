/*
 * Runs on its own thread to read serialized Message objects from a socket and pass each to its
 * Connection. Every message is logged when a logger is present, then handed to handleMessage. The
 * loop ends after a DisconnectMessage, after disconnect() is called, or on a SocketException or
 * EOFException, which also calls the handler's disconnect.
 */
package cyroza.pong.common;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.Socket;
import java.net.SocketException;

public class SocketListenerThread extends Thread {
	private Connection handler;
	private Logger logger;
	private Socket socket;
	private ObjectInputStream in;
	private boolean run;
	
	public SocketListenerThread(Socket s, Connection c) throws IOException {
		this(s, c, null);
	}
	public SocketListenerThread(Socket s, Connection c, Logger l)
			throws IOException {
		super("SocketListenerThread");
		this.socket = s;
		this.handler = c;
		this.logger = l;
		try {
			// Creating the ObjectInputStream reads the stream header, so this blocks until the
			// peer has sent its header.
			this.in = new ObjectInputStream(this.socket.getInputStream());
			// Only classes under cyroza.pong and java packages (including subpackages) may be
			// deserialized; "!*" rejects all others.
			this.in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"cyroza.pong.**;java.**;!*"));
			this.run = true;
		} catch (Exception e) {
			this.in = null;
			throw e;
		}
	}
	/**
	 * Only stops the loop at its next check; a readObject call already waiting keeps blocking
	 * until it returns or the socket fails.
	 */
	public void disconnect() {
		this.in = null;
		this.run = false;
	}
	public void run() {
		while (this.run && this.socket.isConnected() && !this.socket.isClosed()) {
			try {
				Message msg = (Message)this.in.readObject();
				if (this.logger != null) {
					this.logger.log(Logger.DEFAULT, "Recieved <-");
					this.logger.log(Logger.DEFAULT, msg, 6);
				}
				if (msg instanceof DisconnectMessage) {
					this.run = false;
				}
				if (this.handler != null) {
					this.handler.handleMessage(msg);
				}
			} catch (Exception e) {
				if (this.logger != null) {
					this.logger.log(Logger.QUIET, e);
				}
				if (e instanceof SocketException || e instanceof EOFException) {
					this.run = false;
					this.handler.disconnect();
				}
			}
		}
		this.handler = null;
		if (this.logger != null) {
			this.logger.log(Logger.VERBOSE, "Closing down socket listener");
		}
	}
}
