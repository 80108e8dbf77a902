package com.dalverix.commons.lang;

/**
 * System utilities.
 */
public class SystemUtil {

	/**
	 * @return the system property, null when absent or not allowed
	 */
	public static String getSystemProperty(String key) {
		try {
			return System.getProperty(key);
		} catch (SecurityException e) {
			return null;
		}
	}
}
