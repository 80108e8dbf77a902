/*
 * Reads the logging settings from an XML configuration through XPath-style keys and hands them out
 * as strings, string arrays and LogLevel values. getInstance builds a shared instance lazily from
 * the path in the "LogConfig" system property, or from the default resource path when that
 * property is empty. Keys that name a logger or handler are templates that MessageFormat fills
 * before the lookup. Every lookup passes through the private getString and getStringArray helpers,
 * which return null when no configuration was loaded.
 */
package com.dalverix.commons.logging;

import com.dalverix.commons.config.Config;
import com.dalverix.commons.config.ConfigFactory;
import com.dalverix.commons.lang.StringUtil;
import com.dalverix.commons.lang.SystemUtil;

import java.text.MessageFormat;

public class LogConfig {

  private static final String CONFIG_FILE = "/conf/logging.xml";

  private static final String KEY_EVENT_CONFIG_FILE = "event-config/@file";

  private static final String KEY_SYSTEM_NAME = "system/name";

  private static final String KEY_IP = "system/ip";

  private static final String KEY_HOSTNAME = "system/hostname";

  private static final String KEY_LOGGERS = "logger/@name";

  private static final String KEY_HANDLERS = "handler/@name";

  private static final String KEY_LOG_HANDLER =
    "logger[@name=''{0}'']/handler/@name";

  private static final String KEY_HANDLER_CLASS =
    "handler[@name=''{0}'']/@class";

  private static final String KEY_HANDLER_PROPERTY =
    "handler[@name=''{0}'']/property[@name=''{1}'']/@value";

  private static final String KEY_HANDLER_PROPERTIES =
    "handler[@name=''{0}'']/property/@name";

  private static final String KEY_LOG_LEVEL = "logger[@name=''{0}'']/@level";

  private static final String KEY_LOG_CLASS = "logger[@name=''{0}'']/@class";

  private static volatile LogConfig me = null;

  private Config config = null;

  public LogConfig(String conf) {
    // When no Config results, the object is still built and every getter answers null instead of
    // failing.
    config = ConfigFactory.newConfig(conf, null);
    if(config != null) {
      // Turns on XPath evaluation, which the bracketed predicate keys in this class are written
      // for.
      config.enableXpath(true);
    }
  }

  public static LogConfig getInstance() {
    // Double-checked locking on the volatile field builds the instance once, even when several
    // threads call this at the same time.
    if(me == null) {
      synchronized(LogConfig.class) {
        if(me == null) {
          String file = SystemUtil.getSystemProperty("LogConfig");
          if(StringUtil.isEmpty(file)) {
            file = CONFIG_FILE;
          }
          me = new LogConfig(file);
        }
      }
    }
    return me;
  }

  public String getEventConfigFile() {
    if(config == null) {
      return null;
    }
    return getString(KEY_EVENT_CONFIG_FILE);
  }

  public String getSystemName() {
    return getString(KEY_SYSTEM_NAME);
  }

  public String getIP() {
    return getString(KEY_IP);
  }

  public String getHostname() {
    return getString(KEY_HOSTNAME);
  }

  public String[] getLoggers() {
    return getStringArray(KEY_LOGGERS);
  }

  public String[] getHandlers() {
    return getStringArray(KEY_HANDLERS);
  }

  public String[] getLogHandler(String name) {
    return getStringArray(KEY_LOG_HANDLER, name);
  }

  public String getHandlerClass(String handler_name) {
    return getString(KEY_HANDLER_CLASS, handler_name);
  }

  public String getHandlerProperty(String handler_name, String prop_name) {
    String s[] = {
        handler_name, prop_name
    };
    String key = MessageFormat.format(KEY_HANDLER_PROPERTY, s);
    return getString(key);
  }

  public String[] getHandlerProperties(String handler_name) {
    return getStringArray(KEY_HANDLER_PROPERTIES, handler_name);
  }

  /**
   * Returns null when the level attribute is missing, when the label is unknown or when there is
   * no configuration, because LogLevel.parse returns null for each of those.
   */
  public LogLevel getLogLevel(String log_name) {
    String level = getString(KEY_LOG_LEVEL, log_name);
    return LogLevel.parse(level);
  }

  public String getLogClass(String log_name) {
    return getString(KEY_LOG_CLASS, log_name);
  }

  private String getString(String key) {
    if(config == null) {
      return null;
    }
    return config.getString(key);
  }

  private String getString(String key, String arg) {
    if(config == null) {
      return null;
    }
    Object s[] = {
      arg
    };
    return config.getString(MessageFormat.format(key, s));
  }

  private String[] getStringArray(String key) {
    if(config == null) {
      return null;
    }
    return config.getStringArray(key);
  }

  private String[] getStringArray(String key, String arg) {
    if(config == null) {
      return null;
    }
    Object s[] = {
      arg
    };
    return config.getStringArray(MessageFormat.format(key, s));
  }
}
