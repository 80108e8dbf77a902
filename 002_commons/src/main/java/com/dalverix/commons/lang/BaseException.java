package com.dalverix.commons.lang;

import java.io.Serializable;

/**
 * Checked exception that can carry an ExceptionInfo; when one is set, it takes over toString.
 */
public class BaseException extends Exception
                           implements Serializable {
    private static final long serialVersionUID = 8747746017988855985L;

    protected ExceptionInfo exceptionInfo = null;

    /**
     * Creates a new BaseException with a null message.
     */
    public BaseException() {
        super();
    }

    /**
     * Creates a new BaseException from the given exception info.
     * @param exceptionInfo the exception info, its message becomes the exception message
     */
    public BaseException(final ExceptionInfo exceptionInfo) {
        // A null info gives an empty message rather than null, so getMessage is never null on this
        // path.
        super((exceptionInfo != null) ? exceptionInfo.getMessage() : "");
        this.exceptionInfo = exceptionInfo;
    }

    /**
     * Creates a new BaseException.
     */
    public BaseException(final String exceptionId,
                         final String code) {
        // The registry lookup runs before the exception exists, so whatever it returns, null
        // included, is handled by the info constructor.
        this(ExceptionRegistry.getExceptionInfo(exceptionId, code));
    }

    /**
     * Creates a new BaseException with the given message.
     * 
     * @param message the exception message
     */
    public BaseException(final String message) {
        super(message);
    }

    /**
     * Creates a new BaseException from an existing exception.
     * 
     * @param cause
     *            the exception cause. Null is acceptable.
     */
    public BaseException(final Throwable cause) {
        super(cause);
    }

    /**
     * Creates a new BaseException from an existing exception.
     * 
     * @param message
     *            the exception message
     * @param cause
     *            the exception cause. Null is acceptable.
     */
    public BaseException(final String message,
                         final Throwable cause) {
        super(message, cause);
    }

    /**
     * The info's message, so that arguments set after construction are filled in.
     */
    public String getMessage() {
        return (exceptionInfo != null) ? exceptionInfo.getMessage() : super.getMessage();
    }

    public ExceptionInfo getExceptionInfo() {
        return exceptionInfo;
    }

    /**
     * Unlike Throwable.toString, the class name is never prefixed. Without info this returns
     * getMessage, which may be null.
     */
    public String toString() {
        return (exceptionInfo != null)
               ? exceptionInfo.toString()
               : getMessage();
    }
}
