package com.dalverix.commons.util;

/**
 * <p>Title: Transformer</p>
 * <p>Description: Transformer</p>
 */
public interface Transformer {

	/**
	 * Transformer
	 * @param obj	object for transform
	 * @return new object transform by obj
	 */
	public Object transform(Object obj);
}
