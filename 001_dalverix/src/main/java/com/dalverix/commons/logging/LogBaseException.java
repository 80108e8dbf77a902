package com.dalverix.commons.logging;

import com.dalverix.commons.lang.BaseException;
import com.dalverix.commons.lang.ExceptionInfo;
import com.dalverix.commons.lang.ExceptionRegistry;

/**
 * Base exception of logging API.
 *
 */
public class LogBaseException extends BaseException {
	private static final long serialVersionUID = 2212233737814608161L;

/**
   * Constructs a new LogBaseException.
   *
   * @param exceptionInfo exception information.
   */
  public LogBaseException(ExceptionInfo exceptionInfo) {
    super(exceptionInfo);
  }

  /**
   * Constructs a new LogBaseException.
   *
   * @param catalogName catalog name.
   * @param code error code.
   */
  public LogBaseException(String catalogName, String code) {
    // Resolves the catalog and code through ExceptionRegistry, then delegates to the ExceptionInfo
    // constructor.
    this(ExceptionRegistry.getExceptionInfo(catalogName, code));
  }

  /**
   * Constructs a new LogBaseException.
   *
   * @param message exception message.
   */
  public LogBaseException(String message) {
    super(message);
  }
}
