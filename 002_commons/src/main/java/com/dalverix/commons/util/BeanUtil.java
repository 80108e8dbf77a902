package com.dalverix.commons.util;

import com.dalverix.commons.CommonRuntimeException;
import com.dalverix.commons.lang.ClassUtil;
import com.dalverix.commons.lang.StringUtil;

/**
 * <p>Title: BeanUtil</p>
 * <p>Description: BeanUtil</p>
 */
public class BeanUtil {

	/**
	 * Set Attribute
	 * @param beanObject
	 * @param name
	 * @param value
	 */
	public static void setAttribute(Object beanObject, String name, Object value) {
		// A single value is wrapped as a one-element argument array, so the setter must take
		// exactly one parameter.
		Object[] values = {value};
		setAttribute(beanObject, name, values);
	}

	/**
	 * Set Attribute
	 * @param beanObject
	 * @param name
	 * @param values
	 */
	public static void setAttribute(Object beanObject, String name, Object[] values) {
		if(beanObject != null && !StringUtil.isEmpty(name)) {
			// The property name becomes a setter name, e.g. "user_name" gives "setUserName".
			String methodName = new StringBuffer().append("set").append(getMethodName(name)).toString();
			try {
				ClassUtil.invoke(beanObject, methodName, values);
			} catch (Exception e) {
				// The cause is not chained, so only the attribute name reaches the caller.
				throw new CommonRuntimeException(new StringBuffer().append("Fail to set attribute ").append(name).toString());
			}
		} else {
			throw new CommonRuntimeException("bean object or attribute name must not be null or empty");
		}
	}

	/**
	 * Get Attribute
	 * @param beanObject
	 * @param name
	 */
	public static Object getAttribute(Object beanObject, String name) {
		return getAttribute(beanObject, name, null);
	}

	/**
	 * Get Attribute
	 * @param beanObject
	 * @param name
	 * @param value
	 */
	public static Object getAttribute(Object beanObject, String name, Object value) {
		Object[] values = {value};
		return getAttribute(beanObject, name, values);
	}

	/**
	 * Get Attribute
	 * @param beanObject
	 * @param name
	 * @param values
	 */
	public static Object getAttribute(Object beanObject, String name, Object[] values) {
		if(beanObject != null && !StringUtil.isEmpty(name)) {
			// Extra values are passed to the getter, so indexed or keyed getters can be reached.
			String methodName = new StringBuffer().append("get").append(getMethodName(name)).toString();
			try {
				return ClassUtil.invoke(beanObject, methodName, values);
			} catch (Exception e) {
				throw new CommonRuntimeException(new StringBuffer().append("Fail to get attribute").append(name).toString());
			}
		} else {
			throw new CommonRuntimeException("bean object or attribute name must not be null or empty");
		}
	}

	/**
	 * Get Attribute
	 * @param beanObject
	 * @param name
	 * @return
	 */
	public String getString(Object beanObject, String name) {
		// Passing null selects the Object overload, so the getter is called with one null
		// argument, not with none.
		Object value = getAttribute(beanObject, name, null);
		if (value != null) {
			return value.toString();
		} else {
			return null;
		}
	}

	/**
	 * Get Attribute
	 * @param beanObject
	 * @param name
	 * @param value
	 * @return
	 */
	public static String getString(Object beanObject, String name, Object value) {
		Object[] values = {value};
		Object valueObj = getAttribute(beanObject, name, values);

		if (valueObj != null) {
			return valueObj.toString();
		} else {
			return null;
		}
	}

	/**
	 * Get Attribute
	 * @param beanObject
	 * @param name
	 * @param values
	 * @return
	 */
	public static String getString(Object beanObject, String name, Object[] values) {
		Object valueObj = getAttribute(beanObject, name, values);

		if (valueObj != null) {
			return valueObj.toString();
		} else {
			return null;
		}
	}

	/**
	 * Get Method Name
	 * @param name
	 * @return
	 */
	public static String getMethodName(String name) {

		if(StringUtil.isEmpty(name)) {
			return name;
		}

		String methodName = "";

		// The name is lower-cased before splitting, so camel case in the input is lost: "userName"
		// gives "Username".
		String[] s = name.toLowerCase().split("[_-]");

		for(int i = 0; i < s.length; i++) {

			// A part of one character is just upper-cased, e.g. "a_b" gives "AB". An empty part, as
			// from "a__b" or a leading "_", adds nothing.
			if(s[i].length() > 1) {
				methodName = new StringBuffer().append(methodName).append(Character.toUpperCase(s[i].charAt(0))).append(s[i].substring(1)).toString();
			} else if(s[i].length() == 1) {
				methodName = new StringBuffer().append(methodName).append(Character.toUpperCase(s[i].charAt(0))).toString();
			}
		}//end for i

		return methodName;
	}
}
