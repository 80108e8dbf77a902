package com.dalverix.commons.cdao;

import com.dalverix.commons.cdao.util.LogFactory;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.collections.map.LinkedMap;

/**
 *  <p>This class is responsible for creating
 *  database connection, closing connection and
 *  preparing SQL statements.
 *  </p>
 */
public class DaoConnection
{
  private DataSource datasource;
  private Connection connection;
  /**
   * Starts at 0, not -1, so until setTimeout(-1) every statement gets setQueryTimeout(0), which
   * JDBC treats as no limit.
   */
  private int timeout;  //setQueryTimeout

  /**
   * Constructs a DaoConnection which takes its
   * connections from the given DataSource.
   */
  public DaoConnection(DataSource datasource) {
    this.datasource = datasource;
  }

  /**
   * open connection from the data source
   */
  public void openConnection() throws SQLException {
    connection = datasource.getConnection();
  }

  /**
   * close connection
   */
  public void closeConnection() throws SQLException {
    // The field is cleared, so isClosed reports true afterwards.
    if (connection != null) {
      connection.close();
    }
    connection = null;
  }

  /**
   * return if connection is closed
   */
  public boolean isClosed() throws SQLException {
    if (connection != null && !connection.isClosed()) {
      return false;
    }
    return true;
  }

  /**
   * Needs an open connection; before openConnection the field is null.
   */
  public void setAutoCommit(boolean auto_commit) throws SQLException {
    connection.setAutoCommit(auto_commit);
  }

  public boolean isAutoCommit() throws SQLException {
    return connection.getAutoCommit();
  }

  /**
   * commit the connection
   */
  public void commit() throws SQLException {
    // With no open connection, commit and rollback do nothing rather than throwing.
    if (connection != null && !connection.isClosed()) {
      connection.commit();
    }
  }

  /**
   * rollback the connection
   */
  public void rollback() throws SQLException {
    if (connection != null && !connection.isClosed()) {
      connection.rollback();
    }
  }

  /**
   * return a PreparedStatement which has beed
   * prepared with the given SQL.
   *
   * @param sql the SQL statement to prepare
   * @return the prepared PreparedStatement
   */
  public PreparedStatement getPreparedStatement(String sql)
      throws SQLException {
    LogFactory.log("get PreparedStatement for "+sql);
    PreparedStatement ps = connection.prepareStatement(sql);
    LogFactory.debug("get PreparedStatement for "+sql+ " (OK)");
    if (timeout > -1) {
      ps.setQueryTimeout(timeout);
    }
    return ps;
  }

  /**
   * return a CallableStatement which has beed
   * prepared with the given procedure call.
   *
   * @param procedure the procedure call to prepare
   * @return the prepared CallableStatement
   */
  public CallableStatement getCallableStatement(String procedure)
      throws SQLException {
    LogFactory.log("get CallableStatement for "+procedure);
    CallableStatement cs = connection.prepareCall(procedure);
    LogFactory.debug("get CallableStatement for "+procedure+ " (OK)");
    return cs;
  }

  /**
   * Execute the SQL.
   * @param sql the SQL statement to prepare
   * @return ResultSet
   */
  public ResultSet executeQuery(String sql) throws SQLException {
    // The statement is not closed here. The caller owns it through rs.getStatement() and must
    // close it.
    PreparedStatement ps = getPreparedStatement(sql);
    LogFactory.log("Execute SQL: "+sql);
    ResultSet rs = ps.executeQuery();
    LogFactory.debug("Execute SQL: "+sql+" (OK)");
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
   * Get the timeout
   */
  public int getTimeout() {
    return timeout;
  }

  public DataSource getDataSource() {
    return datasource;
  }

  public Connection getConnection() {
    return connection;
  }

  public Map getTableColumns(String table) throws SQLException {
    DatabaseMetaData dbMetadata = connection.getMetaData();

    // Null catalog and schema match all of them, and table is a pattern, so '_' and '%' act as
    // wildcards. Column 4 is COLUMN_NAME and 6 is TYPE_NAME; LinkedMap keeps the column order of
    // the result.
    ResultSet rs = dbMetadata.getColumns(null,null,table,null);
    Map map = new LinkedMap();
    while(rs.next()){
      map.put(rs.getString(4),rs.getString(6));
    }
    return map;
  }
}
