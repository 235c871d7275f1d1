/*
 * The base of every message: serializable, carrying the sender's name, with an indented log form.
 * toString(int) writes the class name and sender through toStringHelper, then closes the bracket
 * at the same indent. Subclasses extend the helper or append their own lines. With s = 0 and
 * sender x it gives "Message [", "  Sender: x", "]".
 */
package cyroza.pong.common;

import java.io.Serializable;

public class Message implements LogFormatable, Serializable {

  /* Constants */
  private static final long serialVersionUID = -6371541863341229623L;

  /* Instance Variables */
  private String username;

  /* Getters and Setters */
  public String getSender() {
    return username;
  }

  public void setSender(String s) {
    username = s;
  }

  /* LogFormatable Methods */
  @Override
  public String toString() {
    return toString(0);
  }

  public String toString(int s) {
    StringBuffer sb = toStringHelper(s);
    for (int x = 0; x < s; x++) {
      sb.append(' ');
    }
    return sb.append("]").toString();
  }

  protected StringBuffer toStringHelper(int s) {
    // This buffer only builds the spacer; a fresh buffer then holds the output.
    StringBuffer sb = new StringBuffer(s);
    for (int x = 0; x < s; x++) {
      sb.append(' ');
    }
    String spacer = sb.toString();

    sb = new StringBuffer();
    sb.append(spacer).append(this.getClass().getSimpleName()).append(" [\n")
      .append(spacer).append("  Sender: ").append(getSender()).append('\n');

    return sb;
  }

}
