package com.dalverix.commons.lang;

/**
 * Number parsing: a Number gives its value, anything else is trimmed and parsed; null or bad
 * input gives 0, or the default.
 */
public class NumberUtil {

	/**
	 * @return true when str is not empty and holds only digits
	 */
	public static boolean isDigits(String str) {
		if (StringUtil.isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static int parseInt(Object obj) {
		return parseInt(obj, 0);
	}

	public static int parseInt(Object obj, int defaultValue) {
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		try {
			return Integer.parseInt(obj.toString().trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static long parseLong(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).longValue();
		}
		try {
			return Long.parseLong(obj.toString().trim());
		} catch (Exception e) {
			return 0L;
		}
	}

	public static byte parseByte(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).byteValue();
		}
		try {
			return Byte.parseByte(obj.toString().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double parseDouble(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).doubleValue();
		}
		try {
			return Double.parseDouble(obj.toString().trim());
		} catch (Exception e) {
			return 0d;
		}
	}
}
