/*
 * Keeps a static table from tag name to a Commons Configuration class, chosen from three by type
 * code. initConfigBuilder installs a file provider for each tag on a DefaultConfigurationBuilder,
 * so definition files can use those tags. CombinedConfig calls initConfigBuilder before building a
 * nested builder, so tags should be registered before such children are first requested.
 */
package com.dalverix.commons.config;

import com.dalverix.commons.collection.ArrayUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.DefaultConfigurationBuilder;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.XMLConfiguration;

public class ConfigRegistry
{
  public static final int TYPE_PROPERTIES = 1;
  public static final int TYPE_XML = 2;
  public static final int TYPE_COMBINED = 3;
  private static Object lock = new Object();
  /**
   * Created on the first registration. Until then it is null, which the readers treat as nothing
   * registered.
   */
  private static Map _tagRegistry = null;

  public static void registerFileConfig(String tagName, int configType)
  {
    if (configType != TYPE_PROPERTIES && configType != TYPE_XML
        && configType != TYPE_COMBINED)
    {
      throw new IllegalArgumentException("source type must be one of "
          + "TYPE_PROPERTIES, TYPE_XML, or TYPE_COMBINED.");
    }

    if (_tagRegistry == null)
    {
      synchronized (lock)
      {
        if (_tagRegistry == null)
        {
          _tagRegistry = new HashMap();
        }
      }
    }

    Class configClass = null;
    switch (configType)
    {
      case TYPE_PROPERTIES:
        configClass = PropertiesConfiguration.class;
        break;
      case TYPE_XML:
        configClass = XMLConfiguration.class;
        break;
      case TYPE_COMBINED:
        configClass = DefaultConfigurationBuilder.class;
        break;
    }

    synchronized (_tagRegistry)
    {
      // A second registration of the same tag replaces its class.
      _tagRegistry.put(tagName, configClass);
    }
  }

  public static Object[] getRegisteredTags()
  {
    if (_tagRegistry == null || _tagRegistry.isEmpty()) {
      return ArrayUtil.EMPTY_STRING_ARRAY;
    }
    
    return _tagRegistry.keySet().toArray();
  }
  
  /**
   * Reverse lookup by class identity. An unregistered tag, or no registrations at all, gives -1.
   */
  public static int getCongigType(String tagName)
  {
    if (_tagRegistry == null) return -1;
    
    Object tagClass = _tagRegistry.get(tagName);
    
    if (tagClass == PropertiesConfiguration.class) return TYPE_PROPERTIES;
    
    if (tagClass == XMLConfiguration.class) return TYPE_XML;
    
    if (tagClass == DefaultConfigurationBuilder.class) return TYPE_COMBINED;
    
    return -1;
  }

  /**
   * Adds one FileConfigurationProvider per registered tag, built from that tag's class; nothing is
   * added when no tag was ever registered.
   */
  static void initConfigBuilder(DefaultConfigurationBuilder configBuilder)
  {
    if (_tagRegistry != null)
    {
      Object[] tags = _tagRegistry.keySet().toArray();
      for (int i = 0; i < tags.length; i++)
      {
        Class configClass = getRegistryClass((String) tags[i]);
        DefaultConfigurationBuilder.ConfigurationProvider provider =
            new DefaultConfigurationBuilder.
                FileConfigurationProvider(configClass);
        configBuilder.addConfigurationProvider((String) tags[i], provider);
      }
    }
    else
    {
      return;
    }
  }

  static Class getRegistryClass(String tagName)
  {
    if (_tagRegistry == null) return null;
    return (Class) _tagRegistry.get(tagName);
  }
}
