package com.dalverix.commons.id;

import com.dalverix.commons.lang.StringUtil;

/**
 * A number-base ID generator.
 * NumberBaseId generates a number ID with specified radix and starts from a specified minimum number then ends at assigned maximum number.
 * Notice this ID generator can also be concatenated (nested) with other BaseId generator.
 * 
 */
public class NumberBaseId extends BaseId {

	private static final long serialVersionUID = -7461643833624987643L;

	/**
	 * Set true to indicate to concatenate the suffix object.
	 */
	private boolean concatSuffix = true;

	/**
	 * Whether the current value is reset to the minimum value once it passes
	 * the maximum value.
	 */
	private boolean rolling = true;

	/**
	 * How long the ID is.
	 */
	private int length = 5;

	/**
	 * The maximum value of the counter. When the counter passes the number,
	 * the ID will be reset and become the minimum number.
	 * The maximum number will decide the length of the ID.
	 */
	private long maxValue = 99999;

	/**
	 * The minimum value of the counter. When the counter passes maximum number,
	 * the ID will be reset and become the minimum number. The default is 0.
	 */
	private long minValue = 0;

	/**
	 * Current value of the ID. It starts with minimum value.
	 */
	private long currentValue = 0;

	/**
	 * The radix for the ID.
	 */
	private int radix;

	/**
	 * The ID current value and this value will be replaced after invoking nextId()
	 */
	private String currentId = null;

	/**
	 * The format of the ID.
	 */
	private String idFormat = "00000";

	/**
	 * The padding String for this ID.
	 */
	private String padding = "0";

	/**
	 * The constructor of the object with radix 10.
	 */
	public NumberBaseId() {
		this.radix = 10;
	}

	/**
	 * The constructor of the object.
	 * 
	 * @param radix
	 *            Each value in the ID will be "radix" number system. The radix
	 *            must be between 2 and 36.
	 */
	public NumberBaseId(int radix) {
		this.radix = radix;
	}

	/**
	 * Increase the current value and format the string as the ID.
	 * 
	 * @return String value of the result.
	 */
	public synchronized String increase() {
		currentValue++;
		/*
		 * Check whether the current value is greater than the maximum value. If
		 * so and the reset flag is true, reset the current value.
		 */
		if (currentValue > maxValue)
			if (!rolling)
				throw new RuntimeException("current value " + currentValue + " is over maxValue " + maxValue);
			else
				reset();

		currentId = getFormattedId();
		return currentId;
	}

	/**
	 * Check whether the current value can be increased.
	 * 
	 * @return true if the next value does not exceed the maximum value.
	 */
	public boolean hasNextId() {
		if ((currentValue + 1) <= maxValue)
			return true;
		else
			return false;
	}

	/**
	 * Reset the current value as the minimum value.
	 */
	public void reset() {
		currentValue = minValue;
	}

	/**
	 * Get the current ID value. The ID is formatted after increasing the
	 * current value.
	 * 
	 * @return The formatted ID.
	 */
	public String getCurrentId() {
		if (currentId == null)
			currentId = getFormattedId();
		return currentId;
	}

	/**
	 * Set the maximum value but should be given as a String value. However, the
	 * string is "radix" number system string. The maximum value decides when
	 * the current value will be reset.
	 * 
	 * @param n
	 *            New String value of the maximum value.
	 */
	public void setMaxValue(String n) {
		if (StringUtil.isEmpty(n))
			throw new RuntimeException(n + " is not a valid value!");
		try {
			maxValue = Long.parseLong(n, radix);
			length = n.length();
		}
		catch (Exception e) {
			throw new RuntimeException(n + " is not a valid value!");
		}
		if (padding != null)
			this.idFormat = StringUtil.repeatStr(padding, length);
	}

	/**
	 * Get the maximum value of the ID in "radix" number and String type.
	 * 
	 * @return The maximum value as "radix" number system.
	 */
	public String getMaxStrValue() {
		return Long.toString(maxValue, radix);
	}

	/**
	 * Set the maximum value of the ID in decimal. The maximum value must be
	 * greater than 0 and also decides the length of the ID. When this ID is
	 * increased past the maximum value, the ID value is reset and becomes
	 * the minimum value.
	 * 
	 * @param maxValue
	 */
	public void setMaxValue(long maxValue) {
		this.maxValue = maxValue;
		String tmp = Long.toString(this.maxValue, radix);
		this.length = tmp.length();
		if (padding != null)
			this.idFormat = StringUtil.repeatStr(padding, length);
	}

	/**
	 * Get maximum value in decimal.
	 * 
	 * @return The maximum value.
	 */
	public long getMaxValue() {
		return maxValue;
	}

	/**
	 * Set the minimum value but should be given as a String value. However, the
	 * string is "radix" number system string. The current value is set to the
	 * minimum value when it is reset.
	 * 
	 * @param n
	 *            New String value of the minimum value.
	 */
	public void setMinValue(String n) {
		if (StringUtil.isEmpty(n))
			throw new RuntimeException(n + " is not a valid value!");
		try {
			minValue = Long.parseLong(n, radix);
		}
		catch (Exception e) {
			throw new RuntimeException(n + " is not a valid value!");
		}
	}

	/**
	 * Get the minimum value of the ID in "radix" number and String type.
	 * 
	 * @return The minimum value as "radix" number system.
	 */
	public String getMinStrValue() {
		return Long.toString(minValue, radix);
	}

	/**
	 * Set the minimum value of the ID in decimal. When this ID is increased
	 * past the maximum value, the ID value is reset and becomes the minimum
	 * value.
	 * 
	 * @param minValue
	 */
	public void setMinValue(long minValue) {
		this.minValue = minValue;
	}

	/**
	 * Get minimum value in decimal.
	 * 
	 * @return The minimum value.
	 */
	public long getMinValue() {
		return minValue;
	}

	/**
	 * Set the length of the ID. Shorter numbers are padded on the left with
	 * the padding String and longer numbers keep only their rightmost
	 * characters.
	 * 
	 * @param length
	 *            The length of the ID.
	 */
	public void setLength(int length) {
		if (length > 0) {
			this.length = length;
			if (padding != null)
				this.idFormat = StringUtil.repeatStr(padding, length);
		}
	}

	/**
	 * Get the length of the ID which will be formatted.
	 * 
	 * @return The length of the ID.
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Get the radix of the ID.
	 * 
	 * @return The radix.
	 */
	public int getRadix() {
		return this.radix;
	}

	/**
	 * Increase the current value based on radix number and format the value and
	 * put the prefix and suffix into the result.
	 * 
	 * @see com.dalverix.commons.id.BaseId#nextId()
	 */
	public synchronized String nextId() {
		// If prefix and suffix are both null, return formatted ID only.
		if ((prefix == null) && (suffix == null))
			return increase();

		// Set default values to the string buffer.
		StringBuffer sb = new StringBuffer();

		// Concatenate the prefix to the string buffer.
		if (prefix != null)
			sb.append(getPrefixString());

		// Concatenate the suffix to the string buffer.
		if (suffix != null) {
			// If the suffix is the object of NumberBaseId, concatenate its value
			// to the ID.
			if (suffix instanceof NumberBaseId) {
				NumberBaseId numBaseId = (NumberBaseId) suffix;
				if (concatSuffix == true) {
					if (!numBaseId.hasNextId()) {
						numBaseId.reset();
						this.increase();
					}
				}
				else
					this.increase();

				// Concatenate the current ID and the suffix to the string buffer.
				sb.append(this.getCurrentId());
				sb.append(numBaseId.nextId());
			}
			else {
				this.increase();

				// Concatenate the current ID and the suffix to the string buffer.
				sb.append(this.getCurrentId());
				sb.append(getSuffixString());
			}
		}
		else {
			this.increase();

			// Concatenate the current ID to the string buffer.
			sb.append(this.getCurrentId());
		}
		return sb.toString();
	}

	/**
	 * Set true to concatenate the suffix object. The default value is true.
	 * Notice the property will be effect when the suffix object is the instance
	 * of NumberBaseId.
	 * 
	 * @param concatSuffix
	 *            Set true to concatenate the suffix.
	 */
	public void setConcatSuffix(boolean concatSuffix) {
		this.concatSuffix = concatSuffix;
	}

	/**
	 * Check whether the suffix will be concatenated or not.
	 * 
	 * @return If true, the suffix will be concatenated.
	 */
	public boolean isConcatSuffix() {
		return concatSuffix;
	}

	/**
	 * Set the padding String for the ID. If null, the ID is not padded.
	 * 
	 * @param padding
	 */
	public void setPadding(String padding) {
		this.padding = padding;
		if (padding != null)
			this.idFormat = StringUtil.repeatStr(padding, length);
	}

	/**
	 * Get the padding String for the ID.
	 * 
	 * @return The padding String.
	 */
	public String getPadding() {
		return padding;
	}

	/**
	 * Converts the currentValue to the string with "radix" number system and
	 * apply length format to the result.
	 * 
	 * @return String value of the radix of the current value.
	 */
	private String getFormattedId() {
		// Format the ID value by using "radix" number system.
		String formattedId = Long.toString(this.currentValue, this.radix);

		// Apply format to the ID.
		int idLen = formattedId.length();
		if (idLen < length) {
			if (padding != null)
				formattedId = new StringBuffer().append(idFormat.substring(0, length - idLen)).append(formattedId)
						.toString();
		}

		// The length of the ID is longer than the setting value.
		if (idLen > length)
			formattedId = formattedId.substring(idLen - length);
		return formattedId;
	}
}
