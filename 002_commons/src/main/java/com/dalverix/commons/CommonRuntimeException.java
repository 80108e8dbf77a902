/*
 * Unchecked counterpart of CommonBaseException, built from an ExceptionInfo, an id and code pair
 * or a message. Class initialisation registers "/com/dalverix/commons/lang/ExceptionInfo.xml" with
 * ExceptionRegistry before any constructor runs.
 */
package com.dalverix.commons;

import com.dalverix.commons.lang.BaseRuntimeException;
import com.dalverix.commons.lang.ExceptionInfo;
import com.dalverix.commons.lang.ExceptionRegistry;

import java.io.Serializable;

public class CommonRuntimeException extends BaseRuntimeException implements Serializable {
  private static final long serialVersionUID = -2138787554379320647L;

  static {
    ExceptionRegistry.register("/com/dalverix/commons/lang/ExceptionInfo.xml");
  }

  public CommonRuntimeException(ExceptionInfo exceptionInfo) {
    super(exceptionInfo);
  }

  public CommonRuntimeException(String exceptionId, String code) {
    super(exceptionId, code);
  }

  public CommonRuntimeException(String exceptionId, String code, String[] args) {
    super(exceptionId, code);
    // Arguments are kept only when the superclass produced an exceptionInfo; otherwise they are
    // discarded.
    if (exceptionInfo != null) {
      exceptionInfo.setArguments(args);
    }
  }

  public CommonRuntimeException(String message) {
    super(message);
  }
}
