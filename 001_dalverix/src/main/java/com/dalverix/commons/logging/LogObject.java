/*
 * Holds one log record: its creation time, the message, an optional event and event code, and
 * context fields such as program, object, system, IP, hostname and the OS and database codes. The
 * factory fills the system fields when it builds a record, callers set the rest through the
 * setters, and the formatter reads them back through the getters. An optional arguments value, a
 * Map or an Object[], is applied to the message only when the record is rendered and is never
 * stored back into it.
 */
package com.dalverix.commons.logging;

import com.dalverix.commons.lang.StringUtil;
import com.dalverix.commons.logging.event.Event;
import com.dalverix.commons.logging.event.EventCode;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Map;

public class LogObject implements Serializable {

	private static final long serialVersionUID = 1744738799042335136L;

	private long logTime;

  private String programName;

  private String objectName;

  private String systemName;

  private String execCommand;
  
  private String message;

  private Event event;
  
  private EventCode eventCode;
  
  private String instruction;

  private String IP;

  private String hostname;

  private String OSCode;

  private String DBCode;
  
  /**
   * Kept as Object because formatting accepts either a Map of named values or an Object[] of
   * positional values; other types are ignored.
   */
  private Object extraArguments = null;

  /**
   * Uses the given time in place of the clock reading that the String-only constructor takes.
   */
  protected LogObject(int logTime, String msg) {
    this.logTime = logTime;
    message = msg;
  }

  protected LogObject(String msg) {
    this.logTime = System.currentTimeMillis();
    message = msg;
  }

  public void setProgramName(String programName) {
    this.programName = programName;
  }

  public void setObjectName(String objectName) {
    this.objectName = objectName;
  }

  public void setSystemName(String systemName) {
    this.systemName = systemName;
  }

  public void setExecCommand(String execCommand) {
    this.execCommand = execCommand;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setInstruction(String instruction) {
    this.instruction = instruction;
  }

  public void setEventCode(EventCode eventCode) {
    this.eventCode = eventCode;
  }

  public void setLogTime(long logTime) {
    this.logTime = logTime;
  }

  public void setHostname(String hostname) {
    this.hostname = hostname;
  }

  public void setEvent(Event event) {
    this.event = event;
  }

  public void setDBCode(String DBCode) {
    this.DBCode = DBCode;
  }

  public void setOSCode(String OSCode) {
    this.OSCode = OSCode;
  }

  public void setIP(String IP) {
    this.IP = IP;
  }

  public String getProgramName() {
    return this.programName;
  }

  public String getObjectName() {
    return this.objectName;
  }

  public String getSystemName() {
    return this.systemName;
  }

  public String getExecCommand() {
    return this.execCommand;
  }

  public String getMessage() {
    return this.message;
  }

  public String getInstruction() {
    return this.instruction;
  }

  public EventCode getEventCode() {
    return this.eventCode;
  }

  public long getLogTime() {
    return this.logTime;
  }

  public String getHostname() {
    return this.hostname;
  }

  public Event getEvent() {
    return this.event;
  }

  public String getDBCode() {
    return this.DBCode;
  }

  public String getOSCode() {
    return this.OSCode;
  }

  public String getIP() {
    return this.IP;
  }

  public void setArguments(Object arguments) {
    this.extraArguments = arguments;
  }

  public Object getArguments() {
    return this.extraArguments;
  }
  
  public String toString() {
    Date date = new Date(logTime);
    // With an event code the output is the date, then the code in braces, then the message.
    // Without one, the message follows the date directly.
    if(eventCode != null) {
      return new StringBuffer().append(date).append(" {").append(eventCode).append("} ").append(getFormattedMessage()).toString();
    }
    return new StringBuffer().append(date).append(getFormattedMessage()).toString();
  }
  
  /**
   * Follows the same expansion rules as LogFormat.formatMessage. Map arguments fill named
   * variables, Object[] arguments fill {0}-style indexes, and anything else leaves the message as
   * it is.
   */
  private String getFormattedMessage() {
    if(extraArguments != null && message != null) {
      if(extraArguments instanceof Map) {
        return StringUtil.replaceVariable(message, (Map)extraArguments);
      }
      if(extraArguments instanceof Object[]) {
        return MessageFormat.format(message, (Object[])extraArguments);
      }
    }
    return message;
  }
}
