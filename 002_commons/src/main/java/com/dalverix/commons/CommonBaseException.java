/*
 * Checked exception for the commons package, built from an ExceptionInfo, an id and code pair, a
 * message or a cause. The static block runs once when the class is initialised, so the resource is
 * registered with ExceptionRegistry before any constructor here runs.
 */
package com.dalverix.commons;

import com.dalverix.commons.lang.BaseException;
import com.dalverix.commons.lang.ExceptionInfo;
import com.dalverix.commons.lang.ExceptionRegistry;

import java.io.Serializable;

public class CommonBaseException extends BaseException implements Serializable {
  private static final long serialVersionUID = 7070209635041927676L;

  static {
    ExceptionRegistry.register("/com/dalverix/commons/ExceptionInfo.xml");
  }

  public CommonBaseException(ExceptionInfo exceptionInfo) {
    super(exceptionInfo);
  }

  public CommonBaseException(String exceptionId, String code) {
    super(exceptionId, code);
  }

  public CommonBaseException(String exceptionId, String code, String[] args) {
    super(exceptionId, code);
    // Arguments are attached only when the superclass left an exceptionInfo; otherwise they are
    // dropped.
    if (exceptionInfo != null) {
      exceptionInfo.setArguments(args);
    }
  }

  public CommonBaseException(String message) {
    super(message);
  }

  public CommonBaseException(Throwable cause) {
    super(cause);
  }

  public CommonBaseException(String message, Throwable cause) {
    super(message, cause);
  }
}
