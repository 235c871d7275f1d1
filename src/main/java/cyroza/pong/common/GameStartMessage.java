/*
 * Tells a client its opponent and whether it plays PLAYER_ONE or PLAYER_TWO when a game begins.
 * PongImpl uses the side to choose which score is the user's and which header columns each label
 * takes. The log form nests the opponent's own log text.
 */
package cyroza.pong.common;

public class GameStartMessage extends Message {

  /* Constants */
  private static final long serialVersionUID = 1680031758514056589L;
  public static final String PLAYER_ONE = "Player1";
  public static final String PLAYER_TWO = "Player2";

  /* Instance Variables */
  private User opponent;
  private String player;

  /* Getters and Setters */
  public String getPlayer() {
    return player;
  }

  public User getOpponent() {
    return opponent;
  }

  public void setPlayer(String player) {
    this.player = player;
  }

  public void setOpponent(User u) {
    opponent = u;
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
    // getOpponent() is dereferenced here, so logging needs an opponent to be set. The opponent's
    // text is indented four spaces deeper than this message's fields.
    sb.append(spacer).append("  Opponent:\n")
        .append(getOpponent().toString(s + 4)).append('\n')
      .append(spacer).append("  Player: ").append(getPlayer()).append('\n')
      .append(spacer).append("]");

    return sb.toString();
  }

}
