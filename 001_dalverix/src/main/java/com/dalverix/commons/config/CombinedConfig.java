/*
 * Wraps a Commons CombinedConfiguration and hands out one cached Config wrapper per named child,
 * built on first request by getConfig. A child that is itself a DefaultConfigurationBuilder
 * becomes a nested CombinedConfig after the ConfigRegistry tags are added to it; any other child
 * becomes a DefaultConfig. The by-name setters, getters, reload and save methods all go through
 * getConfig, so an unknown name makes them do nothing or return false. reload clears the cache for
 * file-backed sources and then applies the stored auto-save flag to the children again.
 */
package com.dalverix.commons.config;

import java.io.File;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.CombinedConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.DefaultConfigurationBuilder;
import org.apache.commons.configuration.FileConfiguration;

public class CombinedConfig extends Config 
{
  /**
   * Cache from child name to wrapper, created lazily by getConfig and emptied by reload. Absent
   * children and failed lookups are never stored, so they are tried again on each call.
   */
  private Map configMap = null;
  /**
   * Holds the last flag passed to setAutoSave. reload uses it to push the flag onto the rebuilt
   * children, and isAutoSave returns it without asking the children.
   */
  private boolean autoSave = false;
  
  CombinedConfig(ConfigSource configSource)
  {
    super(configSource);
  }
  
  /**
   * Used for nested builders: the configuration is already built, so it is stored directly and,
   * for a file source, handed to initConfiguration.
   */
  CombinedConfig(ConfigSource configSource, Configuration config)
  {
    super(configSource);
    this.config = config;
    
    if (configSource instanceof FileConfigSource) 
    {
      ((FileConfigSource)configSource).initConfiguration(this.config);
    }
  }
  
  public Config getConfig(String configName)
  {
    if (configMap == null) 
    {
      synchronized (this) 
      {
        if (configMap == null) 
        {
          configMap = Collections.synchronizedMap(new HashMap());
        }
      }
    }
    
    Config cfg = (Config) configMap.get(configName);
    
    if (cfg == null) 
    {
      synchronized (configMap) 
      {
        // Checked again under the lock so that only one wrapper is stored per name; one stored
        // meanwhile by another thread is returned.
        if ((cfg = (Config) configMap.get(configName)) == null) 
        {
          try 
          {
            // Assumes this wrapper's configuration is a CombinedConfiguration. For an unknown
            // child name getConfiguration returns null, which leaves cfg null and caches nothing.
            CombinedConfiguration combinedConfig = (CombinedConfiguration) config;
            Configuration found = combinedConfig.getConfiguration(configName);
            if (found != null) 
            {
              if (found instanceof DefaultConfigurationBuilder) 
              {
                // nested builder: register the custom tags, then build its combined configuration
                ConfigRegistry.initConfigBuilder(
                    (DefaultConfigurationBuilder)found
                );
                  
                // Passing false builds from the definition the builder already holds instead of
                // loading it first. The result is wrapped recursively, so its own children can
                // also be reached by name.
                found = ((DefaultConfigurationBuilder)found).getConfiguration(false);
                cfg = new CombinedConfig(configSource, found);
              }
              else 
              {
                cfg = new DefaultConfig(configSource, found);
              }
              
              configMap.put(configName, cfg);
            }
          }
          catch (Exception e) 
          {
            // A failure is only printed: the caller gets null, and the next call tries again.
            e.printStackTrace();
          }
        }
      }
    }
    
    return cfg;
  }
  
  /**
   * set auto-reload only use this CombinedConfiguration.
   */
  public void setAutoReload(boolean autoReload)
  {
    ((CombinedConfiguration)config).setForceReloadCheck(autoReload);
  }
  
  /**
   * is auto-reload only use this CombinedConfiguration.
   */
  public boolean isAutoReload()
  {
    return ((CombinedConfiguration)config).isForceReloadCheck();
  }
  
  /**
   * set auto-reload for get the config by name.
   */
  public void setAutoReload(String configName, boolean autoReload)
  {
    Config cfg = getConfig(configName);
    if (cfg != null) 
    {
      cfg.setAutoReload(autoReload);
    }
  }
  
  /**
   * is auto-reload for get the config by name.
   */
  public boolean isAutoReload(String configName)
  {
    Config cfg = getConfig(configName);
    return (cfg != null) ? cfg.isAutoReload() : false;
  }
  
  /**
   * Applies the flag to each child at index 0 to n-1 that is a FileConfiguration and skips other
   * kinds of child. For example, three children of which two are file-based lead to two
   * setAutoSave calls.
   */
  public void setAutoSave(boolean autoSave)
  {
    CombinedConfiguration combinedConfig = (CombinedConfiguration) config;
    int n = combinedConfig.getNumberOfConfigurations();
    for (int i = 0; i < n; i++) 
    {
      Configuration conf = combinedConfig.getConfiguration(i);
      if (conf instanceof FileConfiguration) 
      {
        ((FileConfiguration) conf).setAutoSave(autoSave);
      }
    }
    
    this.autoSave = autoSave;
  }
  
  public boolean isAutoSave()
  {
    return autoSave;
  }
  
  public void setAutoSave(String configName, boolean autoSave)
  {
    Config cfg = getConfig(configName);
    if (cfg != null) 
    {
      cfg.setAutoSave(autoSave);
    }
  }
  
  public boolean isAutoSave(String configName)
  {
    Config cfg = getConfig(configName);
    return (cfg != null) ? cfg.isAutoSave() : false;
  }
  
  /**
   * The base reload gives the top level the source's new configuration, and a nested one keeps its
   * own with its children re-read. Cached wrappers are dropped because they may point at the old
   * one.
   */
  public void reload()
  {
    super.reload();
    
    if (configSource instanceof FileConfigSource) 
    {
      synchronized (this) 
      {
        if (configMap != null) 
        {
          configMap.clear();
        }
      }
    }
    
    // super.reload may give this wrapper new child configurations, so the remembered flag is
    // applied to them again.
    setAutoSave(autoSave);
  }
  
  public void reload(String configName)
  {
    Config cfg = getConfig(configName);
    if (cfg != null) 
    {
      cfg.reload();
    }
  }
  
  public void save()
      throws ConfigException
  {
    try 
    {
      CombinedConfiguration combinedConfig = (CombinedConfiguration) config;
      // Saves the file-backed children in index order. The first failure stops the loop, leaving
      // later children unsaved, and is wrapped in a ConfigException.
      int n = combinedConfig.getNumberOfConfigurations();
      for (int i = 0; i < n; i++) 
      {
        Configuration conf = combinedConfig.getConfiguration(i);
        if (conf instanceof FileConfiguration) 
        {
          ((FileConfiguration) conf).save();
        }
      }
    }
    catch (Exception e) 
    {
      throw new ConfigException(e);
    }
  }
  
  public void save(String configName)
      throws ConfigException
  {
    Config cfg = getConfig(configName);
    if (cfg != null) 
    {
      cfg.save();
    }
  }
  
  public void save(String configName, File file)
      throws ConfigException
  {
    // The name must resolve to a child that getConfig wrapped as a DefaultConfig, that is, one
    // that is not a nested builder, for this cast to fit.
    DefaultConfig cfg = (DefaultConfig) getConfig(configName);
    cfg.save(file, false);
  }

  public void save(String configName, OutputStream output)
      throws ConfigException
  {
    DefaultConfig cfg = (DefaultConfig) getConfig(configName);
    cfg.save(output, false);
  }

  public void save(String configName, OutputStream output, String encoding)
      throws ConfigException
  {
    DefaultConfig cfg = (DefaultConfig) getConfig(configName);
    cfg.save(output, encoding, false);
  }

  public void save(String configName, URL url)
      throws ConfigException
  {
    DefaultConfig cfg = (DefaultConfig) getConfig(configName);
    cfg.save(url, false);
  }
  
  public void save(String configName, Writer output)
      throws ConfigException
  {
    DefaultConfig cfg = (DefaultConfig) getConfig(configName);
    cfg.save(output, false);
  }
}
