/*
 * Gets connections by looking up a DataSource under a JNDI name, using either the default
 * InitialContext or one built from a given context factory and provider URL. openConnection
 * repeats the lookup on every call and keeps one connection. getTableColumns and
 * getTablePrimaryKeys open and close that connection themselves, while executeQuery and
 * getPreparedStatement use whatever connection is open. The no-argument constructor sets no
 * context or name, so openConnection needs one of the other constructors.
 */
package com.dalverix.commons.cdao;

import com.dalverix.commons.cdao.util.LogFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

class DaoUtil
{
  private InitialContext context;
  private Connection connection;
  private String jndi;
  /**
   * Set to -1 by the JNDI constructors, meaning no timeout is set on statements; a value of 0 or
   * more is passed to setQueryTimeout.
   */
  private int timeout; // in sec.

  public DaoUtil() throws Exception {
	  
  }
  
  
  public DaoUtil(String jndi) throws NamingException
  {
    this.jndi = jndi;    
    context = new InitialContext();
    timeout = -1;
  }

  public DaoUtil(String jndi, String context_factory, String provider_url) throws NamingException
  {
    this.jndi = jndi;
    
    // 產生存取遠端 JNDI Naming Context Instance 的參數
    Properties env = new Properties();

    // 傳入所要存取的 Naming Service 的 JNDI Context Factory
    env.put(Context.INITIAL_CONTEXT_FACTORY, context_factory);
    
    // 傳入存取所要使用的 [Name Server URL]
    env.put(Context.PROVIDER_URL, provider_url);          
    
    // 取得遠端存取的 JNDI Naming Context Instance 物件
    context = new InitialContext(env);
    timeout = -1;
  }
  
  protected void openConnection() throws NamingException, SQLException
  {
    LogFactory.log(new StringBuffer("Opening connection .. looking up jndi ").append(jndi).toString()); 

    DataSource ds = (DataSource)context.lookup(jndi);
    connection = ds.getConnection();

    LogFactory.log("Open connection ... OK");    
  }
  
  protected void closeConnection() throws SQLException
  {
    if(connection!=null)
    {
      connection.close();
      connection = null;
    }
  }
  
  

  protected PreparedStatement getPreparedStatement(String sql) throws SQLException
  {
    PreparedStatement ps = connection.prepareStatement(sql);
    if(timeout>-1)
      ps.setQueryTimeout(timeout);
    return ps;
  }

  /**
   * Opens and closes its own connection, also when reading metadata throws.
   */
  public Map getTableColumns(String table) throws Exception {
	this.openConnection(); 
	try {
	
		DatabaseMetaData dbMetadata = connection.getMetaData();
	
		ResultSet rs = dbMetadata.getColumns(null, null, table, null);
	
		// HashMap loses the column order, unlike DaoConnection.getTableColumns. Keys are column
		// names (column 4) and values are type names (column 6).
		Map map = new HashMap();
	
		while(rs.next()) {
			map.put(rs.getString(4), rs.getString(6));
		}	

		return map;
	} finally {
		this.closeConnection(); 
	}
  } 	

  public List getTablePrimaryKeys(String table) throws Exception {
	this.openConnection(); 
	try {
	
		DatabaseMetaData dbMetadata = connection.getMetaData();
	
		// JDBC returns primary key rows ordered by COLUMN_NAME, so the list holds the column 4
		// names in name order, not in key sequence.
		ResultSet rs = dbMetadata.getPrimaryKeys(null, null, table);
	
		List list = new ArrayList();
	
		while(rs.next()) {
			list.add(rs.getString(4));
		}	

		return list;
	} finally {
		this.closeConnection(); 
	}
  } 	

  
  /**
   * Rows must be read before closeConnection, since closing the connection ends the ResultSet.
   */
  protected ResultSet executeQuery(String sql) throws SQLException
  {
    LogFactory.log(new StringBuffer("Execute SQL: ").append(sql).toString()); 

    PreparedStatement ps = getPreparedStatement(sql);
    ResultSet rs = ps.executeQuery();
    

    LogFactory.log("Execute SQL ... OK");    

    
    return rs;
  }

  public void setTimeout(int time)
  {
    timeout = time;
  }

  public int getTimeout()
  {
    return timeout;
  }


}
