/*
 * Carries a readiness state string, normally READY or NOT_READY, and formats it indented for
 * logging.
 */
package cyroza.pong.common;

public class ReadyMessage extends Message {
	private static final long serialVersionUID = -595398518250076089L;
	public static final String READY = "ready";
	public static final String NOT_READY = "not.ready";
	private String state;
	
	public ReadyMessage() {
		super();
	}
	public String getState() {
		return this.state;
	}
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * Builds on the inherited header from toStringHelper, then adds the State line and the closing
	 * bracket at the same indent s.
	 */
	public String toString(int s) {
		StringBuffer sb = new StringBuffer(s);
		for (int x=0; x<s; x++) sb.append(' ');
		String spacer = sb.toString();
		sb = this.toStringHelper(s);
		sb.append(spacer).append("  State: ").append(this.getState())
			.append('\n').append(spacer).append("]");
		return sb.toString();
	}
}
