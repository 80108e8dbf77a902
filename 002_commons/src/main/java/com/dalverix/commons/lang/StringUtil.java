package com.dalverix.commons.lang;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

/**
 * String utilities. isEmpty (null or "" only) and substring (null-safe, end clamped to the
 * length) are the commons-lang ones.
 */
public class StringUtil extends StringUtils {

	/**
	 * Repeats a string.
	 * @param str the string to repeat
	 * @param count how many times
	 * @return the repeated string, null for a null string
	 */
	public static String repeatStr(String str, int count) {
		return repeat(str, count);
	}

	/**
	 * Removes every char listed in chars from str.
	 */
	public static String removeChar(String str, String chars) {
		if (isEmpty(str) || isEmpty(chars)) {
			return str;
		}
		StringBuffer sb = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			if (chars.indexOf(str.charAt(i)) < 0) {
				sb.append(str.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces each literal key of the map found in str by its value.
	 */
	public static String replace(String str, Map map) {
		if (isEmpty(str) || map == null) {
			return str;
		}
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			str = replace(str, String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
		}
		return str;
	}

	/**
	 * Replaces each {name} in str by the map's value for name; a null value gives "", a name
	 * the map does not hold stays as it is.
	 */
	public static String replaceVariable(String str, Map map) {
		if (str == null || map == null) {
			return str;
		}
		StringBuffer sb = new StringBuffer(str.length());
		int pos = 0;
		int start;
		while ((start = str.indexOf('{', pos)) >= 0) {
			int end = str.indexOf('}', start + 1);
			if (end < 0) {
				break;
			}
			String name = str.substring(start + 1, end);
			sb.append(str.substring(pos, start));
			if (map.containsKey(name)) {
				Object value = map.get(name);
				sb.append(value == null ? "" : value.toString());
			} else {
				sb.append(str.substring(start, end + 1));
			}
			pos = end + 1;
		}
		return sb.append(str.substring(pos)).toString();
	}

	/**
	 * Gives the runs of str made only of the listed chars, e.g. "Yy" in "yyy/MM/dd" gives ["yyy"].
	 */
	public static String[] splitByPattern(String str, String chars) {
		List runs = new ArrayList();
		if (!isEmpty(str) && !isEmpty(chars)) {
			int start = -1;
			for (int i = 0; i <= str.length(); i++) {
				boolean in = i < str.length() && chars.indexOf(str.charAt(i)) >= 0;
				if (in && start < 0) {
					start = i;
				} else if (!in && start >= 0) {
					runs.add(str.substring(start, i));
					start = -1;
				}
			}
		}
		return (String[]) runs.toArray(new String[runs.size()]);
	}

	/**
	 * Splits str at any of the delimiter chars; tokens are trimmed and empty ones skipped.
	 * @return a mutable list, empty for a null string
	 */
	public static List splitStr2List(String str, String delims) {
		List list = new ArrayList();
		if (str != null) {
			StringTokenizer st = new StringTokenizer(str, delims);
			while (st.hasMoreTokens()) {
				String token = st.nextToken().trim();
				if (token.length() > 0) {
					list.add(token);
				}
			}
		}
		return list;
	}

	/**
	 * As splitStr2List, into an array.
	 */
	public static String[] splitStr2Arr(String str, String delims) {
		List list = splitStr2List(str, delims);
		return (String[]) list.toArray(new String[list.size()]);
	}
}
