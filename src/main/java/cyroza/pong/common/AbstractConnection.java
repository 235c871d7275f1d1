/*
 * A shared base for a socket connection that writes serialized Message objects. Reading is left to
 * a SocketListenerThread, which is created with this object as both Connection and Logger.
 * Subclasses call setSocket and then initListenerThread. disconnect shuts everything down, and
 * reset then clears all three fields so the object can be set up again. A failed send disconnects
 * instead of throwing.
 */
package cyroza.pong.common;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.Socket;

public abstract class AbstractConnection implements Connection, Logger {

  /* Instance Variables */
  private Socket socket;
  private ObjectOutputStream out;
  private SocketListenerThread thread;

  /* Constructors */
  public AbstractConnection() {
    // All fields start null, so isConnected is false until setSocket is called.
    reset();
  }

  /* Connection Methods */
  public void disconnect() {
    try {
      log(VERBOSE, "Closing down socket");
      socket.shutdownInput();
      socket.shutdownOutput();
      out.close();
    } catch (Exception e) {
      // Do Nothing: a socket whose peer is gone may throw here, and is closed below
    }
    // This is a separate try, so the socket still closes and the thread still stops even when a
    // shutdown call above failed.
    try {
      socket.close();
      thread.disconnect();
    } catch (Exception e) {
      // Do Nothing
    }
    reset();
  }

  protected void initListenerThread() throws IOException {
    // At most one listener runs per connection, and none starts before setSocket or after reset.
    if ((thread == null) && (isConnected())) {
      thread = new SocketListenerThread(socket, this, this);
      thread.start();
    }
  }

  public boolean isConnected() {
    return (socket != null) && (socket.isConnected());
  }

  protected void reset() {
    socket = null;
    out = null;
    thread = null;
  }

  public void sendMessage(Message msg) {
    try {
      log(DEFAULT, "Sent ->");
      log(DEFAULT, msg, 6);
      out.writeObject(msg);
    } catch (Exception e) {
      // Disconnects first, so later sends fail fast, then logs the cause at QUIET.
      disconnect();
      log(QUIET, e);
    }
  }

  /* Protected Methods */
  protected void setListenerThreadName(String name) {
    if ((thread != null) && (name != null)) {
      thread.setName(name);
    }
  }

  protected void setSocket(Socket s) throws Exception {
    socket = s;
    // A null socket clears the output stream as well.
    out = (socket != null) ?
        new ObjectOutputStream(socket.getOutputStream()) : null;
  }

}
