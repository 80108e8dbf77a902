/*
 * Writes each log entry as one line to standard output. Any throwable goes through
 * printStackTrace, which prints to standard error.
 */
package com.dalverix.commons.logging.handler;

import com.dalverix.commons.lang.StringUtil;
import com.dalverix.commons.logging.LogFormat;
import com.dalverix.commons.logging.LogLevel;
import com.dalverix.commons.logging.LogObject;

import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * 負責處理Message並記錄於Console。
 * 
 */
public class ConsoleHandler extends Handler {

	private static final String PATTERN = "pattern";
	private static final String TIME_FORMAT = "time-format";

	private LogFormat format = null;
	
	public ConsoleHandler(){
	}
	
	/**
	 * A format is built only when pattern is non-empty. time-format may be null and is passed on
	 * as it is. With no pattern, write falls back to a fixed layout.
	 */
	public void init(Properties prop) {
		String pattern = prop.getProperty(PATTERN);
		String timeFormat = prop.getProperty(TIME_FORMAT);
		if ( StringUtil.isEmpty(pattern) == false ) {
			format = new LogFormat(pattern, timeFormat );
		}
	}
	
	/**
	 * The fallback line is the date, then the level in brackets, then the message, as in "<date>
	 * [INFO] started". A LogObject gives its own log time. Any other object gets the current time.
	 */
	public void write(LogLevel level, Object logObj, Throwable t) {
		String msg;
		if (logObj instanceof LogObject) {
			LogObject log = (LogObject) logObj;
			if (format != null) {
				msg = format.format(level, log);
			} else {
				Date d = new Date(log.getLogTime());
				msg = new StringBuffer().append(d).append(" [").append(level)
						.append("] ").append(log.getMessage()).toString();
			}
			System.out.println(msg);
		}else {
			String time = Calendar.getInstance().getTime().toString();
			msg = new StringBuffer().append(time).append(" [").append(level)
					.append("] ").append(logObj).toString();
			System.out.println(msg);
		}
		if (t != null)
			t.printStackTrace();
	}

}
