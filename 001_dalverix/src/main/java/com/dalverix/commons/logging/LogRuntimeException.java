package com.dalverix.commons.logging;

import com.dalverix.commons.lang.BaseRuntimeException;
import com.dalverix.commons.lang.ExceptionInfo;
import com.dalverix.commons.lang.ExceptionRegistry;

/**
 * Base runtime exception of logging API.
 *
 */
public class LogRuntimeException extends BaseRuntimeException {
	private static final long serialVersionUID = -799973015025267916L;

/**
   * Constructs a new LogRuntimeException.
   *
   * @param exceptionInfo exception information.
   */
  public LogRuntimeException(ExceptionInfo exceptionInfo) {
    // A null exceptionInfo gives an empty message instead of a null dereference. The info is then
    // kept in the inherited field.
    super((exceptionInfo != null) ? exceptionInfo.getMessage() : "");
    this.exceptionInfo = exceptionInfo;
  }

  /**
   * Constructs a new LogRuntimeException.
   *
   * @param catalogName catalog name.
   * @param code error code.
   */
  public LogRuntimeException(String catalogName, String code) {
    // Resolves the catalog and code through the registry before delegating.
    this(ExceptionRegistry.getExceptionInfo(catalogName, code));
  }

  /**
   * Constructs a new LogRuntimeException.
   *
   * @param message exception message.
   */
  public LogRuntimeException(String message) {
    super(message);
  }
}
