/*
 * A Message subclass that adds no fields; only its class and sender are carried.
 */
package cyroza.pong.common;

public class ConnectMessage extends Message {

  /* Constants */
  private static final long serialVersionUID = -6678997046042560479L;

}
