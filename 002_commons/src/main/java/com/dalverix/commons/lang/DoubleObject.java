package com.dalverix.commons.lang;

import java.io.Serializable;

/**
 * Double Object.</P>
 * 
 * <P>This class represents a mutable wrapper of a double value.</P>
 * 
 */
public class DoubleObject implements Serializable, Comparable {

	private static final long serialVersionUID = -2203097521255350519L;
	
	/**
	 * Starts at 0, and the Number and String constructors keep 0 when given null or an unparsable
	 * string.
	 */
	private double num = 0;
	
	/**
	 * Creates a DoubleObject with default value(0).
	 */
	public DoubleObject() {

	}
	
	/**
	 * Creates a DoubleObject with a double value.
	 * 
	 * @param n the number value
	 */
	public DoubleObject(double n) {
		num = n;
	}
	
	/**
	 * Creates a DoubleObject with a Number.
	 * 
	 * @param n the number value
	 */
	public DoubleObject(Number n) {
		if (n != null) {
			num = n.doubleValue();
		}
	}
	
	/**
	 * Creates a DoubleObject with a decimal number String.
	 * 
	 * @param n the decimal number String
	 */
	public DoubleObject(String n) {
		if (n != null) {
			try {
				num = Double.parseDouble(n);
			}
			catch (Exception e) {
			}
		}
	}
	
	/**
	 * +1
	 */
	public void increase() {
		num ++;
	}
	
	/**
	 * + double
	 */
	public void increase(double n) {
		num += n;
	}
	
	/**
	 * + dec_obj
	 */
	public void increase(Object n) {
		// Conversion is delegated to NumberUtil.parseDouble, so its rules for null and unparsable
		// input decide what gets added.
		num += NumberUtil.parseDouble(n);
	}
	
	/**
	 * -1
	 */
	public void decrease() {
		num --;
	}
	
	/**
	 * - double
	 */
	public void decrease(double n) {
		num -= n;
	}
	
	/**
	 * - dec_obj
	 */
	public void decrease(Object n) {
		num -= NumberUtil.parseDouble(n);
	}
	
	/**
	 * set number by double value
	 */
	public void setValue(double n) {
		num = n;
	}
	
	/**
	 * set number by object value
	 */
	public void setValue(Object n) {
		num = NumberUtil.parseDouble(n);
	}
	
	public byte byteValue() {
		// Narrowing casts follow Java rules: the fraction is truncated toward zero, and 3.9 gives
		// 3.
		return (byte)num;
	}
	
	public double doubleValue() {
		return num;
	}
	
	public float floatValue() {
		return (float)num;
	}
	
	public int intValue() {
		return (int)num;
	}
	
	public long longValue() {
		return (long)num;
	}
	
	public short shortValue() {
		return (short)num;
	}
	
	/**
	 *  If objects are the same, return true.
	 */
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof DoubleObject)) {
			return false;
		}
		// Uses ==, so NaN never equals itself and 0.0 equals -0.0.
		return num == ((DoubleObject)obj).doubleValue();
	}

	/**
	 *  0.0 and -0.0 hash alike, as they are equal.
	 */
	public int hashCode() {
		return Double.valueOf(num == 0 ? 0 : num).hashCode();
	}
	
	/**
	 * Convert to Double object 
	 */
	public Double toDouble() {
		return new Double(num);
	}
	
	/**
	 * Convert to String
	 */
	public String toString() {
		return Double.toString(num);
	}
	
	public int compareTo(Object object) {
		// Throws ClassCastException for a non-DoubleObject and NullPointerException for null.
		DoubleObject obj = (DoubleObject)object;
		double thisNum = this.num;
		double compNum = obj.num;
		// NaN compares as 0 against every value, which differs from Double.compare.
		return (thisNum<compNum ? -1 : (thisNum>compNum ? 1 : 0));
	}
}
