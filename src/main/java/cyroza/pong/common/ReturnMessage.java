/*
 * A Message subclass that adds no fields of its own.
 */
package cyroza.pong.common;

public class ReturnMessage extends Message {
	private static final long serialVersionUID = 4916874776663635523L;

	public ReturnMessage() {
		super();
	}
}
