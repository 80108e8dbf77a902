package com.dalverix.commons.id;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A time-base ID generator.
 * TimeBaseId generates a ID with time pattern, "yyyyMMddHHmmssSSS" by default.
 * However the format can be changed by setting another time format.
 * Notice this ID generator can also be concatenated (nested) with other ID generator.
 * For example, the TimeBaseId can be prefix and the NumberBaseId can be the suffix.
 * 
 */
public class TimeBaseId extends BaseId {

	private static final long serialVersionUID = -4530241644998960496L;

	/**
	 * The property is used to return the time in the format of
	 * 'yyyyMMddHHmmssSSS'
	 */
	private String timeFormat = "yyyyMMddHHmmssSSS";

	private SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);

	/**
	 * Set the format of the ID.
	 * 
	 * @param format
	 */
	public void setTimeFormat(String format) {
		this.timeFormat = format;
		sdf.applyPattern(timeFormat);
	}

	/**
	 * Get the format of the ID.
	 * 
	 * @return The time format.
	 */
	public String getTimeFormat() {
		return timeFormat;
	}

	/**
	 * Generates and returns a unique time ID in the format of "yyyyMMddHHmmssSSS" by default,
	 * but the format can changed by calling setTimeFormat() to reset the format of the ID.
	 * 
	 * @see com.dalverix.commons.id.BaseId#nextId()
	 */
	public synchronized String nextId() {
		// If prefix and suffix are all null, return time-based ID only.
		if ((prefix == null) && (suffix == null))
			return sdf.format(new Date(System.currentTimeMillis()));

		// Set default values to the string buffer.
		StringBuffer sb = new StringBuffer();

		// Concatenate the prefix to the string buffer.
		if (prefix != null)
			sb.append(getPrefixString());

		sb.append(sdf.format(new Date(System.currentTimeMillis())));

		// Concatenate the suffix to the string buffer.
		if (suffix != null)
			sb.append(getSuffixString());
		return sb.toString();
	}
}
