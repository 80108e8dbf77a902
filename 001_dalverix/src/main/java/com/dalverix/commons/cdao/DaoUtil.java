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

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

class DaoUtil
{
  private InitialContext context;
  private Connection connection;
  private String jndi;
  private int timeout; //setQueryTimeout

  public DaoUtil() throws Exception {
  }

  /**
   * Constructs a DaoUtil with the given parameters.
   * It is responsible for initializing the JNDI name
   * for database connection. jndi description can
   * be found in JNDI specification.
   */
  public DaoUtil(String jndi) throws NamingException {
    this.jndi = jndi;
    context = new InitialContext();
    // Timeout defaults to -1 here, so statements get no setQueryTimeout call until setTimeout is
    // used.
    timeout = -1;
  }

  public DaoUtil(String jndi, String context_factory, String provider_url)
      throws NamingException {
    this.jndi = jndi;
    Properties h = new Properties();
    // Properties rejects null values, so context_factory and provider_url must both be non-null.
    h.put( InitialContext.INITIAL_CONTEXT_FACTORY, context_factory);
    h.put( InitialContext.PROVIDER_URL, provider_url);
    context = new InitialContext(h);
    timeout = -1;
  }

  /**
   * open connection from context
   */
  protected void openConnection() throws NamingException, SQLException {
    LogFactory.log("Opening connection .. looking up jndi "+jndi);
    // The JNDI lookup runs on every open; the DataSource is not kept.
    DataSource ds = (DataSource)context.lookup(jndi);
    connection = ds.getConnection();
    LogFactory.log("Open connection ... OK");
  }

  /**
   * close connection
   */
  protected void closeConnection() throws SQLException {
    if (connection != null) {
      connection.close();
      connection = null;
    }
  }

  /**
   * return a PreparedStatement which has beed
   * prepared with the given SQL.
   *
   * @param sql the SQL statement to prepare
   * @return the prepared PreparedStatement
   */
  protected PreparedStatement getPreparedStatement(String sql) throws SQLException {
    PreparedStatement ps = connection.prepareStatement(sql);
    if (timeout > -1) {
      ps.setQueryTimeout(timeout);
    }
    return ps;
  }

  public Map getTableColumns(String table) throws Exception {
    // Opens and closes its own connection for this one call. The HashMap loses column order; keys
    // are COLUMN_NAME (4), values are TYPE_NAME (6).
    openConnection();
    DatabaseMetaData dbMetadata = connection.getMetaData();
    ResultSet rs = dbMetadata.getColumns(null,null,table,null);
    Map map = new HashMap();
    while(rs.next()){
      map.put(rs.getString(4),rs.getString(6));
    }
    closeConnection();
    return map;
  }

  public List getTablePrimaryKeys(String table) throws Exception {
    openConnection();
    DatabaseMetaData dbMetadata = connection.getMetaData();
    // Column 4 is COLUMN_NAME. JDBC orders these rows by COLUMN_NAME, not by key sequence.
    ResultSet rs = dbMetadata.getPrimaryKeys(null,null,table);
    List list = new ArrayList();
    while(rs.next()){
      list.add(rs.getString(4));
    }
    closeConnection();
    return list;
  }

  protected ResultSet executeQuery(String sql) throws SQLException {
    LogFactory.log("Execute SQL: "+sql);
    // The statement is left open behind the returned ResultSet; the caller closes it.
    ResultSet rs = getPreparedStatement(sql).executeQuery();
    LogFactory.log("Execute SQL ... OK");
    return rs;
  }

  /**
   * Set the timeout. timeout of -1 means
   * timeout is disabled
   */
  public void setTimeout(int time) {
    timeout = time;
  }

  /**
   * Get the timeout, -1 (disabled) unless set
   */
  public int getTimeout() {
    return timeout;
  }
}
