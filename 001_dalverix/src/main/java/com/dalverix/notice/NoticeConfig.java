package com.dalverix.notice;

import com.dalverix.commons.config.Config;
import com.dalverix.commons.config.ConfigFactory;
import com.dalverix.commons.lang.StringUtil;
import com.dalverix.commons.lang.SystemUtil;

import java.text.MessageFormat;
import java.util.Properties;

/**
 * Reads the notice settings (repositories, accepters, handlers) from an XML config through XPath
 * keys. Every getter returns null when no Config object could be created.
 */
public class NoticeConfig {

  private static final String CONFIG_FILE = "/conf/notice.xml";

  private static final String KEY_REPOSITORY = "repository[@id=''{0}'']";

  private static final String KEY_ACCEPTER = "accepter[@id=''{0}'']";

  private static final String KEY_HANDLER = "handler[@name=''{0}'']";

  private static NoticeConfig me = null;

  private Config config = null;

  public NoticeConfig(String conf) {
    config = ConfigFactory.newConfig(conf, null);
    if(config != null) {
      config.enableXpath(true);
    }
  }

  public static NoticeConfig getInstance() {
    if(me == null) {
      synchronized(NoticeConfig.class) {
        if(me == null) {
          me = new NoticeConfig(getConfigFile());
        }
      }
    }
    return me;
  }

  /**
   * The NoticeConfig system property overrides the default path.
   */
  public static String getConfigFile() {
    String file = SystemUtil.getSystemProperty("NoticeConfig");
    return StringUtil.isEmpty(file) ? CONFIG_FILE : file;
  }

  public String getRepositoryClass(String id) {
    return getString(KEY_REPOSITORY + "/@class", id);
  }

  public Properties getRepositoryProperties(String id) {
    return getProperties(KEY_REPOSITORY, id);
  }

  public String getAccepterClass(String id) {
    return getString(KEY_ACCEPTER + "/@class", id);
  }

  public String getAccepterRepository(String id) {
    return getString(KEY_ACCEPTER + "/@repository", id);
  }

  public Properties getAccepterProperties(String id) {
    return getProperties(KEY_ACCEPTER, id);
  }

  public String[] getAccepterHandlers(String id) {
    return getStringArray(KEY_ACCEPTER + "/handler/@name", id);
  }

  public String[] getAccepterFilters(String id) {
    return getStringArray(KEY_ACCEPTER + "/filter/@class", id);
  }

  public String getAccepterProcessor(String id) {
    return getString(KEY_ACCEPTER + "/processor/@class", id);
  }

  public String getHandlerClass(String handlerName) {
    return getString(KEY_HANDLER + "/@class", handlerName);
  }

  /**
   * Never null: a handler without properties gives an empty Properties.
   */
  public Properties getHandlerProperties(String handlerName) {
    return getProperties(KEY_HANDLER, handlerName);
  }

  private String getString(String key, String arg) {
    if(config == null) {
      return null;
    }
    return config.getString(MessageFormat.format(key, new Object[] {arg}));
  }

  private String[] getStringArray(String key, String arg) {
    if(config == null) {
      return new String[0];
    }
    return config.getStringArray(MessageFormat.format(key, new Object[] {arg}));
  }

  /**
   * The property children of the node: name from the name attribute, value from the value
   * attribute or the node text.
   */
  private Properties getProperties(String key, String arg) {
    if(config == null) {
      return new Properties();
    }
    return config.getProperties(MessageFormat.format(key, new Object[] {arg}));
  }
}
