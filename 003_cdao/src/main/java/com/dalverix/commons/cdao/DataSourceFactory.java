/*
 * Builds a DataSource for a configured domain. If the domain has its own JNDI_NAME, the DataSource
 * is looked up through JNDI; otherwise a ConnectionPool is created from the domain's JDBC settings
 * and its DataSource returned. Pools built for a non-empty domain are kept in a static map,
 * replacing any earlier pool for that domain, so that DaoConnection can read their counters.
 * Errors are logged and turned into a null result instead of being thrown.
 */
package com.dalverix.commons.cdao;

import com.dalverix.commons.cdao.handler.AuthHandler;
import com.dalverix.commons.cdao.util.ClassFactory;
import com.dalverix.commons.cdao.util.LogFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class DataSourceFactory {

	//ConnectionPool per configured domain
	private static Map poolMap = new HashMap();
	
	public static DataSource getDataSource(DaoConfig config, String domain) {

		// No bare-key fallback: with domain ORA only ORA_JNDI_NAME counts, so a global JNDI_NAME
		// is read only when the domain is null.
		String jndi = config.getDomainProperty(domain, DaoConfig.JNDI_NAME);
		LogFactory.debug(new StringBuffer("JNDI_NAME: ").append(jndi).toString()); 

		if(jndi!=null) {
			String ctxt = config.getDomainProperty(domain, DaoConfig.JNDI_CONTEXT_FACTORY);
			String url = config.getDomainProperty(domain, DaoConfig.JNDI_URL);
			
			return getJndiDataSource(jndi, ctxt, url);
		}
		
		ConnectionPool connPool = createConnectionPool(config, domain);
				
		if(connPool!=null)
		{
			DataSource ds = connPool.getDataSource();
			return ds;
		}
								
		return null;
	}	

	/**
	 * Finds only pools that createConnectionPool built for a non-empty domain; any other domain
	 * gives null.
	 */
	public static ConnectionPool getConnectionPool(String domain) {
		return (ConnectionPool)poolMap.get(domain);
	}

	/**
	 * Example: CONN_WAIT_TIME 5 becomes a 5000 ms max wait, and the default -1 is passed on as
	 * -1000. The other defaults are a pool size of 8, 3 connections per test run and an idle time
	 * of 1800.
	 */
	public static ConnectionPool createConnectionPool(DaoConfig config, String domain) {
		
		
		String driver = config.getDomainProperty(domain, DaoConfig.JDBC_DRIVER);
		String url = config.getDomainProperty(domain, DaoConfig.JDBC_URL);
		String user = config.getDomainProperty(domain, DaoConfig.JDBC_USER);
		String password = config.getDomainProperty(domain, DaoConfig.JDBC_PASSWORD);
		
		 
		// Unlike the JDBC keys, this lookup falls back to the bare AUTH_HANDLER key. A handler
		// that gets created replaces the configured user and password with its own.
		String authHandlerClass = config.getProperty(domain, DaoConfig.AUTH_HANDLER);
		if(authHandlerClass!=null && !"".equals(authHandlerClass)) {
			AuthHandler auth = (AuthHandler)ClassFactory.newInstance(authHandlerClass);
			if(auth!=null) {
				auth.init(config, domain);
				user = auth.getId();
				password = auth.getPassword();		
			}			
		}
		
		// Without both a driver and a URL, no pool is made and null is returned.
		if(driver!=null&&url!=null)
		{
			try
			{
				// A non-numeric value makes getInt throw here, which the catch below logs before
				// null is returned.
				int max = config.getInt(domain, DaoConfig.CONN_POOL_SIZE, 8);
				int wait = config.getInt(domain, DaoConfig.CONN_WAIT_TIME, -1);

				//for pool test
				String validationSql = config.getProperty(domain, DaoConfig.CONN_VALIDATION_SQL);
				boolean testBorrow = config.getBoolean(domain, DaoConfig.CONN_TEST_BORROW, false);
				boolean testReturn = config.getBoolean(domain, DaoConfig.CONN_TEST_RETURN, false);
				boolean testIdle = config.getBoolean(domain, DaoConfig.CONN_TEST_IDLE, false);
				int testPeriod = config.getInt(domain, DaoConfig.CONN_TEST_PERIOD, -1);
				int testNum = config.getInt(domain, DaoConfig.CONN_TEST_NUM, 3);
				int idleTime = config.getInt(domain, DaoConfig.CONN_IDLE_TIME, 1800);
								 	             
				ConnectionPool connPool = ConnectionPool.newInstance(driver, url, user, password);
				connPool.setMaxActive(max);
				connPool.setMaxWait(wait*1000);
				
				if(validationSql!=null && !"".equals(validationSql))
					  connPool.setValidationQuery(validationSql);
				
			    connPool.setTestOnBorrow(testBorrow);
				connPool.setTestOnReturn(testReturn);
				connPool.setTestWhileIdle(testIdle);
				
				connPool.setTestPeriod(testPeriod);
				connPool.setTestNum(testNum);
				connPool.setIdleTime(idleTime);

				if(domain!=null && !"".equals(domain)) {
					if(poolMap.containsKey(domain)) {
						poolMap.remove(domain);
					} 				
					poolMap.put(domain, connPool);
				}
								
				return connPool;
			}
			catch (Exception e)
			{
				LogFactory.error(e);				
			}
		}
		
		return null;		
	}
	
	public static DataSource getDataSource(DaoConfig config) {
		return getDataSource(config, null);
	}

	
	/**
	 * With both arguments null, the default InitialContext is used; otherwise only the non-null
	 * ones go into the environment.
	 */
	public static DataSource getJndiDataSource(String jndi, String context_factory, String provider_url) {
		
		DataSource ds = null;

		try {
			InitialContext context = null;
			if((context_factory==null)&&(provider_url==null))
			     context = new InitialContext();
			else
			{
				Properties env = new Properties();
				if(context_factory!=null)
				{
				    env.put(Context.INITIAL_CONTEXT_FACTORY, context_factory);
				    LogFactory.debug(new StringBuffer("INITIAL_CONTEXT_FACTORY: ").append(context_factory).toString()); 	
				}
				if(provider_url!=null)
				{
				    env.put(Context.PROVIDER_URL, provider_url);
				    LogFactory.debug(new StringBuffer("PROVIDER_URL: ").append(provider_url).toString()); 	
				}
				context = new InitialContext(env);
			}
            ds = (DataSource)context.lookup(jndi);
		} catch(Exception e) {
			LogFactory.error(e);
		}
		
		return ds;

	}

	
	
	/**
	 * Pools made here are not registered under any domain, so getConnectionPool cannot find them.
	 */
	public static DataSource getDataSource(String jdbcDriver, String jdbc_url, String user, String password) {
		
		DataSource ds = null;
		
		try {
		  ConnectionPool connPool = ConnectionPool.newInstance(jdbcDriver, jdbc_url, user, password);
		  ds = connPool.getDataSource();
		} catch(Exception e) {
			LogFactory.error(e);
		}
			
		return ds;
	}

}
