/*
 * Gives notice code one unchecked exception type, with four constructors that only pass their
 * arguments to BaseRuntimeException.
 */
package com.dalverix.notice;

import com.dalverix.commons.lang.BaseRuntimeException;
import com.dalverix.commons.lang.ExceptionInfo;

import java.io.Serializable;

/**
 * Runtime exception
 */
public class NoticeRuntimeException extends BaseRuntimeException implements Serializable {

    private static final long serialVersionUID = 7894598585346818076L;

    /**
     * Constructs a NoticeRuntimeException.
     */
    public NoticeRuntimeException(ExceptionInfo exceptionInfo) {
        super(exceptionInfo);
    }

    /**
     * Constructs a NoticeRuntimeException.
     */
    public NoticeRuntimeException(String id, String code) {
        super(id, code);
    }

    /**
     * Constructs a NoticeRuntimeException.
     */
    public NoticeRuntimeException(String message) {
        super(message);
    }

    /**
     * Constructs a NoticeRuntimeException.
     */
    public NoticeRuntimeException(String message, Throwable throwable) {
        // This form keeps the cause; NoticeAccepter uses it to wrap failures from doStart, doStop
        // and handler processing.
        super(message, throwable);
    }

}
