package com.dalverix.commons.id;

import java.io.Serializable;

/**
 * An abstract class of an ID generator.
 * 
 */
public abstract class BaseId implements Serializable {

	/**
	 * The prefix for the ID.
	 */
	protected Object prefix = null;

	/**
	 * The suffix for the ID.
	 */
	protected Object suffix = null;

	/**
	 * Get the next ID which is automatically increased the current value of the
	 * generator.
	 * 
	 * @return The next ID.
	 */
	public abstract String nextId();

	/**
	 * Set the prefix for the ID.
	 * 
	 * @param prefix The object as the prefix of the ID. The object can be an
	 *            instance of any class. If the object is an instance of BaseId,
	 *            BaseId.nextId() will be invoked then the result of method will
	 *            be added as the prefix of the composite ID. In addition, the
	 *            prefix object cannot be the same instance of this object.
	 */
	public void setPrefix(Object prefix) {
		if ((prefix != null) && (prefix instanceof BaseId)) {
			BaseId tmp = (BaseId) prefix;
			if (prefix == this)
				throw new RuntimeException("The prefix cannot be itself!");
			if ((tmp.getPrefix() == this) || (tmp.getSuffix() == this))
				throw new RuntimeException("The prefix or suffix of prefix object cannot be object self!");
		}
		this.prefix = prefix;
	}

	/**
	 * Get the prefix object of the ID. The object can be null.
	 * 
	 * @return The object of the prefix.
	 */
	public Object getPrefix() {
		return prefix;
	}

	/**
	 * Get the String value as the prefix of the ID. If the prefix is an
	 * instance of BaseId, BaseId.nextId() will be invoked then the result of
	 * method will be added as the prefix of the composite ID.
	 * 
	 * @return The String value of the prefix.
	 */
	public String getPrefixString() {
		String result = null;
		if (prefix != null) {
			if (prefix instanceof BaseId)
				result = ((BaseId) prefix).nextId();
			else
				result = prefix.toString();
		}
		return result;
	}

	/**
	 * Set the suffix for the ID.
	 * 
	 * @param suffix The object as the suffix of the ID. The object can be an
	 *            instance of any class. If the object is an instance of BaseId,
	 *            BaseId.nextId() will be invoked then the result of method will
	 *            be added as the suffix of the composite ID. In addition, the
	 *            suffix object cannot be the same instance of this object.
	 */
	public void setSuffix(Object suffix) {
		if ((suffix != null) && (suffix instanceof BaseId)) {
			BaseId tmp = (BaseId) suffix;
			if (tmp == this)
				throw new RuntimeException("The suffix cannot be itself!");
			if ((tmp.getPrefix() == this) || (tmp.getSuffix() == this))
				throw new RuntimeException("The prefix or suffix of suffix object cannot be object self!");
		}
		this.suffix = suffix;
	}

	/**
	 * Get the suffix object of the ID. The object can be null.
	 * 
	 * @return The object of the suffix.
	 */
	public Object getSuffix() {
		return suffix;
	}

	/**
	 * Get the String value as the suffix of the ID. If the suffix is an
	 * instance of BaseId, BaseId.nextId() will be invoked then the result of
	 * method will be added as the suffix of the composite ID.
	 * 
	 * @return The String value of the suffix.
	 */
	public String getSuffixString() {
		String result = null;
		if (suffix != null) {
			if (suffix instanceof BaseId)
				result = ((BaseId) suffix).nextId();
			else
				result = suffix.toString();
		}
		return result;
	}
}
