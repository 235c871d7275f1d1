/*
 * A message for a refused connection, always stamped with "Server" as sender, that carries an
 * error string. Two public string constants are declared for use as that error. Its log form adds
 * the error line and then closes the bracket opened by toStringHelper.
 */
package cyroza.pong.common;

public class FailedConnectMessage extends Message {

  /* Constants */
  private static final long serialVersionUID = 7677382635956378292L;
  public static final String BAD_USERNAME_PROP = "bad.username";
  public static final String DUP_USERNAME_PROP = "dup.username";

  /* Instance Variables */
  private String error;

  /* Constructors */
  public FailedConnectMessage() {
    setSender("Server");
  }

  /* Getters and Setters */
  public String getError() {
    return error;
  }

  public void setError(String e) {
    error = e;
  }

  /* LogFormatable Methods */
  @Override
  public String toString(int s) {
    // Builds a spacer of s blanks so the Error line lines up under the header; s = 2 gives four
    // blanks before "Error:".
    StringBuffer sb = new StringBuffer(s);
    for (int x = 0; x < s; x++) {
      sb.append(' ');
    }
    String spacer = sb.toString();

    sb = toStringHelper(s);
    sb.append(spacer).append("  Error: ").append(getError()).append('\n')
    .append(spacer).append("]");

    return sb.toString();
  }

}
