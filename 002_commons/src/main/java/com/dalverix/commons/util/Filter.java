package com.dalverix.commons.util;

/**
 * <p>Title: Filter</p>
 * <p>Description: Filter</p>
 */
public interface Filter {

	/**
	 * Returns true when the object should be kept.
	 */
	public boolean accept(Object obj);
}
