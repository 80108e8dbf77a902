package com.dalverix.commons.cdao;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 資料存取物件介面<p>
 * 本介面在處理非DML之SQL如SQL Execute, Store Procedure, Query時，<br>
 * 其回應之資料型別為List，且執行後不自動關閉Connection<br>
 * 
 * @version 1.00
 */
public interface CommonDao
{
   final static String GENERATED_KEY_NAME = "__GENERATED_KEY";            // createDataObjects使用的key. 
   
   final static String DATAOBJECT_CLASS = "com.dalverix.commons.cdao.DataObject";  // DataObject Class
   final static String INSENSITIVE_DO_CLASS = "com.dalverix.commons.cdao.InsensitiveDO";  // InsensitiveDO Class
   final static String X_DATAOBJECT_CLASS = "com.dalverix.commons.cdao.XDataObject";  // XDataObject Class
   
   final static String SELECT_FIELDS = "sFields";           // 取得指定欄位值，多欄位以逗號分隔 (預設全欄位)
   final static String KEEP_ORIGINAL_TYPE_FIELDS = "orgFields";// 指定欲保有原型別的欄位值，多欄位以逗號分隔 (預設無)
   final static String BYTES_FIELDS = "bytesFields";        // 取得指定欄位值之以ByteArray方式回傳(多欄位以逗號分隔)
   final static String SKIP_NULL_CONDITION = "skipNullCds"; // 是否忽略欄位值為null之條件式子
   final static String ADD_TABLE_NAME = "addTableName";     // 是否於欄位前加上TABLE名稱
   final static String ADD_SEQUENCE_NO = "addSeqNo";        // 是否於回應物件中加上流水號欄位 seqno
   final static String ADD_SEQNO_MODE1 = "addSeqNo1";       // 標準SQL Sequence No.
   final static String ADD_SEQNO_MODE2 = "addSeqNo2";       // SQL Sequence No. by ROWNUM
   final static String ORDER_FIELDS = "orderBy";            // ORDER BY評鍵
   final static String ORDER_BY = "orderBy";                // ORDER BY評鍵
   final static String GROUP_BY = "groupBy";                // GROUP BY評鍵
   final static String HAVING = "having";                   // HAVING評鍵
   final static String START_ROWNUM = "startRow";           // 查詢起始資料筆數
   final static String SELECT_ROWS = "rows";                // 取得資料筆數
   final static String PAGE_ORDER_FIELDS = "pageOrder";     // Paging ORDER BY 用
  
   void init(DaoConnection conn, String dao_class, Properties prop);
   void setTable(String dao_class);
   String getTable();
   String getDomain();
   int getMaxRows();
   void setMaxRows(int max_rows);
   int getTimeout();
   void setTimeout(int timeout);
   void setDataObjectClass(String _class);

   /**
    * Set AutoCommit of the connection to true or false
    * 
    * @param autocommit
    */
   void setAutoCommit(boolean autocommit);

   /**
    * Return AutoCommit status
    */
   boolean isAutoCommit();

   /**
    * Set AutoRollback status
    * 
    * @param autorollback
    */
   void setAutoRollback(boolean autorollback);

   /**
    * Return AutoRollback status
    */
   boolean isAutoRollback();

   /**
    * Commit a transaction
    */
   void commit() throws Exception;

   /**
    * Rollback a transaction
    */
   void rollback() throws Exception;

   /**
    * Set flag to return generated key
    * 
    * @param generated_key
    */
   void setGeneratedKey(boolean generated_key);

   /**
    * Return AutoKey status
    */
   boolean hasGeneratedKey();

   /**
    * Set GeneratedKey name.
    * 
    * @param generated_key_name
    */
   void setGeneratedKeyName(String generated_key_name);

   /**
    * Return GeneratedKey name for getting an auto-generated id number.
    */
   String getGeneratedKeyName();

   /**
    * Return DataObject's classname to hold the result set of DaoOperation.
    */
   String getDataObjectClass();

   /**
    * Query by input Conditions
    * 
    * @param conditions
    * @param options
    * @return
    */
   List getDataObjects(Conditions conditions, Map options) throws Exception;

   /**
    * Query by input Map
    * 
    * @param map
    * @param options
    * @return
    */
   List getDataObjects(Map map, Map options) throws Exception;

   /**
    * Query by input SQL
    * 
    * @param sqlcmd
    * @param options
    * @return
    */
   List getDataObjects(String sqlcmd, Map options) throws Exception;

   /**
    * Execute a SQL Query
    * 
    * @param sqlcmd
    * @param options
    */
   List executeSQLQuery(String sqlcmd, Map options) throws Exception;

   /**
    * Execute a insert/delete/update SQL
    * 
    * @param sqlcmd
    */
   int executeSQLUpdate(String sqlcmd) throws Exception;

   /**
    * Insert a DataObject into DB
    * 
    * @param o
    * @return whether have generated key if has a generated key
    */
   boolean createDataObject(DataObject o) throws Exception;

   /**
    * Insert DataObjects into DB
    * 
    * @param o, a List of DataObject
    */
   int createDataObjects(List o) throws Exception;

   /**
    * Insert DataObjects into DB
    * 
    * @param o, a List of DataObject
    * @param as_batch execute a batch
    */
   int createDataObjects(List o, boolean as_batch) throws Exception;

   /**
    * Insert DataObjects into DB
    * 
    * @param o, a Map of [field, data list]
    * @return Number of created records
    */
   int createDataObjects(Map o) throws Exception;

   /**
    * Insert multiple records by a single SQL with multiple value set by 1 JDBC connection
    * 
    * @param o, a Map of [field, data list]
    * @param delete_all_on_fail, delete specified records if insertion fails
    * @return Number of created records
    */
   int createDataObjects(Map o, boolean delete_all_on_fail) throws Exception;

   /**
    * Delete DB records by input Conditions
    * 
    * @param conditions
    * @return Number of deleted records
    */
   int deleteDataObject(Conditions conditions) throws Exception;

   /**
    * Delete DB records by fields specified in the input Map
    * 
    * @param o, a Map of [field, value]
    * @return Number of deleted records
    */
   int deleteDataObject(Map o) throws Exception;

   /**
    * Delete a data by filling input SQL
    * 
    * @param sqlcmd
    * @return Number of deleted records
    */
   int deleteDataObject(String sqlcmd) throws Exception;

   /**
    * Delete DB records by batch
    * 
    * @param o, a Map of [field, data list]
    * @return Number of deleted records
    */
   int deleteDataObjects(Map o) throws Exception;

   /**
    * Update a DataObject record by input Conditions
    * 
    * @param o,
    *           a DataObject
    * @param conditions
    * @return Number of updated records
    */
   int updateDataObject(DataObject o, Conditions conditions) throws Exception;

   /**
    * Update a DataObject record by specifing [fields, values]
    * 
    * @param o,
    *           a DataObject
    * @param fields
    * @return Number of updated records
    */
   int updateDataObject(DataObject o, Map fields) throws Exception;

   /**
    * Update a DataObject records by filling input SQL
    * 
    * @param o,
    *           a DataObject
    * @param sqlcmd
    * @return Number of updated records
    */
   int updateDataObject(DataObject o, String sqlcmd) throws Exception;

   /**
    * Update a DataObject records by using select query fields from source tables.
    * 
    * @param map,
    *           a Map of [field, value]
    * @param options
    * @return Number of updated records
    */
   int updateDataObject(Map map, Map options) throws Exception;

}
