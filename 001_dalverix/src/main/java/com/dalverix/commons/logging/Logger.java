package com.dalverix.commons.logging;

import com.dalverix.commons.logging.handler.Handler;
import com.dalverix.commons.util.CommonLogger;
import com.dalverix.commons.util.LogUtil;

/**
 * Log物件。
 * 開發人員可使用的log有6種，由高到低分別為fatal , error
 * , warn , info , debug , trace。並於物件內自動檢查log level。
 * 
 */
public class Logger extends CommonLogger {

	/** Log Level */
	protected LogLevel logLevel;
	protected Handler[] handlers;
	protected LogFactory factory = null;

	/**
	 * New loggers start at OFF, so no level method writes anything until a level is set.
	 */
	protected Logger() {
		super();
		logLevel = LogLevel.OFF;
	}

	protected Logger(LogLevel level) {
		this();
		setLevel(level);
	}

	/** 設定目前的Log Level */
	public void setLevel(LogLevel level) {
		// A null level becomes OFF so that logLevel is never null, because every level method
		// calls logLevel.intValue().
		if (level == null) {
			logLevel = LogLevel.OFF;
		} else {
			logLevel = level;
		}
	}

	/** 取得目前的Log Level */
	public LogLevel getLevel() {
		return logLevel;
	}

	public void setHandlers(Handler[] h) {
		this.handlers = h;
	}

	public Handler[] getHandlers() {
		return this.handlers;
	}
	
	/**
	 * Handlers always receive a LogObject. Anything else, including null, is wrapped through the
	 * factory first. If setLogFactory was never called, the wrapping throws a
	 * NullPointerException, which the catch below reports.
	 */
	public void log(LogLevel level, Object logObj) {
		try {
			if (handlers != null) {

				if (!(logObj instanceof LogObject)) {
					if (logObj != null){
						logObj = factory.newLogObject(logObj.toString());
					}
					else{
						logObj = factory.newLogObject(null);
					}
				}
				// Null slots in the handler array are skipped. Every handler gets the same wrapped
				// object.
				for (int i = 0; i < handlers.length; i++) {
					if (handlers[i] != null) {
						handlers[i].write(level, logObj, null);
					}
				}
			}
		} catch (Exception e) {
			// Exceptions are reported to LogUtil.LOGGER and never reach the caller. Handlers after
			// the one that threw are not called for this message.
			LogUtil.LOGGER.error(e,e);
		}
	}
	
	public void log(LogLevel level, Object logObj, Throwable t) {
		try {
			if (handlers != null) {

				if (!(logObj instanceof LogObject)) {
					if (logObj != null){
						logObj = factory.newLogObject(logObj.toString());
					}
					else{
						logObj = factory.newLogObject(null);
					}
				}

				for (int i = 0; i < handlers.length; i++) {
					if (handlers[i] != null) {
						handlers[i].write(level, logObj, t);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.LOGGER.error(e,e);
		}
	}

	/**
	 * 記錄FATAL狀況的訊息。
	 * 
	 * @param logObj
	 *            要寫入log file的物件(多為String)
	 * 
	 */
	public void fatal(Object logObj) {
		// Levels are compared by number: a logger at INFO writes fatal through info and drops debug
		// and trace.
		if ( logLevel.intValue() >= LogLevel.VALUE_FATAL){
			log( LogLevel.FATAL , logObj );
		}
	}

	/**
	 * 記錄FATAL狀況的訊息。
	 * 
	 * @param logObj
	 *            要寫入log file的物件(多為String)
	 * @param t
	 * 			  記錄於log檔案的exception
	 * 
	 */
	public void fatal(Object logObj , Throwable t) {
		if ( logLevel.intValue() >= LogLevel.VALUE_FATAL){
			log(LogLevel.FATAL, logObj,t);
		}
	}
	
	/**
	 * 記錄ERROR狀況的訊息。
	 * 
	 * @param logObj
	 *            要寫入log file的物件(多為String)
	 * 
	 */
	public void error(Object logObj) {
		if ( logLevel.intValue() >= LogLevel.VALUE_ERROR){
			log( LogLevel.ERROR , logObj );
		}
	}
	
	/**
	 * 記錄ERROR狀況的訊息。
	 * 
	 * @param logObj
	 *            要寫入log file的物件(多為String)
	 * 
	 */
	public void error(Object logObj , Throwable t) {
		if ( logLevel.intValue() >= LogLevel.VALUE_ERROR){
			log(LogLevel.ERROR, logObj,t);
		}
	}

	/**
	 * 記錄WARNING狀況的訊息。
	 * 
	 * @param logObj
	 *            要寫入log file的物件(多為String)
	 * 
	 */
	public void warn(Object logObj) {
		if ( logLevel.intValue() >= LogLevel.VALUE_WARN){
			log( LogLevel.WARN , logObj );
		}
	}
	
	/**
	 * 記錄WARNING狀況的訊息。
	 * 
	 * @param logObj
	 *            要寫入log file的物件(多為String)
	 * 
	 */
	public void warn(Object logObj , Throwable t) {
		if ( logLevel.intValue() >= LogLevel.VALUE_WARN){
			log(LogLevel.WARN, logObj,t);
		}
	}

	/**
	 * 記錄INFORM狀況的訊息。
	 * 
	 * @param logObj
	 *            要寫入log file的物件(多為String)
	 * 
	 */
	public void info(Object logObj) {
		if ( logLevel.intValue() >= LogLevel.VALUE_INFO){
			log( LogLevel.INFO , logObj );
		}
	}
	
	/**
	 * 記錄INFO狀況的訊息。
	 * 
	 * @param logObj
	 *            要寫入log file的物件(多為String)
	 * 
	 */
	public void info(Object logObj , Throwable t) {
		if ( logLevel.intValue() >= LogLevel.VALUE_INFO){
			log(LogLevel.INFO, logObj,t);
		}
	}
	/**
	 * 記錄DEBUG狀況的訊息。
	 * 
	 * @param logObj
	 *            要寫入log file的物件(多為String)
	 * 
	 */
	public void debug(Object logObj) {
		if ( logLevel.intValue() >= LogLevel.VALUE_DEBUG){
			log( LogLevel.DEBUG , logObj );
		}
	}
	
	/**
	 * 記錄DEBUG狀況的訊息。
	 * 
	 * @param logObj
	 *            要寫入log file的物件(多為String)
	 * 
	 */
	public void debug(Object logObj , Throwable t) {
		if ( logLevel.intValue() >= LogLevel.VALUE_DEBUG){
			log(LogLevel.DEBUG, logObj,t);
		}
	}
	
	/**
	 * 記錄TRACE狀況的訊息。
	 * 
	 * @param logObj
	 *            要寫入log file的物件(多為String)
	 * 
	 */
	public void trace(Object logObj) {
		if ( logLevel.intValue() >= LogLevel.VALUE_TRACE){
			log( LogLevel.TRACE , logObj );
		}
	}
	
	/**
	 * 記錄TRACE狀況的訊息。
	 * 
	 * @param logObj
	 *            要寫入log file的物件(多為String)
	 * 
	 */
	public void trace(Object logObj , Throwable t) {
		if ( logLevel.intValue() >= LogLevel.VALUE_TRACE){
			log(LogLevel.TRACE, logObj,t);
		}
	}

	/**
	 * This must be set before logging any object that is not a LogObject.
	 */
	protected void setLogFactory(LogFactory factory) {
		this.factory = factory;
	}
}
