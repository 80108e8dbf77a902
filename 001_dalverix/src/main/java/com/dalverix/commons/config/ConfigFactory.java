package com.dalverix.commons.config;

import com.dalverix.commons.io.FileUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * ConfigFactory
 *
 * <pre>
 * 使用 Apache Commons Configuration 實作
 * 讀取 XML, Properties 等不同格式的設定檔案。
 * </pre>
 */

public class ConfigFactory 
{
  /**
   * Created lazily. ConfigManager builds its own factories, so this instance holds only one of the
   * caches.
   */
  private static volatile ConfigFactory _INSTANCE = null;
  /**
   * Keyed by file path and shared by getConfig and getCombinedConfig, so the first call for a path
   * fixes the type that is cached.
   */
  private Map configMap = Collections.synchronizedMap(new HashMap());
  
  public static ConfigFactory getInstance() 
  {
    if (_INSTANCE == null) 
    {
      synchronized (ConfigFactory.class) 
      {
        if (_INSTANCE == null) 
        {
          _INSTANCE = new ConfigFactory();
        }
      }
    }
    return _INSTANCE;
  }
  
  /**
   * Get the specified from a configuration file.
   */
  public Config getConfig(String configFile) 
  {
    return getConfig(configFile, false);
  }
  
  /**
   * Get the specified from a configuration file 
   * with need auto-create the configuration file.
   */
  public Config getConfig(String configFile, boolean autoCreate) 
  {
    // A null result is not cached, so a failed load is retried on the next call.
    Config config = (Config) configMap.get(configFile);
    
    if (config == null) 
    {
      synchronized (configMap) 
      {
        // Checked again under the lock so that each path is loaded and stored once; one stored
        // meanwhile by another thread is returned.
        if ((config = (Config) configMap.get(configFile)) == null) 
        {
          config = newConfig(configFile, autoCreate, null);
          if (config != null) 
          {
            configMap.put(configFile, config);
          }
        }
      }
    }
    
    return config;
  }

  /**
   * Get the specified from a configuration file.
   */
  public Config getConfig(String configFile, String configName) 
  {
    // The cast requires that the path was not cached earlier as a plain Config.
    CombinedConfig config = 
        (CombinedConfig) getCombinedConfig(configFile, false);
    return (config != null) ? config.getConfig(configName) : null;
  }

  /**
   * Get the CombinedConfig from a configuration file.
   */
  public Config getCombinedConfig(String configFile)
  {
    return getCombinedConfig(configFile, false);
  }
  
  /**
   * Get the CombinedConfig from a configuration file 
   * with need auto-create the configuration file.
   */
  public Config getCombinedConfig(String configFile, boolean autoCreate)
  {
    Config config = (Config) configMap.get(configFile);
    
    if (config == null) 
    {
      synchronized (configMap) 
      {
        if ((config = (Config) configMap.get(configFile)) == null) 
        {
          config = newCombinedConfig(configFile, autoCreate, null);
          if (config != null) 
          {
            configMap.put(configFile, config);
          }
        }
      }
    }
    
    return config;
  }
  
  /**
   * Get the Config from a configuration file 
   * with need auto-create the configuration file and encoding.
   */
  public static Config newConfig(String configFile, 
      boolean autoCreate, String encoding)
  {
    // "config.encoding" is set only when an encoding is given, and "auto.create" only when
    // autoCreate is true.
    Properties prop = new Properties();
    if (encoding != null) 
    {
      prop.put("config.encoding", encoding);
    }
    
    if (autoCreate) 
    {
      prop.put("auto.create", "true");
    }
    
    return newConfig(configFile, prop);
  }
  
  /**
   * Get the Config from a configuration file.
   */
  public static Config newConfig(String configFile)
  {
    return newConfig(configFile, null);
  }

  /**
   * Get the Config from a configuration file 
   * with the given properties.
   */
  public static Config newConfig(String configFile, Properties prop)
  {
    try 
    {
      // The extension picks the format. "xml" in any case, such as "app.XML", gives an XmlConfig
      // with XPath keys. Any other extension, such as "app.conf", is read as properties.
      if ("xml".equalsIgnoreCase(FileUtil.getExtension(configFile))) 
      {
        XmlConfig c = new XmlConfig(
            new FileConfigSource(configFile, ConfigRegistry.TYPE_XML, prop)
        );
        c.enableXpath(true);
        return c;
      }
      else 
      {
        return new DefaultConfig(
            new FileConfigSource(configFile, ConfigRegistry.TYPE_PROPERTIES, prop)
        );
      }
    }
    catch (Exception ce) 
    {
      // Any failure while building the source yields null.
      ce.printStackTrace();
      return null;
    }
  }
  
  /**
   * Get the CombinedConfig 
   * from a multiple configuration file.
   */
  public static Config newCombinedConfig(String configFile)
  {
    Config config = null;
    try 
    {
      FileConfigSource configSource = 
        new FileConfigSource(configFile, ConfigRegistry.TYPE_COMBINED, null);
      config = new CombinedConfig(configSource);
    }
    catch (Exception e) 
    {
      e.printStackTrace();
    }
    return config;
  }
  
  /**
   * Get the CombinedConfig 
   * from a multiple configuration file 
   * with need auto-create the configuration file and encoding.
   */
  public static Config newCombinedConfig(String configFile, 
      boolean autoCreate, String encoding)
  {
    Properties prop = new Properties();
    if (encoding != null) 
    {
      prop.put("config.encoding", encoding);
    }
    
    if (autoCreate) 
    {
      prop.put("auto.create", "true");
    }
    
    return newCombinedConfig(configFile, prop);
  }
  
  /**
   * Get the CombinedConfig 
   * from a multiple configuration file 
   * with the given properties.
   */
  public static Config newCombinedConfig(String configFile, 
      Properties prop)
  {
    // Combined files always go through the builder type. Null is returned when the source cannot
    // be created.
    Config config = null;
    try 
    {
      FileConfigSource configSource = 
        new FileConfigSource(configFile, ConfigRegistry.TYPE_COMBINED, prop);
      config = new CombinedConfig(configSource);
    }
    catch (Exception e) 
    {
      e.printStackTrace();
    }
    return config;
  }
}
