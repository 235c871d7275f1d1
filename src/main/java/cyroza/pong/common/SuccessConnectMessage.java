/*
 * Message sent by the server to confirm a connection, carrying the connected User.
 */
package cyroza.pong.common;

public class SuccessConnectMessage extends Message {
	private static final long serialVersionUID = 2675286634775733517L;
	private User user;
	
	public SuccessConnectMessage() {
		super();
		// The sender is preset so every instance reads as coming from the server.
		this.setSender("Server");
	}
	public User getUser() {
		return this.user;
	}
	public void setUser(User u) {
		this.user = u;
	}
	public String toString(int s) {
		StringBuffer sb = new StringBuffer(s);
		for (int x=0; x<s; x++) sb.append(' ');
		String spacer = sb.toString();
		sb = this.toStringHelper(s);
		// The user must be set before formatting, and it is printed four spaces deeper than this
		// message.
		sb.append(spacer).append("  User:\n")
			.append(this.getUser().toString(s+4)).append('\n')
			.append(spacer).append("]");
		return sb.toString();
	}
}
