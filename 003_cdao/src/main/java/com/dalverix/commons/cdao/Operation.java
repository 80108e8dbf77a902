package com.dalverix.commons.cdao;

import java.io.Serializable;

/**
 * A SQL expression, such as EMPTY_BLOB() or SEQ.NEXTVAL, that SQLManager puts into the SQL as it
 * is instead of binding it as a value.
 */
public class Operation implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String expression;

	public Operation(String expression) {
		this.expression = expression;
	}

	public String toString() {
		return expression;
	}
}
