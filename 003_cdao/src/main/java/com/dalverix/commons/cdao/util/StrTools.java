/*
 * Parses a string as an int, returning -1 for null, empty or unparsable input and logging parse
 * failures.
 */
package com.dalverix.commons.cdao.util;

public class StrTools {

	public static int Str2Int(String value) {

		int result = -1;

		try {

			if (value != null && value.length() > 0)
				result = Integer.parseInt(value);

		}
		catch (Exception e) {

			LogFactory.error(e);
		}

		return result;
	}
}
