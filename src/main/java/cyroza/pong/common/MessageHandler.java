/*
 * Lets a receiver say whether it accepts a message before handleMessage is called.
 */
package cyroza.pong.common;

public interface MessageHandler {

  public boolean canHandle(Message msg);

  public void handleMessage(Message msg);

}
