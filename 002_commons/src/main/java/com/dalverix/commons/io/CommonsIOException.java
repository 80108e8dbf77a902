package com.dalverix.commons.io;

import com.dalverix.commons.CommonBaseException;

/**
 * This is the superclass for all I/O related exceptions in the commons io
 * package.
 * 
 */
public class CommonsIOException extends CommonBaseException {

	/** The unique id of this Exception. */
	private static final long serialVersionUID = 4813200518541438991L;

	/**
	 * Constructor for the CommonsIOException.
	 * 
	 * @param message The exception message.
	 */
	public CommonsIOException(String message) {
		super(message);
	}

	/**
	 * Constructor for the CommonsIOException.
	 * 
	 * @param cause The cause exception.
	 */
	public CommonsIOException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructor for the CommonsIOException.
	 * 
	 * @param message The exception message.
	 * @param cause The cause exception.
	 */
	public CommonsIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
