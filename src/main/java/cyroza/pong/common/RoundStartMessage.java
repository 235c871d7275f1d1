/*
 * Game update that carries the two scores and a text message at the start of a round, formatted
 * indented for logging.
 */
package cyroza.pong.common;

public class RoundStartMessage extends GameUpdateMessage {
	private static final long serialVersionUID = -1895851091729352741L;
	private String message;
	/**
	 * Both scores start at 0 and the message starts null until set.
	 */
	private int score1, score2;
	
	public RoundStartMessage() {
		super();
	}
	public String getMessage() {
		return this.message;
	}
	public int getScore1() {
		return this.score1;
	}
	public int getScore2() {
		return this.score2;
	}
	public void setMessage(String msg) {
		this.message = msg;
	}
	public void setScore1(int s) {
		this.score1 = s;
	}
	public void setScore2(int s) {
		this.score2 = s;
	}
	/**
	 * With s=2 each field line gets the 2-space spacer plus two more spaces, e.g. "    Score1: 3";
	 * a null message prints as "Message: null".
	 */
	public String toString(int s) {
		StringBuffer sb = new StringBuffer(s);
		for (int x=0; x<s; x++) sb.append(' ');
		String spacer = sb.toString();
		sb = this.toStringHelper(s);
		sb.append(spacer).append("  Score1: ").append(this.getScore1())
			.append('\n').append(spacer).append("  Score2: ")
			.append(this.getScore2()).append('\n').append(spacer)
			.append("  Message: ").append(this.getMessage()).append('\n')
			.append(spacer).append(']');
		return sb.toString();
	}
}
