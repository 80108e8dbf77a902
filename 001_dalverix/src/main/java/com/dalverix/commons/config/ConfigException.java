/*
 * Exception type for configuration failures, such as a child save wrapped by CombinedConfig.save;
 * every constructor defers to BaseException.
 */
package com.dalverix.commons.config;

import com.dalverix.commons.lang.BaseException;

public class ConfigException
    extends BaseException
{
  public ConfigException()
  {
    super();
  }

  public ConfigException(String message)
  {
    super(message);
  }

  public ConfigException(Exception ex)
  {
    super(ex);
  }

  public ConfigException(String message, Throwable throwable)
  {
    super(message, throwable);
  }
}
