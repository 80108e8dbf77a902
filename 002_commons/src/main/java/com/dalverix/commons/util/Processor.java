package com.dalverix.commons.util;

/**
 * Perform an interface call-back
 */
public interface Processor {

	/**
	 * Execute object
	 * @param obj
	 */
	public void execute(Object obj);
}
