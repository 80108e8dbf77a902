/*
 * Holds the Commons Configuration a source provides; subclasses decide how reload refreshes it.
 */
package com.dalverix.commons.config;

import org.apache.commons.configuration.Configuration;

public abstract class ConfigSource 
{
  protected Configuration configuration;

  Configuration getConfiguration() 
  {
    return configuration;
  }
  
  public abstract void reload();
}
