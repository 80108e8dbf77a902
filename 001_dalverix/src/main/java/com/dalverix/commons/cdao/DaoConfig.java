package com.dalverix.commons.cdao;

import com.dalverix.commons.cdao.util.LogFactory;
import com.dalverix.commons.cdao.util.StrTools;
import com.dalverix.commons.util.Config;

import java.util.StringTokenizer;

/**
 *  <p>This class include some config tags for cdao config
 *  and some functions to read the config value.
 *  </p>
 *
 */
public class  DaoConfig
{
  public static final String DAO_CONFIG_DOMAINS = "DAO_CONFIG_DOMAINS";
  public static final String JNDI_NAME = "JNDI_NAME"; /* jndi_name */
  public static final String JNDI_CONTEXT_FACTORY = "JNDI_CONTEXT_FACTORY";
  public static final String JNDI_URL = "JNDI_URL";
  public static final String JNDI_ALWAYS_LOOKUP = "JNDI_ALWAYS_LOOKUP";
  public static final String JDBC_DRIVER = "JDBC_DRIVER";
  public static final String JDBC_URL = "JDBC_URL";
  public static final String JDBC_USER = "JDBC_USER";
  public static final String JDBC_PASSWORD = "JDBC_PASSWORD";

  public static final String AUTH_HANDLER = "AUTH_HANDLER"; /* impl com.dalverix.commons.cdao.handler.AuthHandler */
  public static final String LOAD_ON_STARTUP = "LOAD_ON_STARTUP";

  public static final String MAX_ROWS = "MAX_ROWS";
  public static final String DATABASE_TYPE = "DATABASE_TYPE";

  public static final String PAGE_SIZE = "PAGE_SIZE";
  public static final String QUERY_TIMEOUT = "QUERY_TIMEOUT";
  public static final String FIELD_CASE_SENSITIVE = "FIELD_CASE_SENSITIVE";

  public static final String CONN_POOL_SIZE = "CONN_POOL_SIZE";
  public static final String CONN_WAIT_TIME = "CONN_WAIT_TIME"; /* in second */

  public static final String ENABLE_ENCODING = "ENABLE_ENCODING";
  public static final String ENCODING_TO_DB = "ENCODING_TO_DB";
  public static final String ENCODING_FROM_DB = "ENCODING_FROM_DB";

  public static final String SKIP_NULL_VALUE = "SKIP_NULL_VALUE";
  public static final String KEEP_ORIGINAL_TYPE = "KEEP_ORIGINAL_TYPE";
  public static final String NULL_TO_STRING = "NULL_TO_STRING";

  public static final String LOG4J_APPENDER = "LOG4J_APPENDER";
  public static final String LOG_FILENAME = "LOG_FILENAME";
  public static final String LOG_LEVEL = "LOG_LEVEL";
  public static final String LOG_ROLLING = "LOG_ROLLING";
  public static final String LOG_CONSOLE = "LOG_CONSOLE";
  public static final String LOG_MAX_BACKUP_INDEX = "LOG_MAX_BACKUP_INDEX";
  public static final String LOG_MAX_FILE_SIZE = "LOG_MAX_FILE_SIZE";

  public static final String DAO_CLASS = "DAO_CLASS";
  public static final String DATAOBJECT_CLASS = "DATAOBJECT_CLASS";

  protected static final String DAO_DOMAIN = "DAO_DOMAIN";
  protected static DaoConfig me = null;

  /**
   * /resources/cdao.properties is the old config file path,
   * it is still used as a fallback
   */
  private static final String conf_file_old = "/resources/cdao.properties";
  /**
   * The new path is tried first; the old path is read only when loading this one throws.
   */
  private static final String conf_file = "/conf/cdao.conf";

  private Config config;
  private String[] domains;

  /**
   * Initialize the cdao config file
   */
  private DaoConfig() {
    try {
      config = new Config(conf_file);
      init();
    } catch (Exception e) {
      // If the old path fails too, the error is dropped, config stays null and every lookup
      // returns null.
      try {
        config = new Config(conf_file_old);
        init();
      } catch (Exception ex) { }
    }
  }

  /**
   * Initialize the cdao config use your know file path
   *
   * @param config_file the path of your cdao config file
   */
  public DaoConfig(String config_file) {
    // On failure the error is only logged. The object still exists with a null config, so lookups
    // return null.
    try {
      config = new Config(config_file);
      init();
    } catch (Exception e) {
      LogFactory.error(e);
    }
  }

  /**
   * Splits DAO_CONFIG_DOMAINS on ',' or ';' and trims each name. Empty pieces are skipped, so "A,
   * ;B" gives {"A","B"}. If the key is absent or holds only separators, domains stays null.
   */
  private void init() {
    String str = getProperty(DAO_CONFIG_DOMAINS);
    if (str != null) {
      StringTokenizer stk = new StringTokenizer(str,",;");
      int tokens = stk.countTokens();
      if (tokens > 0) {
        domains = new String[tokens];
        for (int i = 0; i < tokens; i++) {
          domains[i] = stk.nextToken().trim();
        }
      } else {
        domains = null;
      }
    }
  }

  /**
   *  Default load cdao config from /conf (or /resources/) directory
   *
   *  @return the cdao config
   */
  public static DaoConfig getInstance() {
    // Created on the first call. A failed load is kept and not retried on later calls.
    if (me == null)
      me = new DaoConfig();
    return me;
  }

  /**
   * Reload the config file content (if you change your cdao.conf)
   */
  public void reload() {
    // Without a loaded config this call fails inside the try and is only logged.
    try {
      config.reload();
    } catch (Exception e) {
      LogFactory.error(e);
    }
  }

  /**
   * get the property from config
   *
   * @param p the property name
   * @return the property value
   */
  public String getProperty(String p) {
    if (config == null) {
      return null;
    }
    return config.getProperty(p);
  }

  /**
   * get the property from config of the domain
   * if getProperty(domain,prop), and
   * then domain is not null and domain_{prop} not exist,
   * it will getProperty(prop) again
   *
   * @param domain the domain to search
   * @param prop the property name
   * @return the property value
   */
  public String getProperty(String domain, String prop) {
    // The domain key is read first, then the global key. For domain "A" and prop "JDBC_URL" it
    // reads "A_JDBC_URL", then "JDBC_URL" if that is absent.
    String value = null;

    if (domain != null) {
      value = getProperty(domain+"_"+prop);
    }
    if (value == null) {
      value = getProperty(prop);
    }
    return value;
  }

  /**
   * get the property from config of the domain
   *
   * @param domain the domain to search
   * @param prop the property name
   * @return the property value
   */
  public String getDomainProperty(String domain, String prop) {
    // Unlike getProperty(domain, prop), there is no fallback: with a domain, only "domain_prop" is
    // read.
    if (domain != null) {
      return getProperty(domain+"_"+prop);
    }
    return getProperty(prop);
  }

  /**
   * get the boolean value from config of the domain.
   *
   * @param domain the domain to search
   * @param p the property name
   * @param defaultValue the default value to return if property is null
   * @return the boolean value
   */
  public boolean getBoolean(String domain, String p, boolean defaultValue) {
    // Only the exact text "true" is true, so "TRUE" or "yes" give false, not defaultValue. The
    // default applies only when the key is missing in both places.
    String value = getProperty(domain,p);
    if (value != null)
      return "true".equals(value);
    return defaultValue;
  }

  /**
   * get the int value from config of the domain.
   *
   * @param domain the domain to search
   * @param p the property name
   * @param defaultValue the default value to return if property is null
   * @return the int value
   */
  public int getInt(String domain, String p, int defaultValue)
  throws NumberFormatException {
    // Nothing is trimmed, and Integer.parseInt rejects spaces or non-digits with
    // NumberFormatException.
    String value = getProperty(domain,p);
    if (value != null)
      return Integer.parseInt(value);
    return defaultValue;
  }

  /**
   * get the DATABASE_TYPE from the domain
   *
   * @param domain the domain to query
   * @return the DATABASE_TYPE
   */
  public String getDatabaseType(String domain) {
    return getProperty(domain, DATABASE_TYPE);
  }

  /**
   * return if enable encoding from the domain
   *
   * @param domain the domain to query
   * @return true if enable encoding; false otherwise.
   */
  public boolean enableEncoding(String domain) {
    String encoding = getProperty(domain, ENABLE_ENCODING);

    if (encoding != null && "true".equals(encoding))
      return true;

    return false;
  }

  /**
   * return the ENCODING_FROM_DB which set in the domain
   *
   * @param domain the domain to query
   * @return the encoding from database
   */
  public String getEncodingFromDb(String domain) {
    return getProperty(domain, ENCODING_FROM_DB);
  }

  /**
   * return the ENCODING_TO_DB which set in the domain
   *
   * @param domain the domain to query
   * @return the encoding to database
   */
  public String getEncodingToDb(String domain) {
    return getProperty(domain, ENCODING_TO_DB);
  }

  public int getMaxRows(String domain) {
    return StrTools.Str2Int(getProperty(domain, MAX_ROWS));
  }

  public int getQueryTimeout(String domain) {
    return StrTools.Str2Int(getProperty(domain, QUERY_TIMEOUT));
  }

  /**
   * return true if the domain use skip null value in insert and update.
   *
   * @param domain the domain to query
   * @return true if use skip null value
   */
  public boolean skipNullValue(String domain) {
    String skip = getProperty(domain, SKIP_NULL_VALUE);

    if (skip != null && "true".equals(skip))
      return true;

    return false;
  }

  /**
   * return true if the domain use null to String value in update.
   *
   * @param domain the domain to query
   * @return true if use null to String value
   */
  public boolean isNullToString(String domain) {
    return getBoolean(domain, NULL_TO_STRING, false);
  }

  /**
   * return true if the domain field is case sensitive.
   *
   * @param domain the domain to query
   * @return true if field is case sensitive
   */
  public boolean isFieldCaseSensitive(String domain) {
    // Defaults to true. Only the exact text "false" turns it off; any other value keeps it on.
    String sensitive = getProperty(domain, FIELD_CASE_SENSITIVE);

    if (sensitive != null && "false".equals(sensitive))
      return false;

    return true;
  }

/**
 * return true if the  domain keep original data type.
 *
 * @param domain the domain to query
 * @return true if keep original type
 */
  public boolean isKeepOriginalType(String domain) {
    return getBoolean(domain, KEEP_ORIGINAL_TYPE, false);
  }

  /*
   * return true if load on start
   */
  public boolean loadOnStart(String domain) {
    // Same rule as isFieldCaseSensitive: a missing key or any value but "false" means load on
    // start.
    String load = getProperty(domain, LOAD_ON_STARTUP);
    if (load != null && "false".equals(load))
      return false;
    return true;
  }

  /**
   * return the DAO_CONFIG_DOMAINS which define in cdao.conf
   *
   * @return the DAO_CONFIG_DOMAINS which scanated from cdao.conf
   */
  public String[] getDaoConfigDomains() {
    // Returns the internal array, not a copy, so changes by callers affect this config. May be
    // null.
    return domains;
  }
}
