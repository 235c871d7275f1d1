/*
 * A Message subclass that carries nothing beyond its class and the sender.
 */
package cyroza.pong.common;

public class DisconnectMessage extends Message {

  /* Constants */
  private static final long serialVersionUID = -2412454763082329011L;

}
