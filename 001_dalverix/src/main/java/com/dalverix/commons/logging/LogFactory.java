/*
 * Builds and caches named Logger instances and their Handler objects from a LogConfig, and creates
 * LogObject records stamped with the configured system name, IP and hostname. getInstance()
 * supplies a process-wide factory, while init registers further factories keyed by system name for
 * getInstance(String). On the first request for a name, getLogger calls createLogger, which reads
 * the logger class, level and handler names from the configuration and obtains each handler once
 * through getHandler and newHandler. The static LOGGER starts as a bare Logger and reports the
 * factory's own failures; whenever a factory is built while LOGGER still has no handlers, it is
 * replaced by the configured CommonLogger.
 */
package com.dalverix.commons.logging;

import com.dalverix.commons.collection.ArrayUtil;
import com.dalverix.commons.lang.ClassUtil;
import com.dalverix.commons.lang.StringUtil;
import com.dalverix.commons.logging.event.Event;
import com.dalverix.commons.logging.event.EventCode;
import com.dalverix.commons.logging.event.EventConfig;
import com.dalverix.commons.logging.handler.Handler;
import com.dalverix.commons.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class LogFactory {

  private static String COMMON_LOGGER = "CommonLogger";

  private static Logger LOGGER = new Logger();

  private static volatile LogFactory me = null;

  private static Map factoryMap = new HashMap();

  private LogConfig config;

  private EventConfig eventConfig;

  private Map loggerMap;

  private Map handlerMap = new HashMap();

  private String system_name;

  private String ip;

  private String hostname;

  public LogFactory(LogConfig config) {
    this.config = config;
    String event_config = config.getEventConfigFile();
    if(event_config != null && event_config.trim().length() > 0) {
      eventConfig = new EventConfig(event_config);
    }
    // The logger cache has to exist before the CommonLogger lookup below, which goes through
    // getLogger.
    loggerMap = new HashMap();
    system_name = config.getSystemName();
    ip = config.getIP();
    hostname = config.getHostname();
    // A factory replaces the shared LOGGER only while LOGGER has no handlers, so once one factory
    // supplies a CommonLogger with handlers, later factories keep that one.
    if(ArrayUtil.isEmpty(LOGGER.getHandlers())) {
      LOGGER = getLogger(COMMON_LOGGER);
    }
  }

  public static LogFactory getInstance() {
    if(me == null) {
      synchronized(LogFactory.class) {
        if(me == null) {
          me = new LogFactory(LogConfig.getInstance());
          if(ArrayUtil.isEmpty(LOGGER.getHandlers())) {
            LOGGER = me.getLogger(COMMON_LOGGER);
          }
        }
      }
    }
    return me;
  }

  public static void init(LogConfig logConfig) {
    if(logConfig == null) {
      throw new IllegalArgumentException("LogConfig is null!");
    }
    String system_name = logConfig.getSystemName();
    // With a blank or missing system name nothing is registered, and getInstance(String) keeps
    // returning null for it. A repeated name replaces the earlier factory.
    if(system_name != null && system_name.trim().length() > 0) {
      LogFactory factory = new LogFactory(logConfig);
      synchronized(factoryMap) {
        factoryMap.put(system_name, factory);
      }
    }
  }

  public static LogFactory getInstance(String system_name) {
    return (LogFactory) factoryMap.get(system_name);
  }

  private Logger createLogger(String log_name) {
    String logClass = config.getLogClass(log_name);
    Logger logger;
    // With no class attribute the logger is a plain Logger at the configured level. A class that
    // cannot be instantiated is logged, and the same plain Logger is used in its place.
    if(StringUtil.isEmpty(logClass)) {
      logger = new Logger(config.getLogLevel(log_name));
    }
    else{
      logger = (Logger) ClassUtil.newInstance(logClass);
      if(logger == null) {
        LogUtil.LOGGER.error("Fail to instant logger class: "
            + logClass);
        logger = new Logger(config.getLogLevel(log_name));
      }
      else{
        logger.setLevel(config.getLogLevel(log_name));
      }
    }
    // Handler failures are caught, so the caller still receives a logger, only without handlers.
    // The factory is attached only when the configuration lists handler names.
    try {
      String[] handlerNames = config.getLogHandler(log_name);
      if(handlerNames != null) {
        Handler handlers[] = new Handler[handlerNames.length];
        for (int i = 0; i < handlerNames.length; i++) {
          // A handler that could not be built comes back as null and is stored as a null slot in
          // the array.
          handlers[i] = getHandler(handlerNames[i]);
        }
        logger.setHandlers(handlers);
        logger.setLogFactory(this);
      }
    }
    catch (Throwable t) {
      LOGGER.error("Fail to initiate logger '"+log_name+"' :" + t.getMessage(), t);
    }
    return logger;
  }

  private Handler getHandler(String name) {
    Handler handler = (Handler) handlerMap.get(name);
    // Handlers are cached by name and shared, so two loggers naming the same handler write through
    // one instance. The second lookup inside the lock stops two threads from creating the same
    // handler twice.
    if(handler == null) {
      synchronized(handlerMap) {
        if(handlerMap.get(name) == null) {
          try {
            handler = newHandler(name);
            // A failed creation is not cached, so the next request for the same name tries again.
            if(handler != null) {
              handlerMap.put(name, handler);
            }
          }
          catch (Exception e) {
            LOGGER.error("Fail to instant " + name + " handler! " + e.getMessage());
          }
        }
        else{
          handler = (Handler) handlerMap.get(name);
        }
      }
    }
    return handler;
  }

  private Handler newHandler(String name) {
    Handler handler = (Handler) ClassUtil.newInstance(config.getHandlerClass(name));
    if(handler != null) {
      handler.setName(name);
      Properties handlerProp = new Properties();
      // Each configured property name is paired with its value, read through getHandlerProperty.
      // For example, property "path" of handler "file" becomes path=value in the set passed to
      // init.
      String prop[] = config.getHandlerProperties(name);
      if(prop.length > 0) {
        for (int i = 0; i < prop.length; i++) {
          handlerProp.setProperty(prop[i], config.getHandlerProperty(name, prop[i]));
        }
      }
      handler.init(handlerProp);
    }
    else{
      LOGGER.error("Fail to instant " + name + " handler!");
    }
    return handler;
  }

  public LogObject newLogObject(String msg) {
    LogObject logObj = new LogObject(msg);
    logObj.setSystemName(system_name);
    logObj.setIP(ip);
    logObj.setHostname(hostname);
    return logObj;
  }

  public LogObject newLogObject(String eventId, String code) {
    LogObject logObj = null;
    // Returns null when there is no event configuration or the event id is unknown. An unknown
    // code still yields an object, which carries the event description as its message.
    if(eventConfig != null) {
      Event event = eventConfig.getEvent(eventId);
      if(event != null) {
        EventCode eventCode = event.getEventCode(code);
        if(eventCode != null) {
          logObj = newLogObject(eventCode.getMessage());
          logObj.setEventCode(eventCode);
          logObj.setInstruction(eventCode.getInstruction());
          logObj.setMessage(eventCode.getMessage());
        }
        else{
          logObj = newLogObject(event.getDescription());
        }
        logObj.setEvent(event);
      }
    }
    return logObj;
  }

  public LogObject newLogObject(String eventId, String code, String msg) {
    LogObject logObj = newLogObject(eventId, code);
    if(logObj != null) {
      logObj.setMessage(msg);
    }
    else{
      logObj = newLogObject(msg);
    }
    return logObj;
  }

  public Logger getLogger(String name) {
    Logger l = (Logger) loggerMap.get(name);
    if(l == null) {
      synchronized(loggerMap) {
        if(loggerMap.get(name) == null) {
          l = createLogger(name);
          if(l != null) {
            loggerMap.put(name, l);
          }
        }
        else{
          l = (Logger) loggerMap.get(name);
        }
      }
    }
    return l;
  }

  public EventConfig getEventConfig() {
    return eventConfig;
  }

  public LogConfig getLogConfig() {
    return config;
  }

}
