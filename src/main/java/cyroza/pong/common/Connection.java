/*
 * A link that can send messages and is itself a MessageHandler.
 */
package cyroza.pong.common;

public interface Connection extends MessageHandler {

  public void disconnect();

  public boolean isConnected();

  public void sendMessage(Message msg);

}
