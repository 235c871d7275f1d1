/*
 * Writes log output to a new timestamped file in a pong-logs folder under the system temp
 * directory, or to standard output if that fails. Construction first deletes that name's logs
 * older than a week. Each written entry is preceded by a blank line. It also gets a thread header
 * with the date whenever the logging thread differs from the previous one.
 */
package cyroza.pong.common;

import java.io.File;
import java.io.PrintStream;
import java.util.Date;

public class LoggerImpl implements Logger {

  /* Constants */
  private static final long ONE_WEEK_VALUE = 7 * 24 * 60 * 60 * 1000;
  private static final String TMP_DIR_NAME =
      System.getProperty("java.io.tmpdir");
  private static final File LOG_DIR_FILE =
      new File(TMP_DIR_NAME, "pong-logs");

  /* Instance Variables */
  private PrintStream out;
  private int level;
  private String threadName;

  /* Constructors */
  public LoggerImpl(String fn) {
    this(fn, Logger.DEFAULT);
  }

  public LoggerImpl(String fn, int l) {
    setLevel(l);

    try {
      if (!LOG_DIR_FILE.exists()) {
        LOG_DIR_FILE.mkdir();
      }
      long tStamp = System.currentTimeMillis();
      deleteOldFiles(fn, tStamp);
      // One file per logger: fn "server" gives server-<millis>.log.
      File file = new File(LOG_DIR_FILE, fn + "-" + tStamp + ".log");
      // createNewFile returns false if the name already exists, and then output goes to
      // System.out.
      if (file.createNewFile() && file.canWrite()) {
        out = new PrintStream(file);
      } else {
        out = System.out;
      }
    } catch (Exception e) {
      // Any failure here, such as the folder not being creatable, also falls back to System.out.
      e.printStackTrace();
      out = System.out;
    }
  }

  private void deleteOldFiles(String fn, long tStamp) {
    File logFiles[] = LOG_DIR_FILE.listFiles();
    long maxAge = tStamp - ONE_WEEK_VALUE;
    for (int x = 0; x < logFiles.length; x++) {
      // fn is inserted into the pattern as regex text, and only names shaped like fn-digits.log
      // are candidates.
      if (logFiles[x].getName().matches(fn + "-\\d+.log") &&
          logFiles[x].lastModified() < maxAge) {
        logFiles[x].delete();
      }
    }
  }

  /* Getters and Setters */
  public int getLevel() {
    return level;
  }

  private static final String getCurrentThreadName() {
    Thread t = Thread.currentThread();
    // A plain Thread named main gives "Thread - main".
    return t.getClass().getSimpleName() + " - " + t.getName();
  }

  /* Log Methods */
  public void log(int lvl, LogFormatable lf) {
    log(lvl, lf, 0);
  }

  public void log(int lvl, LogFormatable lf, int s) {
    // The level is checked before toString(s), so entries that are skipped are never formatted.
    if (lvl <= getLevel()) {
      log(lvl, lf.toString(s));
    }
  }

  public void log(int lvl, Object o) {
    if (lvl <= getLevel()) {
      log(lvl, o.toString());
    }
  }

  public void log(int lvl, String s) {
    if (lvl <= getLevel()) {
      logThread();
      out.println(s);
    }
  }

  public void log(int lvl, Exception e) {
    if (lvl <= getLevel()) {
      logThread();
      e.printStackTrace(out);
    }
  }

  private void logThread() {
    String tName = getCurrentThreadName();
    // threadName starts null, so the first entry always prints a header.
    if (!tName.equals(threadName)) {
      threadName = tName;
      out.println();
      out.println("<!-- " + threadName + " --!>");
      out.println("[ " + new Date().toString() + " ]");
    }
    out.println();
  }

  /* Setters and Getters */
  public void setLevel(int lvl) {
    level = lvl;
  }

}
