/*
 * Wraps a DataSource and holds at most one borrowed Connection at a time. openConnection fetches
 * it, closeConnection closes it and clears the field, and the statement, transaction and metadata
 * methods act on whatever connection is current. setAutoCommit, isAutoCommit, the statement
 * methods and getTableColumns dereference the connection, so openConnection must run first. When a
 * domain is known, pool counters are read from the pool that DataSourceFactory registered for that
 * domain and logged at debug level.
 */
package com.dalverix.commons.cdao;

import com.dalverix.commons.cdao.util.LogFactory;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.dbcp.PoolingDataSource;

public class DaoConnection implements Serializable {

	private static final long serialVersionUID = -8603846094287805272L;
	
	private DataSource datasource;
	private Connection connection;
	/**
	 * Applied to each prepared statement when it is 0 or more. It starts at 0, which JDBC treats
	 * as no limit.
	 */
	private int timeout; //sec.
	private String domain = null;
	private boolean showPoolInfo = false;
		
	public DaoConnection(DataSource datasource) {
		this.datasource = datasource;		
	}

	/**
	 * Pool logging after open is switched on only for a non-empty domain backed by a DBCP
	 * PoolingDataSource.
	 */
	protected DaoConnection(String domain, DataSource datasource) {
		this.domain = domain;
		this.datasource = datasource;
		if(domain!=null && !"".equals(domain) 
				&& datasource instanceof PoolingDataSource) {
			showPoolInfo = true;
		} 
			
	}
	
	public void openConnection() throws SQLException {
		connection = datasource.getConnection();
	    if(showPoolInfo)
			showPoolInfo();
	}

	/**
	 * Close errors are ignored and the field is cleared either way, so isClosed reports true
	 * afterwards. Pool counters are logged here whenever the domain has a registered pool,
	 * whatever showPoolInfo holds.
	 */
	public void closeConnection() {
		try {
			if(connection!=null) {
				connection.close();
			}
		} catch (SQLException e) {
			
		}	
		
		connection = null;
		
		showPoolInfo();
		
	}

	/**
	 * A missing connection and a failing isClosed check both count as closed.
	 */
	public boolean isClosed() {
		try {
			if(connection==null) return true;
			return connection.isClosed();
		} catch(Exception e){			
		}
		return true;
	}
	
	
	public void setAutoCommit(boolean auto_commit) throws SQLException {
		connection.setAutoCommit(auto_commit);
	}

	public boolean isAutoCommit() throws SQLException {
		return connection.getAutoCommit();
	}


	/**
	 * Does nothing when no connection is open or it is already closed; rollback below behaves the
	 * same way.
	 */
	public void commit() throws SQLException {
		if(connection!=null)
			if(!connection.isClosed())
			   connection.commit();
	}
	
	public void rollback() throws SQLException {
		if(connection!=null)
			if(!connection.isClosed())
			   connection.rollback();
	}

	public PreparedStatement getPreparedStatement(String sql) throws SQLException {
		return getPreparedStatement(sql,false);
	}

	/**
	 * With returnGeneratedKey true, the statement is prepared with
	 * Statement.RETURN_GENERATED_KEYS, so getGeneratedKeys can be read after an insert.
	 */
	public PreparedStatement getPreparedStatement(String sql, boolean returnGeneratedKey) throws SQLException {
		LogFactory.log(new StringBuffer("get PreparedStatement for ").append(sql).toString());  
		
		PreparedStatement ps = null;
		if(returnGeneratedKey)
		   ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
		else
		   ps = connection.prepareStatement(sql);
		
		LogFactory.debug(new StringBuffer("get PreparedStatement for ").append(sql).append(" (OK)").toString());  
		
		if(timeout>-1)
			ps.setQueryTimeout(timeout);
		
		return ps;
	}

	public CallableStatement getCallableStatement(String procedure) throws SQLException {
		LogFactory.log(new StringBuffer("get CallableStatement for ").append(procedure).toString());  
		
		CallableStatement cs = connection.prepareCall(procedure);
		
		LogFactory.debug(new StringBuffer("get CallableStatement for ").append(procedure).append(" (OK)").toString());
		
		return cs;
	}

	/**
	 * The prepared statement is not kept. Whoever holds the ResultSet can reach it through
	 * getStatement in order to close it.
	 */
	public ResultSet executeQuery(String sql) throws SQLException {
		PreparedStatement ps = getPreparedStatement(sql);
		
		LogFactory.log(new StringBuffer("Execute SQL: ").append(sql).toString());   		
		
		ResultSet rs = ps.executeQuery();  
		
		LogFactory.debug(new StringBuffer("Execute SQL: ").append(sql).append(" (OK)").toString());   		
		
		return rs;
	}
	
	public void setTimeout(int time) {
		timeout = time;
	}
	
	public int getTimeout() {
		return timeout;
	}

	public DataSource getDataSource() {
		return datasource;
	}
	
	public Connection getConnection() {
		return connection;
	}
	
	
	/**
	 * Looks up the pool by domain on each call; nothing is logged if no pool was registered under
	 * it.
	 */
	private void showPoolInfo() {
		if(domain!=null) {
			ConnectionPool pool = DataSourceFactory.getConnectionPool(domain);
			if(pool!=null) {
		      LogFactory.debug(new StringBuffer("Connection Active: ")
		    		  .append(pool.getNumActive()).append(" / ").append(pool.getMaxActive())
		    		  .append(", Idle:").append(pool.getNumIdle())
		    		  .toString());
			}
		}
	}	
	
	/**
	 * Maps column name (column 4 of getColumns) to type name (column 6) in database order.
	 */
	public Map getTableColumns(String table) throws SQLException {
		DatabaseMetaData dbMetadata = connection.getMetaData();
		ResultSet rs = dbMetadata.getColumns(null, null, table, null);

		// LinkedMap keeps the driver's row order. The table argument is a JDBC name pattern, so %
		// and _ act as wildcards. A column name returned twice, such as from two schemas, keeps
		// only its last type.
		Map map = new LinkedMap();
		
		while(rs.next()) {
			map.put(rs.getString(4), rs.getString(6));
		}	
		rs.close();
		
		return map;
	}  	

	
}
