/*
 * Exception for the notice code; each constructor passes its arguments unchanged to BaseException:
 * exception info, an id and code pair, a message, or a message with its cause.
 */
package com.dalverix.notice;

import com.dalverix.commons.lang.BaseException;
import com.dalverix.commons.lang.ExceptionInfo;

import java.io.Serializable;

/**
 * Checked exception
 */
public class NoticeException extends BaseException implements Serializable {

    private static final long serialVersionUID = 1L;

    public NoticeException(ExceptionInfo exceptionInfo) {
        super(exceptionInfo);
    }

    public NoticeException(String id, String code) {
        super(id, code);
    }

    public NoticeException(String message) {
        super(message);
    }

    public NoticeException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
