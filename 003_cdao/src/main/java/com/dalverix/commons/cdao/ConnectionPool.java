/*
 * Builds a pool of JDBC connections that are opened through DriverManager, and hands it out as a
 * DataSource. There are two ways to get one: a single shared instance through init and
 * getInstance, or separate instances through newInstance. The setters pass their values straight
 * to the GenericObjectPool or to the PoolableConnectionFactory, so a change affects every borrow
 * made after it.
 */
package com.dalverix.commons.cdao;

import javax.sql.DataSource;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Connection Pool构件<p>
 * 1. 原則上，一個DataBase會設一個connectPool,且一個App只會在起動時初始化一次，
 *    然後整個App使用它的getInstance()拿pool的instance,所以決定用singleton模式
 * 2. setting設定，如果沒設定會走Apache jakarta commons pool/dbcp的預設設定值
 * 
 * @version 1.00
 */
public class ConnectionPool {
   /**
    * Stays null until init is called, so getInstance returns null before that; each init call
    * replaces it with a newly built pool.
    */
   private static ConnectionPool me = null;
   private GenericObjectPool connectionPool = null;
   private PoolingDataSource dataSource = null;
   private PoolableConnectionFactory poolableConnectionFactory = null;
   
   private ConnectionPool(String jdbcDriver, String connectURI, String user, String password)
   {
      try
      {
         // Loads the driver class so DriverManager can find it; if the class is missing, the stack
         // trace is only printed, construction goes on, and the failure shows up when the first
         // connection is made.
         Class.forName(jdbcDriver);
      }
      catch (ClassNotFoundException e)
      {
         e.printStackTrace();
      }
      
      // The pool is created without a factory; the PoolableConnectionFactory constructor below
      // registers itself with the pool, so connections can be borrowed only after that line has
      // run.
      this.connectionPool = new GenericObjectPool(null);
      ConnectionFactory connectionFactory = new DriverManagerConnectionFactory(connectURI, user, password);
      // The arguments mean: no statement pooling, no validation query yet, and connections that
      // are read-write with auto-commit on by default.
      poolableConnectionFactory = new PoolableConnectionFactory(connectionFactory, connectionPool, null, null, false, true);
      dataSource = new PoolingDataSource(this.connectionPool);
   }
   
   /**
    * For SINGLETON mode only
    * @param jdbcDriver
    * @param connectURI
    */
   public static void init(String jdbcDriver, String connectURI) {
      me = new ConnectionPool(jdbcDriver, connectURI, null, null);
   }
   
   /**
    * For SINGLETON mode only
    * @param jdbcDriver
    * @param connectURI
    * @param user
    * @param password
    */
   public static void init(String jdbcDriver, String connectURI, String user, String password) {
      me = new ConnectionPool(jdbcDriver, connectURI, user, password);
   }   
   
   public static ConnectionPool getInstance() {
      return me;
   }
   
   /**
    * Builds an independent pool that is not stored in the shared singleton.
    */
   public static ConnectionPool newInstance(String jdbcDriver, String connectURI) {
      return new ConnectionPool(jdbcDriver, connectURI, null, null);
   }
   
   public static ConnectionPool newInstance(String jdbcDriver, String connectURI, String user, String password) {
      return new ConnectionPool(jdbcDriver, connectURI, user, password);
   }
   
   public DataSource getDataSource() {
      return dataSource;
   }
   
   public void setMaxActive(int max) {
      connectionPool.setMaxActive(max);
   }
   
   public int getMaxActive() {
      return connectionPool.getMaxActive();
   }
   
   public void setMaxWait(long millisec) {
      connectionPool.setMaxWait(millisec);
   }
   
   public long getMaxWait() {
      return connectionPool.getMaxWait();
   }
   
   public int getNumActive(){
      return connectionPool.getNumActive();
   }
   
   public int getNumIdle(){
      return connectionPool.getNumIdle();
   }
   
   public void setValidationQuery(String sql)
   {
      // Sets the query on the factory; it is the query run when the testOnBorrow, testOnReturn or
      // testWhileIdle checks validate a connection.
      poolableConnectionFactory.setValidationQuery(sql);
   }
   
   public void setTestOnBorrow(boolean test) {
      connectionPool.setTestOnBorrow(test);
   }
   
   public void setTestOnReturn(boolean test) {
      connectionPool.setTestOnReturn(test);
   }
   
   public void setTestWhileIdle(boolean test) {
      connectionPool.setTestWhileIdle(test);
   }
   
   /** 
    * 清理週期(ms), 如果小於等於0意指連接閒置狀態不執行測試
    * 
    * @param ms
    */
   public void setTestPeriod(long ms) {
      connectionPool.setTimeBetweenEvictionRunsMillis(ms);
   }
   
   /**
    * @param num, 執行SQLValidation次數
    */
   public void setTestNum(int num) {
      // The number of idle connections checked in each eviction run.
      connectionPool.setNumTestsPerEvictionRun(num);
   }
   
   /**
    * @param sec, second
    */
   public void setIdleTime(int sec) {
      // Converts seconds to milliseconds in int arithmetic, so 60 becomes 60000; a value above
      // 2147483 wraps before it is widened to long.
      connectionPool.setMinEvictableIdleTimeMillis(1000*sec);
   }
   
   public ObjectPool getPool(){
      return connectionPool;
   }
}
