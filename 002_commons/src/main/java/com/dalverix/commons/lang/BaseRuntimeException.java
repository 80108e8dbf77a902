package com.dalverix.commons.lang;

import java.io.Serializable;

/**
 * Unchecked twin of BaseException with the same constructors and the same toString rule, for
 * callers that must not declare the exception.
 */
public class BaseRuntimeException extends RuntimeException
                                  implements Serializable {
    private static final long serialVersionUID = -8122717486701187114L;

    protected ExceptionInfo exceptionInfo = null;

    /**
     * Creates a new BaseRuntimeException with a null message.
     */
    public BaseRuntimeException() {
        super();
    }

    /**
     * Creates a new BaseRuntimeException from the given exception info.
     * @param exceptionInfo the exception info, its message becomes the exception message
     */
    public BaseRuntimeException(final ExceptionInfo exceptionInfo) {
        // A null info gives an empty message rather than null, matching BaseException.
        super((exceptionInfo != null) ? exceptionInfo.getMessage() : "");
        this.exceptionInfo = exceptionInfo;
    }

    /**
     * Creates a new BaseRuntimeException.
     */
    public BaseRuntimeException(final String exceptionId,
                                final String code) {
        // The registry result, including a null, goes straight into the info constructor.
        this(ExceptionRegistry.getExceptionInfo(exceptionId, code));
    }

    /**
     * Creates a new BaseRuntimeException with the given message.
     * 
     * @param message the exception message
     */
    public BaseRuntimeException(final String message) {
        super(message);
    }

    /**
     * Creates a new BaseRuntimeException from an existing exception.
     * 
     * @param cause
     *            the exception cause. Null is acceptable.
     */
    public BaseRuntimeException(final Throwable cause) {
        super(cause);
    }

    /**
     * Creates a new BaseRuntimeException from an existing exception.
     * 
     * @param message
     *            the exception message
     * @param cause
     *            the exception cause. Null is acceptable.
     */
    public BaseRuntimeException(final String message,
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
     * No class name is prefixed. This returns null when there is no info and the message is null.
     */
    public String toString() {
        return (exceptionInfo != null)
               ? exceptionInfo.toString()
               : getMessage();
    }
}
