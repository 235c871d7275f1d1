/*
 * A logging contract with five numbered levels, from NONE (0) to ALL (4). In LoggerImpl an entry
 * is written only when its level is at or below the current setting. So QUIET entries appear at
 * every setting except NONE, and VERBOSE entries appear only at VERBOSE or ALL.
 */
package cyroza.pong.common;

public interface Logger {

  /* Constants */
  // Log Levels
  public static final int NONE = 0;
  public static final int QUIET = 1;
  public static final int DEFAULT = 2;
  public static final int VERBOSE = 3;
  public static final int ALL = 4;

  /* Getters and Setters */
  public int getLevel();

  /* Log Methods */
  public void log(int lvl, LogFormatable lf);

  /**
   * s is the indent passed on to LogFormatable.toString(int).
   */
  public void log(int lvl, LogFormatable lf, int s);

  public void log(int lvl, Object o);

  public void log(int lvl, String s);

  public void log(int lvl, Exception e);

  /* Setters and Getters */
  public void setLevel(int lvl);

}
