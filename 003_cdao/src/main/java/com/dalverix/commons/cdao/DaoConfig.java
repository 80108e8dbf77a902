/*
 * Loads DAO settings through Config and answers key lookups. Most getters take a domain and first
 * try the key prefixed with that domain and an underscore, then fall back to the bare key.
 * getInstance lazily builds one shared instance from /conf/cdao.conf, or from
 * /resources/cdao.properties when that attempt throws; the public constructor loads from any path
 * instead. After loading, init splits DAO_CONFIG_DOMAINS into the domain list. Typed getters turn
 * the found string into a boolean or int, or return a default when the key is absent.
 */
package com.dalverix.commons.cdao;

import com.dalverix.commons.cdao.util.LogFactory;
import com.dalverix.commons.cdao.util.StrTools;
import com.dalverix.commons.util.Config;

import java.util.StringTokenizer;

public class DaoConfig {

	/**
	 * Key whose value lists domain names separated by commas or semicolons; only init reads it.
	 */
	public static final String DAO_CONFIG_DOMAINS = "DAO_CONFIG_DOMAINS";
	
	/**
	 * The key names below are read either as they are or with a domain prefix, e.g. ORA_JNDI_NAME
	 * for domain ORA.
	 */
	public static final String JNDI_NAME = "JNDI_NAME";
	public static final String JNDI_CONTEXT_FACTORY = "JNDI_CONTEXT_FACTORY";
	public static final String JNDI_URL = "JNDI_URL";
	public static final String JNDI_ALWAYS_LOOKUP = "JNDI_ALWAYS_LOOKUP";


	public static final String JDBC_DRIVER = "JDBC_DRIVER";	
	public static final String JDBC_URL = "JDBC_URL";
	public static final String JDBC_USER = "JDBC_USER";
	public static final String JDBC_PASSWORD = "JDBC_PASSWORD";
	
	public static final String AUTH_HANDLER = "AUTH_HANDLER";

	public static final String CONN_POOL_SIZE = "CONN_POOL_SIZE";
	public static final String CONN_WAIT_TIME = "CONN_WAIT_TIME";
	public static final String CONN_VALIDATION_SQL = "CONN_VALIDATION_SQL";
	public static final String CONN_TEST_BORROW = "CONN_TEST_BORROW";
	public static final String CONN_TEST_RETURN = "CONN_TEST_RETURN";
	public static final String CONN_TEST_IDLE = "CONN_TEST_IDLE";
	public static final String CONN_TEST_PERIOD = "CONN_TEST_PERIOD";
	public static final String CONN_TEST_NUM = "CONN_TEST_NUM";
	public static final String CONN_IDLE_TIME = "CONN_IDLE_TIME";
		
	public static final String LOAD_ON_STARTUP = "LOAD_ON_STARTUP";  
	public static final String MAX_ROWS = "MAX_ROWS";
	public static final String DATABASE_TYPE = "DATABASE_TYPE";
	public static final String PAGE_SIZE = "PAGE_SIZE";
	public static final String QUERY_TIMEOUT = "QUERY_TIMEOUT";
	
	
	public static final String FIELD_CASE_SENSITIVE = "FIELD_CASE_SENSITIVE";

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
	
	
	/**
	 * Shared instance, set by the first getInstance call.
	 */
	protected static DaoConfig me = null;
	private static final String conf_file_old = "/resources/cdao.properties";
	private static final String conf_file = "/conf/cdao.conf";
	
	
	private Config config = null;

	/**
	 * Trimmed domain names from DAO_CONFIG_DOMAINS; stays null when the key is missing or holds no
	 * names.
	 */
	private String[] domains;	
	
	
	// falls back to the old config location if the new one cannot be loaded
	private DaoConfig() {
		try {
			config = new Config(conf_file);
			init();
		} catch (Exception e) {
			// Reached only when the new location fails. If this also throws, config can stay null,
			// and every getProperty then returns null.
			try{
				config = new Config(conf_file_old);
				init();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Loads from the given path. A failure is logged, not thrown, so the caller still gets an
	 * instance whose lookups may all return null.
	 */
	public DaoConfig(String config_file) {
		try {
			config = new Config(config_file);
			init();
		} catch (Exception e) {
			LogFactory.error(e);
		}
	}
	
	
	/**
	 * Example: "A, B;C" gives three tokens, trimmed to A, B and C. An empty value or one of only
	 * separators such as ",;" gives no tokens, and domains is set to null.
	 */
	private void init() {
		String str = getProperty(DAO_CONFIG_DOMAINS);
		if(str!=null) {
			StringTokenizer stk = new StringTokenizer(str, ",;"); 		
			int tokens = stk.countTokens(); 
			if(tokens>0) {
				domains = new String[tokens];
				for(int i=0;i<tokens;i++) {
					domains[i] = stk.nextToken().trim();	
				}
				return;
			} 
			domains = null;
		} 
		return;
	}

	/**
	 * Every later call returns this same instance, even if its load failed.
	 */
	public static DaoConfig getInstance() {
		if(me==null)
			me = new DaoConfig();
		return me;
	}

	/**
	 * Re-reads through Config and logs any failure. The domain list built by init stays as it was,
	 * so a changed DAO_CONFIG_DOMAINS is not picked up here.
	 */
	public void reload() {
		try {
			config.reload();
		} catch (Exception e) {
			LogFactory.error(e);
		}
	}


	/**
	 * Returns null when no file could be loaded, so every helper below treats that case like an
	 * absent key.
	 */
	public String getProperty(String p) {
		if(config==null) return null;
		return config.getProperty(p);
	}

	/**
	 * Example: for domain ORA and MAX_ROWS it reads ORA_MAX_ROWS and, only if that is null,
	 * MAX_ROWS. A null domain goes straight to the bare key.
	 */
	public String getProperty(String domain, String prop) {
		String value = null;

		if(domain!=null)
		   value = getProperty(domain+"_"+prop);	
		
		if(value==null)
			value = getProperty(prop);
		
		return value;		
	}
	
	/**
	 * Unlike the two-argument getProperty, there is no fallback: for domain ORA only ORA_JNDI_NAME
	 * is read, and a missing one gives null.
	 */
	public String getDomainProperty(String domain, String prop) {
		if(domain!=null)
		   return getProperty(domain+"_"+prop);
		return getProperty(prop);
	}
	

	/**
	 * Only the exact text true gives true. Any other present value, such as TRUE or yes, gives
	 * false, and the default applies only when the key is absent.
	 */
	public boolean getBoolean(String domain, String p, boolean defaultValue) {
		String value = getProperty(domain,p);
		if(value != null) {
			return "true".equals(value);
		}	
		return defaultValue;		
	}

	/**
	 * A present but non-numeric value such as 10s throws NumberFormatException instead of yielding
	 * the default.
	 */
	public int getInt(String domain, String p, int defaultValue) throws NumberFormatException {
		String value = getProperty(domain,p);
		if(value != null) {
			return Integer.parseInt(value);			
		}	
		return defaultValue;		
	}  
	
	
	public String getDatabaseType(String domain) {
		return getProperty(domain, DATABASE_TYPE);
	}

	
	/**
	 * Only the exact text true enables encoding; an absent key or any other value gives false, and
	 * skipNullValue below follows the same rule.
	 */
	public boolean enableEncoding(String domain) {
		String encoding = getProperty(domain, ENABLE_ENCODING);
		if(encoding!=null && "true".equals(encoding))
			return true;
		return false;
	}
	
	public String getEncodingFromDb(String domain) {
		return getProperty(domain, ENCODING_FROM_DB);
	}  
	
	public String getEncodingToDb(String domain) {
		return getProperty(domain, ENCODING_TO_DB);
	}  

	
	/**
	 * How a missing or non-numeric value converts is left to StrTools.Str2Int.
	 */
	public int getMaxRows(String domain) {
		return StrTools.Str2Int(getProperty(domain, MAX_ROWS));	
	}  


	public int getQueryTimeout(String domain) {
		return StrTools.Str2Int(getProperty(domain, QUERY_TIMEOUT));	
	}  
	
	public boolean skipNullValue(String domain) {
		String skip = getProperty(domain, SKIP_NULL_VALUE);
		if(skip!=null && "true".equals(skip))
			return true;	
		return false;
	}

	public boolean isNullToString(String domain) {
		return getBoolean(domain, NULL_TO_STRING, false);
	}	

	
	/**
	 * Defaults to case-sensitive: only the exact text false turns it off, so an absent key or
	 * FALSE keeps true.
	 */
	public boolean isFieldCaseSensitive(String domain) {
		String sensitive = getProperty(domain, FIELD_CASE_SENSITIVE);
		if(sensitive != null && "false".equals(sensitive))
			return false;
		return true;	
	}	


	public boolean isKeepOriginalType(String domain) {
		return this.getBoolean(domain, KEEP_ORIGINAL_TYPE, false);
	}
	
	/**
	 * Same rule as isFieldCaseSensitive: true unless the value is exactly false.
	 */
	public boolean loadOnStart(String domain) {
		String load = getProperty(domain, LOAD_ON_STARTUP);
		if(load != null && "false".equals(load))
				return false;
		return true;	
	}
	
	/**
	 * Returns the internal array itself, so a change by one caller shows up for every later
	 * caller; null when no domains were configured.
	 */
	public String[] getDaoConfigDomains() {
		return domains;
	}
	
	
	
}
