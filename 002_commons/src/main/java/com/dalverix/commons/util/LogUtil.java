/*
 * Calls the logging factory's getInstance and then getLogger with the given name through
 * ClassUtil.invoke. If the factory comes back null or any step throws, it returns a shared
 * CommonLogger whose methods do nothing.
 */
package com.dalverix.commons.util;

import com.dalverix.commons.lang.ClassUtil;

/**
 * <p>Title: LogUtil</p>
 * <p>Description: LogUtil</p>
 */
public class LogUtil {

	private static final String LOG_FACTORY_CLASS = "com.dalverix.commons.logging.LogFactory";

	/**
	 * This field is declared above LOGGER because static fields are initialised in order. If it
	 * came later, getLogger would hand LOGGER a null fallback.
	 */
	private static final CommonLogger _DEFAULT_LOGGER = new CommonLogger();

	/**
	 * The Common Logger
	 */
	public static final CommonLogger LOGGER = getLogger("CommonLogger");

	/**
	 * Get Logger by name
	 * @param loggerName
	 * @return CommonLogger
	 */
	public static CommonLogger getLogger(String loggerName) {

		CommonLogger logger = null;

		try {
			Object[] argsObject = {loggerName};
			Object factory = ClassUtil.invoke(LOG_FACTORY_CLASS, "getInstance", null);

			if(factory != null) {
				// A returned object that is not a CommonLogger throws ClassCastException here,
				// which the catch turns into the fallback.
				logger = (CommonLogger) ClassUtil.invoke(factory, "getLogger", argsObject);
			} else {
				logger = _DEFAULT_LOGGER;
			}

		} catch (Throwable t) {
			logger = _DEFAULT_LOGGER;
		}

		return logger;
	}
}
