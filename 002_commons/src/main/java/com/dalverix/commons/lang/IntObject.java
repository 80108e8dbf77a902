/*
 * A mutable int counter; equals and hashCode follow the current value, so after increase an
 * instance no longer matches where a hash table stored it.
 */
package com.dalverix.commons.lang;

import java.io.Serializable;

/**
 * A mutable int, used as a counter.
 */
public class IntObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private int num;

	public IntObject(int num) {
		this.num = num;
	}

	public void increase() {
		num++;
	}

	public int intValue() {
		return num;
	}

	public boolean equals(Object obj) {
		return (obj instanceof IntObject) && ((IntObject) obj).num == num;
	}

	public int hashCode() {
		return num;
	}
}
