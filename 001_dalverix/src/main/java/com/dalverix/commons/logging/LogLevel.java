/*
 * Defines seven fixed severity levels, each a label paired with an integer from 0 for OFF to 6 for
 * TRACE, and looks them up by label. Levels compare by their integer, and parse maps a label, in
 * any case, to the shared constant.
 */
package com.dalverix.commons.logging;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LogLevel implements Serializable {

	private static final long serialVersionUID = 6335133650661042133L;

	public static final int VALUE_OFF = 0;

  public static final int VALUE_FATAL = 1;

  public static final int VALUE_ERROR = 2;

  public static final int VALUE_WARN = 3;

  public static final int VALUE_INFO = 4;

  public static final int VALUE_DEBUG = 5;
  
  public static final int VALUE_TRACE = 6;

  public static final LogLevel OFF = new LogLevel("OFF", VALUE_OFF);

  public static final LogLevel FATAL = new LogLevel("FATAL", VALUE_FATAL);

  public static final LogLevel ERROR = new LogLevel("ERROR", VALUE_ERROR);

  public static final LogLevel WARN = new LogLevel("WARN", VALUE_WARN);

  public static final LogLevel INFO = new LogLevel("INFO", VALUE_INFO);

  public static final LogLevel DEBUG = new LogLevel("DEBUG", VALUE_DEBUG);

  public static final LogLevel TRACE = new LogLevel("TRACE", VALUE_TRACE);

  /**
   * Filled once in the static block, keyed by each constant's upper-case label, which is why parse
   * upper-cases its input.
   */
  private static Map levelMap = new HashMap();

  static {
    levelMap.put(OFF.toString(), OFF);
    levelMap.put(FATAL.toString(), FATAL);
    levelMap.put(ERROR.toString(), ERROR);
    levelMap.put(WARN.toString(), WARN);
    levelMap.put(INFO.toString(), INFO);
    levelMap.put(DEBUG.toString(), DEBUG);
    levelMap.put(TRACE.toString(), TRACE);
  }

  private int level_value;

  private String level_label;

  protected LogLevel(String label, int value) {
    level_value = value;
    level_label = label;
  }

  public boolean equals(Object obj) {
    if(obj == null || getClass() != obj.getClass()) {
      return false;
    }
    return this.level_value == ((LogLevel) obj).level_value;
  }

  /**
   * Indicates that the given level is enabled. True if the value of this
   * level is equal to or less than the value of the given level. False
   * otherwise.
   */
  public boolean isEnabled(LogLevel level) {
    // For example, INFO.isEnabled(DEBUG) is 4 <= 5, which is true, and DEBUG.isEnabled(INFO) is 5
    // <= 4, which is false.
    return this.level_value <= level.intValue();
  }

  public int intValue() {
    return this.level_value;
  }

  public static LogLevel parse(String level) {
    if(level != null) {
      // Labels match in any case, so "warn" gives WARN. A label outside the seven gives null, as
      // does a null argument.
      return (LogLevel) levelMap.get(level.toUpperCase());
    }
    return null;
  }

  public String toString() {
    return level_label;
  }
}
