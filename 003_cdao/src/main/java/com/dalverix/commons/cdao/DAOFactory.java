/*
 * Creates CommonDao objects bound to a DataSource for a named domain, or for the default domain
 * when the name is null. At construction it resolves the DAO implementation class and builds
 * DataSources up front for the domains marked load-on-start. Every getCommonDao overload ends in
 * the four-argument version: it gets a DaoConnection from getDaoConnection, instantiates the DAO,
 * passes it domain settings as Properties, and then applies the DataObject class, max rows and
 * timeout. Domains that were not loaded at start are built the first time a connection is
 * requested and are cached in dsMap after that.
 */
package com.dalverix.commons.cdao;

import com.dalverix.commons.cdao.util.ClassFactory;
import com.dalverix.commons.cdao.util.LogFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * DAO物件廠 <p>
 * 利用JDBC或JNDI建立的datasource，由本廠產生所需的DAO物件<p>
 * 
 * @version 1.00
 */
public class DAOFactory
{
   private DaoConfig config;                       // DAO Config Instance
   private Class daoClass;                         // DaoFactory物件
   /**
    * Maps a domain name to its DataSource; the default (null) domain is stored under the
    * default_domain key.
    */
   private Map dsMap;                              // DataSource Map物件   
   
   private static final String default_dao = "com.dalverix.commons.cdao.RdbCommonDao"; // 預設DAO
   private static final String default_domain = "_default_domain";                         // 預設DataSource
   
   public DAOFactory()
   {
      this(DaoConfig.getInstance());
   }
   
   public DAOFactory(DaoConfig config)
   {
      this.config = config;
      // Stores this config as the shared DaoConfig.me only when none is set yet, so a later
      // factory built with a different config does not replace it.
      if (DaoConfig.me == null)
         DaoConfig.me = config;
      init();
   }
   
   private void init()
   {
      //  Initialize DAO Class
      daoClass = ClassFactory.getClass(config.getProperty(Constant.DAO_CLASS));
      // Falls back to RdbCommonDao when the configured DAO_CLASS yields no class.
      if (daoClass == null)
         daoClass = ClassFactory.getClass(default_dao);
      
      //  Initialize DataSource
      dsMap = new HashMap();
      // Passing null asks about the default domain; any domain that is not loaded here gets its
      // DataSource on the first getDaoConnection call.
      if ( config.loadOnStart(null) )
         initDataSource(null);
      String[] domains = config.getDaoConfigDomains();  // 取得所有設定的Domains
      
      if (domains != null)
      {
         for (int i=0; i<domains.length; i++)
         {
            if ( config.loadOnStart(domains[i]) )
               initDataSource(domains[i]);   
         }   
      }
   }
   
   private void initDefaultDataSource()
   {
      DataSource ds = DataSourceFactory.getDataSource(config);
      if (ds != null)
         dsMap.put(default_domain, ds);
   }
   
   private void initDomainDataSource(String domain)
   {
      DataSource ds = DataSourceFactory.getDataSource(config, domain);
      if (ds != null)
         dsMap.put(domain, ds);
   }
   
   /**
    * If the DataSource cannot be built, the failure is only logged and no map entry is added, so
    * the next getDaoConnection for that domain tries again.
    */
   private void initDataSource(String domain)
   {
      DataSource ds = DataSourceFactory.getDataSource(config, domain);
      if (ds != null)
      {
         if ( domain == null )
            dsMap.put(default_domain, ds);
         else
            dsMap.put(domain, ds);
      }
      else
         LogFactory.error(new StringBuffer("Fail to init DataSource for domain ").append(domain).toString());
   }
   
   public CommonDao getCommonDao(String table)
   {
      return getCommonDao(null, table);
   }
   
   public CommonDao getCommonDao(String table, boolean encoding)
   {
      return getCommonDao(null, table, encoding);
   }
   
   public CommonDao getCommonDao(String domain, String table)
   {
      // Whether values are encoded is decided by the domain's own enableEncoding setting.
      if (config.enableEncoding(domain))
         return getCommonDao(domain, table, true);
      else
         return getCommonDao(domain, table, false);
   }
   
   /**
    * 由input DaoConnection建立出DAO物件,<br> 
    * 其中DataObject Class由domain設定決定
    * 
    * @param conn, a DaoConnection object
    * @param domain DAO domain name
    * @param table table name or SQL group name
    * @return a Common Dao object
    */
   public CommonDao getCommonDao(DaoConnection conn, String domain, String table)
   {
      if (config.enableEncoding(domain))
         return getCommonDao(conn, domain, table, true);
      else
         return getCommonDao(conn, domain, table, false);
   }
   
   public CommonDao getCommonDao(String domain, String table, boolean encoding)
   {
      // This may be null when no DataSource is available; the four-argument overload then logs the
      // problem and returns null.
      DaoConnection conn = getDaoConnection(domain);
      return getCommonDao(conn, domain, table, encoding);
   }
   
   /**
    * 由input DaoConnection建立出DAO物件,<br> 
    * 其中DataObject Class由domain設定決定
    * 
    * @param conn, a DaoConnection object
    * @param domain DAO domain
    * @param table table name or SQL group name
    * @param encoding Chinese char. encoding conversion
    * @return a Common Dao object
    */
   public CommonDao getCommonDao(DaoConnection conn, String domain, String table, boolean encoding)
   {
      CommonDao cdao = null;
      try
      {
         if (conn != null)
         {
            // Each call creates a new DAO through the class's no-argument constructor; if
            // instantiation or the cast fails, the exception is caught below and null is returned.
            cdao = (CommonDao) daoClass.newInstance();
            
            // 讀取Characters Encoding轉換設定 (logic-field 與 physics-field)
            boolean case_sensitive = config.isFieldCaseSensitive(domain);
            boolean keep_original_type = config.isKeepOriginalType(domain);
            // Boolean settings are passed to init as the strings "true" or "false".
            Properties prop = new Properties();
            prop.setProperty("ENABLE_ENCODING", encoding?"true":"false");
            prop.setProperty("FIELD_CASE_SENSITIVE", case_sensitive?"true":"false");
            prop.setProperty("SKIP_NULL_VALUE", config.skipNullValue(domain)?"true":"false");
            prop.setProperty("KEEP_ORIGINAL_TYPE", keep_original_type?"true":"false");
            prop.setProperty("NULL_TO_STRING", config.isNullToString(domain)?"true":"false");
            
            String dbType = config.getDatabaseType(domain);
            String encodingFromDb = config.getEncodingFromDb(domain);
            String encodingToDb = config.getEncodingToDb(domain);
            // Both directions must be configured; if only one encoding is set, neither is passed
            // on.
            if (encodingFromDb != null && encodingToDb != null)
            {
               prop.setProperty("ENCODING_FROM_DB", encodingFromDb);
               prop.setProperty("ENCODING_TO_DB", encodingToDb);
            }
            if (dbType != null)
               prop.setProperty("DATABASE_TYPE", dbType);
            if (domain != null)
               prop.setProperty("DAO_DOMAIN", domain);
            
            // init runs first, and the DataObject class, max rows and timeout are set on the DAO
            // afterwards.
            cdao.init(conn, table, prop);
            
            // 設定本DAO之DATAOBJECT_CLASS
            String dataobject_class = config.getProperty(domain, "DATAOBJECT_CLASS");
            if (dataobject_class != null && !"".equals(dataobject_class))
            {
               // A configured DATAOBJECT_CLASS takes precedence; for XDataObject with
               // case-insensitive fields, setFieldSensitive is a static call and is not tied to
               // this DAO instance.
               cdao.setDataObjectClass(dataobject_class); // finally use DaoFactory's classname as DataObject
               if (!case_sensitive && CommonDao.X_DATAOBJECT_CLASS.equals(dataobject_class))
                  XDataObject.setFieldSensitive(false);
               
            }
            else
            {
               // 如field未區分大小寫，則使用不分大小寫Column name之DataObject
               if ( !case_sensitive )
                  cdao.setDataObjectClass(CommonDao.INSENSITIVE_DO_CLASS);
            }
            
            cdao.setMaxRows(config.getMaxRows(domain));    // 取得與最大筆數設定值
            cdao.setTimeout(config.getQueryTimeout(domain)); // 傳回執行SQLQuery最大時間
         }
         else
         {
            LogFactory.log("Cannot create CommonDao object due to DaoConnection is null!");
         }
      }
      catch (Exception e)
      {
         // Any exception during creation or init is logged and null is returned, so callers must
         // check for null.
         LogFactory.error(e);
         cdao = null;
      }
      return cdao;
   }

   /**
    * 由相對應的DataSource物件建立與傳回DaoConnection<br>
    * 
    * @param domain DAO Domain Name
    * @return Dao connection
    */
   public DaoConnection getDaoConnection(String domain)
   {
      DaoConnection conn = null;
      DataSource ds = null;
      // A domain that always uses JNDI gets a fresh lookup on every call and skips the cached map.
      if (isJndiAlwaysLookup(domain))
      { 
    	  ds = DataSourceFactory.getDataSource(config, domain);
      }
      else if (domain == null)
      {
         ds = (DataSource)dsMap.get(default_domain);
      }
      else
      {
         ds = (DataSource)dsMap.get(domain);
      }
      // On a miss, for example a domain with loadOnStart false on its first request,
      // initDataSource builds the DataSource and caches it, and the map is read again; later calls
      // are served from the map.
      if (ds == null)
      {
         initDataSource(domain);
         if (domain == null)
            ds = (DataSource)dsMap.get(default_domain);
         else
            ds = (DataSource)dsMap.get(domain);
      }
      // Null is returned when no DataSource could be obtained for the domain.
      if (ds != null)
         conn = new DaoConnection(domain, ds);
      return conn;
   }
   
   /**
    * Check if always lookin in a JNDI
    * 
    * @param domain Dao Domain
    * @return true if always lookin for a JNDI
    */
   private boolean isJndiAlwaysLookup(String domain)
   {
      String jndi = config.getDomainProperty(domain, Constant.DB_JNDI_NAME);
      // Only the exact, lower-case string "true" enables the per-call lookup.
      if (jndi != null)
         return "true".equals(config.getDomainProperty(domain, "JNDI_ALWAYS_LOOKUP"));
      else
         return false;
   }
   
}
