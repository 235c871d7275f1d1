/*
 * One frame of game state: both paddle rectangles and the ball. The ball is stored as an integer
 * Rectangle and rebuilt as an Ellipse2D on every getBall call, so setBall truncates; an x of 12.7
 * comes back as 12.0. toStringHelper is overridden so that subclasses calling it also log the
 * paddles and the ball.
 */
package cyroza.pong.common;

import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

public class GameUpdateMessage extends Message {

  /* Constants */
  private static final long serialVersionUID = 6423060645388261852L;

  /* Instance Variables */
  private Rectangle player1;
  private Rectangle player2;
  private Rectangle ballRect;

  /* Getters and Setters */
  public Ellipse2D getBall() {
    // Returns a new ellipse on each call, so changing it does not change the message. It needs
    // setBall to have run first.
    return new Ellipse2D.Double(ballRect.getX(), ballRect.getY(),
        ballRect.getWidth(), ballRect.getHeight());
  }

  public Rectangle getPlayer1() {
    return player1;
  }

  public Rectangle getPlayer2() {
    return player2;
  }

  public void setBall(Ellipse2D ball) {
    // The int casts drop fractions, so sub-pixel positions and sizes are lost.
    ballRect = new Rectangle((int) ball.getX(), (int) ball.getY(),
        (int) ball.getWidth(), (int) ball.getHeight());
  }

  public void setPlayer1(Rectangle player1) {
    this.player1 = player1;
  }

  public void setPlayer2(Rectangle player2) {
    this.player2 = player2;
  }

  /* LogFormatable Methods */
  @Override
  public String toString(int s) {
    // The fields are already written by the overridden helper, so only the indented closing
    // bracket is added.
    StringBuffer sb = toStringHelper(s);
    for (int x = 0; x < s; x++) {
      sb.append(' ');
    }
    sb.append("]");

    return sb.toString();
  }

  @Override
  protected StringBuffer toStringHelper(int s) {
    StringBuffer sb = new StringBuffer(s);
    for (int x = 0; x < s; x++) {
      sb.append(' ');
    }
    String spacer = sb.toString();

    // The base helper writes the class name and sender; this override then adds the paddle and
    // ball lines at the same indent.
    sb = super.toStringHelper(s);
    sb.append(spacer).append("  Player1: ").append(getPlayer1()).append('\n')
    .append(spacer).append("  Player2: ").append(getPlayer2()).append('\n')
    .append(spacer).append("  Ball: ").append(getBall()).append('\n');

    return sb;
  }

}
