/*
 * Forwards notice messages to a logger as a two-line "Title:/Message:" text at one fixed level.
 * init picks the logger and reads the level. The logger comes either from the default log factory
 * or from one named by system-name, which init sets up from a config file when that factory is
 * absent. process then formats each message and calls the logger method that matches that level.
 */
package com.dalverix.notice.handler;

import com.dalverix.commons.lang.StringUtil;
import com.dalverix.commons.logging.LogConfig;
import com.dalverix.commons.logging.LogFactory;
import com.dalverix.commons.logging.LogLevel;
import com.dalverix.commons.logging.Logger;
import com.dalverix.notice.NoticeMessage;

import java.util.Properties;

public class LogHandler extends NoticeHandler {
  
  private Logger logger = null;
  private int level = LogLevel.VALUE_INFO;
  
  public void init(Properties prop) {
    if(prop != null ) {
      String logName = prop.getProperty("logger");
      String logConfig = prop.getProperty("config-file");
      String sysName = prop.getProperty("system-name");
      if(StringUtil.isEmpty(logConfig)) {
        logger = LogFactory.getInstance().getLogger(logName);
      }
      else {
        // With a config file, the named factory is looked up first; the factory system is
        // initialised from the file only when that factory is missing, and then the lookup is
        // repeated.
        LogFactory f = LogFactory.getInstance(sysName);
        if(f==null)
          LogFactory.init(new LogConfig(logConfig));
        f = LogFactory.getInstance(sysName);
        logger = f.getLogger(logName);
      }
      
      // If parsing gives null, the level stays at the default, info.
      LogLevel logLevel = LogLevel.parse(prop.getProperty("level","info"));
      if(logLevel!=null)
        level = logLevel.intValue();
    }
  }
  
  public void process(NoticeMessage eventMsg) {
    if(logger !=null && eventMsg != null) {
      String msg = new StringBuffer()
                    .append("Title: ").append(eventMsg.getTitle()).append("\n")
                    .append("Message: ").append(eventMsg.getMessage()).toString();
      // The level is chosen once in init, so every message goes out at the same level whatever its
      // content.
      switch(level) {
        // OFF matches no case, so the message is dropped without any output.
        case LogLevel.VALUE_FATAL : logger.fatal(msg); break;
        case LogLevel.VALUE_ERROR : logger.error(msg); break;
        case LogLevel.VALUE_WARN : logger.warn(msg); break;
        case LogLevel.VALUE_INFO : logger.info(msg); break;
        case LogLevel.VALUE_DEBUG : logger.debug(msg);break;
        case LogLevel.VALUE_TRACE : logger.trace(msg);break;
      }
    }
  }

}
