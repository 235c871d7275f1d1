/*
 * Announces the end of a game with the winner's name, always sent as "Server". PongImpl prints
 * "Tie Game" when the winner is exactly "tie". The log form adds a Winner line before the closing
 * bracket.
 */
package cyroza.pong.common;

public class GameOverMessage extends Message {

  /* Constants */
  private static final long serialVersionUID = 41024674306399862L;

  /* Instance Variables */
  private String winner;

  /* Constructors */
  public GameOverMessage() {
    setSender("Server");
  }

  /* Getters and Setters */
  public String getWinner() {
    return winner;
  }

  public void setWinner(String w) {
    winner = w;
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
    sb.append(spacer).append("  Winner: ").append(getWinner()).append('\n')
      .append(spacer).append("]");

    return sb.toString();
  }

}
