/*
 * Carries the mouse's y position, which PongImpl sends on each mouse move or drag during a game.
 * clone builds a new instance of the runtime class and copies the sender and y.
 */
package cyroza.pong.common;

public class MovementUpdateMessage extends Message
    implements Cloneable {

  /* Constants */
  private static final long serialVersionUID = -567481714543220559L;

  /* Instance Variables */
  private int y;

  /* Clone Methods */
  @Override
  public Object clone() {
    try {
      // newInstance keeps a subclass's type but needs an accessible no-argument constructor; any
      // failure makes clone return null instead of throwing.
      MovementUpdateMessage msg =
          getClass().newInstance();
      msg.setSender(getSender());
      msg.setY(getY());
      return msg;
    } catch (Exception e) {
      return null;
    }
  }

  /* Getters and Setters */
  public int getY() {
    return y;
  }

  public void setY(int y) {
    this.y = y;
  }

  /* LogFormatable Methods */
  @Override
  public String toString(int s) {
    StringBuffer sb = new StringBuffer(s);
    for (int x = 0; x < s; x++) {
      sb.append(' ');
    }
    String spacer = sb.toString();

    sb = toStringHelper(s);
    // Adds the position line under the sender line, then closes the bracket at the same indent.
    sb.append(spacer).append("  Y-Position: ").append(getY()).append('\n')
      .append(spacer).append("]");

    return sb.toString();
  }

}
