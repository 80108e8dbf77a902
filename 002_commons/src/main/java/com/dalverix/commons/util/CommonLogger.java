package com.dalverix.commons.util;

/**
 * <p>Title: CommonLogger</p>
 * <p>Description: CommonLogger</p>
 */
public class CommonLogger {

	/**
	 * Constructor
	 *
	 */
	protected CommonLogger(){}

	/**
	 * Fatal log
	 * @param logObj
	 */
	public void fatal(Object logObj){}

	/**
	 * Fatal log
	 * @param logObj
	 * @param t
	 */
	public void fatal(Object logObj, Throwable t){}

	/**
	 * Error log
	 * @param logObj
	 */
	public void error(Object logObj){}

	/**
	 * Error log
	 * @param logObj
	 * @param t
	 */
	public void error(Object logObj, Throwable t){}

	/**
	 * Warn log
	 * @param logObj
	 */
	public void warn(Object logObj){}

	/**
	 * Warn log
	 * @param logObj
	 * @param t
	 */
	public void warn(Object logObj, Throwable t){}

	/**
	 * Info log
	 * @param logObj
	 */
	public void info(Object logObj){}

	/**
	 * Info log
	 * @param logObj
	 * @param t
	 */
	public void info(Object logObj, Throwable t){}

	/**
	 * Debug log
	 * @param logObj
	 */
	public void debug(Object logObj){}

	/**
	 * Debug log
	 * @param logObj
	 * @param t
	 */
	public void debug(Object logObj, Throwable t){}

	/**
	 * Trace log
	 * @param logObj
	 */
	public void trace(Object logObj){}

	/**
	 * Trace log
	 * @param logObj
	 * @param t
	 */
	public void trace(Object logObj, Throwable t){}
}
