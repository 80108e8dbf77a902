/*
 * Renders a LogObject as text by collecting its fields into a map of named variables and
 * substituting them into a pattern with StringUtil.replaceVariable. Message-like fields are first
 * expanded with the record's arguments through formatMessage. The time goes in as a Date, or as
 * text when a date format was configured.
 */
package com.dalverix.commons.logging;

import com.dalverix.commons.lang.StringUtil;
import com.dalverix.commons.logging.event.Event;
import com.dalverix.commons.logging.event.EventCode;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LogFormat {

  private SimpleDateFormat sdf = null;

  private String pattern = null;

  public LogFormat() {
  }

  public LogFormat(String pattern, String dateFormat) {
    this.pattern = pattern;
    if(!StringUtil.isEmpty(dateFormat)) {
      sdf = new SimpleDateFormat(dateFormat);
    }
  }

  public static String format(String pattern, LogLevel level, LogObject logObj) {
    LogFormat format = new LogFormat(pattern, null);
    return format.format(level, logObj);
  }

  public String format(LogLevel level, LogObject logObj) {
    Map map = new HashMap();
    Object arguments = logObj.getArguments();
    // Caller-supplied map arguments go in first, so the fixed keys put afterwards, such as "msg"
    // or "level", overwrite any argument with the same name.
    if(arguments != null && arguments instanceof Map) {
      map.putAll((Map)arguments);
    }
    Event event = logObj.getEvent();
    if(event != null) {
      map.put("event.id", event.getId());
      map.put("event.description", formatMessage(event.getDescription(), arguments));
      map.put("event.level", event.getLevel());
    }
    EventCode eventCode = logObj.getEventCode();
    if(eventCode != null) {
      map.put("code", eventCode.getCode());
      map.put("code.instruction", formatMessage(eventCode.getInstruction(), arguments));
      map.put("code.level", eventCode.getLevel());
      map.put("code.msg", formatMessage(eventCode.getMessage(), arguments));
    }
    map.put("level", level);
    map.put("cmd", logObj.getExecCommand());
    map.put("host", logObj.getHostname());
    map.put("instruction", formatMessage(logObj.getInstruction(), arguments));
    map.put("ip", logObj.getIP());
    // Without a date format the Date object itself is stored as the "time" value.
    if(sdf == null) {
      map.put("time", new Date(logObj.getLogTime()));
    }
    else{
      map.put("time", sdf.format(new Date(logObj.getLogTime())));
    }
    map.put("msg", formatMessage(logObj.getMessage(), arguments));
    map.put("object", logObj.getObjectName());
    map.put("program", logObj.getProgramName());
    map.put("system", logObj.getSystemName());
    map.put("db.code", logObj.getDBCode());
    map.put("os.code", logObj.getOSCode());
    return StringUtil.replaceVariable(pattern, map);
  }

  /**
   * Map arguments fill named variables and an Object[] fills MessageFormat indexes, e.g. "Disk {0}
   * full" with {"sda"} gives "Disk sda full". Any other argument type, or a null message or
   * argument, returns the message unchanged.
   */
  private static String formatMessage(String msg, Object arguments) {
    if(arguments != null && msg != null) {
      if(arguments instanceof Map) {
        return StringUtil.replaceVariable(msg, (Map)arguments);
      }
      if(arguments instanceof Object[]) {
        return MessageFormat.format(msg, (Object[])arguments);
      }
    }
    return msg;
  }
}
