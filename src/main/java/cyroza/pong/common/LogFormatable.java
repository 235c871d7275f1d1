/*
 * Objects that can render themselves for logs with an indent of s spaces.
 */
package cyroza.pong.common;

public interface LogFormatable {

  @Override
  public String toString();

  public String toString(int s);

}
