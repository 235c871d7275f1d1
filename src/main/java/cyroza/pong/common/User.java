/*
 * Serializable user identified only by username, with equality by username and an indented log
 * format.
 */
package cyroza.pong.common;

import java.io.Serializable;

public class User implements Cloneable, Serializable, LogFormatable {
	private static final long serialVersionUID = 3665797819991903452L;
	private String username;
	
	public User() {
		super();
	}
	/**
	 * Copies only the username into a new User rather than using Object.clone.
	 */
	public Object clone() {
		User u = new User();
		u.setUsername(this.getUsername());
		return u;
	}
	public boolean equals(Object o) {
		if (!(o instanceof User) || o == null)
			return false;
		User u = (User)o;
		// Two users are equal when their usernames match.
		return (u.getUsername().equals(this.getUsername()));
	}
	public String getUsername() {
		return this.username;
	}
	public void setUsername(String un) {
		this.username = un;
	}
	public String toString() {
		return this.toString(0);
	}
	/**
	 * With s=2 and username "bob" this gives "  User [", "    Username: bob" and "  ]"; the class
	 * name comes from getClass, so a subclass prints its own name.
	 */
	public String toString(int s) {
		StringBuffer sb = new StringBuffer(s);
		for (int x=0; x<s; x++) sb.append(' ');
		String spacer = sb.toString();
		sb = new StringBuffer();
		sb.append(spacer).append(this.getClass().getSimpleName())
			.append(" [\n").append(spacer).append("  Username: ")
			.append(this.getUsername()).append('\n').append(spacer)
			.append(']');
		return sb.toString();
	}
}
