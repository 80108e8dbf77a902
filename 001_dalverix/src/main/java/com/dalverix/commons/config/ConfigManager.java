/*
 * Keeps process-wide named instances, each owning its own ConfigFactory and the CombinedConfig it
 * loads from a framework definition file. That file is conf/dalverix.xml unless init was given
 * another path. The instance methods look up a child configuration by name through
 * CombinedConfig.getConfig and forward the call to it. When the name matches no child they return
 * null, false, 0 or the supplied default, and the mutators do nothing. For a name to use a
 * different definition file, init must run before the first getInstance for that name.
 */
package com.dalverix.commons.config;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ConfigManager
{
  private static final String FRAMEWORK_CONFIG = "conf/dalverix.xml";
  private static final String DEFAULT_INSTANCE = "_default_manager";
  
  /**
   * Maps instance name to ConfigManager. Entries are added only inside init under this map's lock,
   * so each name gets at most one manager.
   */
  private static Map managers = Collections.synchronizedMap(new HashMap());
  
  /**
   * A private factory rather than the shared ConfigFactory singleton, so each manager keeps its
   * own cache of loaded files.
   */
  private ConfigFactory factory = new ConfigFactory();
  private CombinedConfig combinedConfig;
  
  private ConfigManager()
  {
    combinedConfig = 
        (CombinedConfig) factory.getCombinedConfig(FRAMEWORK_CONFIG);
  }
  
  private ConfigManager(String frameworkConfig)
  {
    // If the file cannot be loaded, the factory returns null and combinedConfig stays null.
    combinedConfig = 
        (CombinedConfig) factory.getCombinedConfig(frameworkConfig);
  }

  public static ConfigManager getInstance()
  {
    return getInstance(DEFAULT_INSTANCE);
  }
  
  /**
   * An unknown name is created on demand from the default definition file, so a later init call
   * for that name no longer changes its file.
   */
  public static ConfigManager getInstance(String instanceName)
  {
    ConfigManager manager = (ConfigManager) managers.get(instanceName);
    if (manager == null) 
    {
      init(instanceName, FRAMEWORK_CONFIG);
      manager = (ConfigManager) managers.get(instanceName);
    }
    return manager;
  }
  
  public static void init(String instanceName, String frameworkConfig)
  {
    // The check and the store happen under the map's lock, so concurrent first calls for one name
    // build a single manager. A name already present is left as it is, and the new path is
    // ignored.
    synchronized (managers) 
    {
      if (managers.get(instanceName) == null) 
      {
        managers.put(instanceName, new ConfigManager(frameworkConfig));
      }
    }
  }

  public Config getConfig(String configName)
  {
    // The child wrapper is built on first use and stays cached by CombinedConfig until its reload
    // clears the cache.
    return combinedConfig.getConfig(configName);
  }

  public CombinedConfig getCombinedConfig()
  {
    return combinedConfig;
  }
  
  public void addProperty(String configName, String key, Object value)
  {
    Config config = combinedConfig.getConfig(configName);
    if (config != null) 
    {
      config.addProperty(key, value);
    }
  }
  
  public void clear(String configName)
  {
    Config config = combinedConfig.getConfig(configName);
    if (config != null) 
    {
      config.clear();
    }
  }
  
  public void clearProperty(String configName, String key)
  {
    Config config = combinedConfig.getConfig(configName);
    if (config != null) 
    {
      config.clearProperty(key);
    }
  }
  
  public boolean containsKey(String configName, String key)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.containsKey(key);
    
    return false;
  }
  
  /**
   * The one-argument form passes null as the default, so a missing child gives a null result.
   */
  public BigDecimal getBigDecimal(String configName, String key)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getBigDecimal(key, null);
    
    return null;
  }
  
  public BigDecimal getBigDecimal(String configName, String key, 
                                  BigDecimal defaultValue)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getBigDecimal(key, defaultValue);
    
    return defaultValue;
  }
  
  public BigInteger getBigInteger(String configName, String key)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getBigInteger(key, null);
    
    return null;
  }
  
  public BigInteger getBigInteger(String configName, String key, 
                                  BigInteger defaultValue)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getBigInteger(key, defaultValue);
    
    return defaultValue;
  }
  
  /**
   * False is passed on as the default and is also what comes back when no child has this name.
   */
  public boolean getBoolean(String configName, String key)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getBoolean(key, false);
    
    return false;
  }
  
  public boolean getBoolean(String configName, String key, boolean defaultValue)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getBoolean(key, defaultValue);
    
    return defaultValue;
  }
  
  /**
   * The wrapper-typed overloads let a null default through, and return it unchanged when the child
   * name is unknown.
   */
  public Boolean getBoolean(String configName, String key, Boolean defaultValue)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getBoolean(key, defaultValue);
    
    return defaultValue;
  }
  
  public double getDouble(String configName, String key)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getDouble(key, 0);
    
    return 0; // if you want check exist or not, use getBigDecimal instead.
  }
  
  public double getDouble(String configName, String key, double defaultValue)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getDouble(key, defaultValue);
    
    return defaultValue;
  }
  
  public Double getDouble(String configName, String key, Double defaultValue)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getDouble(key, defaultValue);
    
    return defaultValue;
  }
  
  public int getInt(String configName, String key)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getInt(key, 0);
    
    return 0; // if you want check exist or not, use getBigInteger instead.
  }
  
  public int getInt(String configName, String key, int defaultValue)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getInt(key, defaultValue);
    
    return defaultValue;
  }
  
  /**
   * Unlike the other names, this wrapper-typed variant is called getInteger, matching
   * Config.getInteger.
   */
  public Integer getInteger(String configName, String key, Integer defaultValue)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getInteger(key, defaultValue);
    
    return defaultValue;
  }
  
  /**
   * The key and list accessors return null, not an empty result, when the child name is unknown.
   */
  public List getKeyList(String configName)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getKeyList();
    
    return null;
  }
  
  public Iterator getKeys(String configName)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getKeys();
    
    return null;
  }
  
  public Iterator getKeys(String configName, String prefix)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getKeys(prefix);
    
    return null;
  }
  
  public List getList(String configName, String key)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getList(key);
    
    return null;
  }
  
  /**
   * When the child name is unknown, this form returns the supplied default list itself.
   */
  public List getList(String configName, String key, List defaultValue)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getList(key, defaultValue);
    
    return defaultValue;
  }
  
  public long getLong(String configName, String key)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getLong(key, 0);
    
    return 0; // if you want check exist or not, use getBigInteger instead.
  }
  
  public long getLong(String configName, String key, long defaultValue)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getLong(key, defaultValue);
    
    return defaultValue;
  }
  
  public Long getLong(String configName, String key, Long defaultValue)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getLong(key, defaultValue);
    
    return defaultValue;
  }
  
  public Properties getProperties(String configName, String key)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getProperties(key);
    
    return null;
  }
  
  public Object getProperty(String configName, String key)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getProperty(key);
    
    return null;
  }
  
  /**
   * Null is passed as the default, so an unknown child and a null result from the child look the
   * same to the caller.
   */
  public String getString(String configName, String key)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getString(key, null);
    
    return null;
  }
  
  public String getString(String configName, String key, String defaultValue)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getString(key, defaultValue);
    
    return defaultValue;
  }
  
  public String[] getStringArray(String configName, String key)
  {
    Config config = combinedConfig.getConfig(configName);
    
    if (config != null) return config.getStringArray(key);
    
    return null;
  }
  
  /**
   * Writes go only to the named child. Like addProperty, clear and clearProperty, the call is
   * dropped without notice when no child has that name, and nothing here saves the change.
   */
  public void setProperty(String configName, String key, Object value)
  {
    Config config = combinedConfig.getConfig(configName);
    if (config != null) 
    {
      config.setProperty(key, value);
    }
  }
}
