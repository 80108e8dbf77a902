package com.dalverix.commons.cdao;

import com.dalverix.commons.cdao.handler.AuthHandler;
import com.dalverix.commons.cdao.util.ClassFactory;
import com.dalverix.commons.cdao.util.LogFactory;

import java.util.Properties;

import javax.naming.InitialContext;
import javax.sql.DataSource;

public class DataSourceFactory {

  /**
   * Generate connection pool for a kind of database in the same domain
   *
   * @param config DaoConfig
   * @param domain the domain of DaoConfig
   * @return the DataSource
   */
  public static DataSource getDataSource(DaoConfig config, String domain) {
    // A JNDI_NAME leaves the JDBC_* keys unused. Connection keys are read with getDomainProperty,
    // so a domain never falls back to the global ones.
    String jndi = config.getDomainProperty(domain, DaoConfig.JNDI_NAME);
    LogFactory.debug("JNDI_NAME: "+jndi);
    if (jndi != null) {
      String ctxt = config.getDomainProperty(domain,DaoConfig.JNDI_CONTEXT_FACTORY);
      String url = config.getDomainProperty(domain,DaoConfig.JNDI_URL);
      return getJndiDataSource(jndi,ctxt,url);
    } else {
      String driver = config.getDomainProperty(domain,DaoConfig.JDBC_DRIVER);
      String url = config.getDomainProperty(domain,DaoConfig.JDBC_URL);
      String user = config.getDomainProperty(domain,DaoConfig.JDBC_USER);
      String password = config.getDomainProperty(domain,DaoConfig.JDBC_PASSWORD);
      // Unlike the keys above, AUTH_HANDLER falls back to the global key.
      String authHandlerClass = config.getProperty(domain, DaoConfig.AUTH_HANDLER);
      // "".endsWith(x) is true only for an empty x, so this skips a blank class name.
      if (authHandlerClass != null && ! "".endsWith(authHandlerClass)) {
      	/* init the authHandler if available */
        AuthHandler auth = (AuthHandler)ClassFactory.newInstance(authHandlerClass);
        if (auth != null) {
          auth.init(config,domain);
          // The handler's id and password replace JDBC_USER and JDBC_PASSWORD.
          user = auth.getId();
          password = auth.getPassword();
        }
      }
      if (driver != null && url != null) {
        DataSource ds = null;
        try {
          int max = config.getInt(domain, DaoConfig.CONN_POOL_SIZE, 8);
          int wait = config.getInt(domain, DaoConfig.CONN_WAIT_TIME, -1);
          ConnectionPool connPool = ConnectionPool.newInstance(driver,url,user,password);
          connPool.setMaxActive(max);
          // CONN_WAIT_TIME is in seconds, so 30 becomes 30000 and the default -1 becomes -1000.
          connPool.setMaxWait(wait*1000);
          ds = connPool.getDataSource();
        } catch (Exception e) {
          LogFactory.error(e);
        }
        // Null when pool creation threw; the error is only logged.
        return ds;
      } else {
        return null;
      }
    }
  }

  /**
   * Generate connection pool for a kind of database by default property
   *
   * @param config DaoConfig
   * @return the DataSource
   */
  public static DataSource getDataSource(DaoConfig config) {
    return getDataSource(config,null);
  }

  public static DataSource getJndiDataSource(String jndi, String context_factory, String provider_url) {
    DataSource ds = null;
    try {
      InitialContext context = null;
      // With neither value set, the default InitialContext environment is used.
      if (context_factory == null && provider_url == null) {
        context = new InitialContext();
      } else {
        Properties h = new Properties();
        // Only non-null entries are put, because Properties rejects null values.
        if (context_factory != null) {
          h.put(InitialContext.INITIAL_CONTEXT_FACTORY, context_factory);
          LogFactory.debug("INITIAL_CONTEXT_FACTORY: "+context_factory);
        }
        if (provider_url != null) {
          h.put(InitialContext.PROVIDER_URL, provider_url);
          LogFactory.debug("PROVIDER_URL: "+provider_url);
        }
        context = new InitialContext(h);
      }
      ds = (DataSource)context.lookup(jndi);
    } catch (Exception e) {
      LogFactory.error(e);
    }
    return ds;
  }

  public static DataSource getDataSource(String jdbcDriver, String jdbc_url, String user, String password) {
    DataSource ds = null;
    try {
      ConnectionPool connPool = ConnectionPool.newInstance(jdbcDriver,jdbc_url,user,password);
      ds = connPool.getDataSource();
    } catch (Exception e) {
      LogFactory.error(e);
    }
    return ds;
  }

}
