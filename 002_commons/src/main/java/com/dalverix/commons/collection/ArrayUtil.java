package com.dalverix.commons.collection;

/**
 * Array utilities.
 */
public class ArrayUtil {

	public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

	public static final String[] EMPTY_STRING_ARRAY = new String[0];

	/**
	 * @return true for null or an array of length 0
	 */
	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}
}
