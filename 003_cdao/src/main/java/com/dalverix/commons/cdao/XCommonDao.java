package com.dalverix.commons.cdao;

import java.util.List;
import java.util.Map;

public interface XCommonDao extends CommonDao {

	/********************************/
	/*        Start Select        */
	/******************************/
	/* get one DataObject */ 

	/**
	 * get DataObject by Conditions
	 * @param cds Conditions 
	 * @param parameters Map with extra parameters for your need
	 * @return One DataObject
	 * @throws Exception
	 */
	public DataObject getDataObject(Conditions cds, Map parameters) throws Exception;

	/**
	 * get DataObject by Map<field_name, value>
	 * @param condition Map<field_name, value>
	 * @param parameters Map with extra parameters for your need
	 * @return One DataObject
	 * @throws Exception
	 */
	public DataObject getDataObject(Map condition, Map parameters) throws Exception;

	/**
	 * get DataObject by sql_where
	 * @param sql_where String
	 * @param parameters Map with extra parameters for your need
	 * @return One DataObject
	 * @throws Exception
	 */
	public DataObject getDataObject(String sql_where, Map parameters) throws Exception;

	/**
	 * get DataObject by table and Conditions
	 * @param table Table
	 * @param cds Conditions 
	 * @param parameters Map with extra parameters for your need
	 * @return One DataObject
	 * @throws Exception
	 */
	public DataObject getDataObject(String table, Conditions cds, Map parameters) throws Exception;

	/**
	 * get DataObject by table and sql_where string
	 * @param table Table Name
	 * @param sql_where String 
	 * @param parameters Map with extra parameters for your need
	 * @return One DataObject
	 * @throws Exception
	 */
	public DataObject getDataObject(String table, String sql_where, Map parameters) throws Exception;

	/* get a DataObjects of List */ 
	/**
	 * get a DataObjects of List by table and Conditions
	 * @param table Table Name
	 * @param cds Conditions 
	 * @param parameters Map with extra parameters for your need
	 * @return Multiple DataObjects in a List
	 * @throws Exception
	 */
	public List getDataObjects(String table, Conditions cds, Map parameters) throws Exception;

	
	/**
	 * get a DataObjects of List by table and Map<field_name, value>
	 * @param tab Table Name
	 * @param condition Map<field_name, value> to get DataObjects
	 * @param parameters Map with extra parameters for your need
	 * @return Multiple DataObjects in a List
	 * @throws Exception
	 */
	public List getDataObjects(String tab, Map condition, Map parameters) throws Exception;

	/**
	 * get a DataObjects of List by table and sql_where string
	 * @param table Table Name
	 * @param sql_where String to get DataObjects
	 * @param parameters Map with extra parameters for your need
	 * @return Multiple DataObjects in a List
	 * @throws Exception
	 */
	public List getDataObjects(String table, String sql_where, Map parameters) throws Exception;

	/**********************************/
	/*        Commit Dao Method       */
	/**********************************/
	/**
	 * create one DataObject to table
	 * @param table table name
	 * @param dataobject DataObject to commit to table
	 * @return true if created
	 * @throws Exception
	 */
	public boolean createDataObject(String table, DataObject dataobject) throws Exception;

	/**
	 * commit DataObjects List to table (batch insert)
	 * @param table table name
	 * @param dataobjects List of DataObject to recreate
	 * @return create counts
	 * @throws Exception
	 */
	public int createDataObjects(String table, List dataobjects) throws Exception;

	/**
	 * commit DataObjects to table (Is batch insert ?)
	 * @param table table name
	 * @param dataobjects List of DataObject to recreate
	 * @param batch use batch insert or not
	 * @return create counts
	 * @throws Exception
	 **/
	public int createDataObjects(String table, List dataobjects, boolean batch) throws Exception;

	/**
	 * delete DataObjects by table and Conditions
	 * @param table table name
	 * @param cds Conditions to delete data where matches
	 * @return delete counts
	 * @throws Exception
	 */
	public int deleteDataObject(String table, Conditions cds) throws Exception;

	/**
	 * delete DataObjects by table and Map<field_name, value>
	 * @param tab Table Name
	 * @param condition Map<field_name, value> to delete DataObjects
	 * @return delete counts
	 * @throws Exception
	 */
	public int deleteDataObject(String tab, Map condition) throws Exception;

	/**
	 * delete DataObjects by table and sql_where string
	 * @param tab Table Name
	 * @param sql_where String to delete DataObjects
	 * @return delete counts
	 * @throws Exception
	 */
	public int deleteDataObject(String tab, String sql_where) throws Exception;

	/**
	 * update DataObjects by table and Conditions
	 * @param tab Table Name
	 * @param obj DataObject(s) to update to table
	 * @param cds Conditions to update data if matches
	 * @return update counts
	 * @throws Exception
	 */
	public int updateDataObject(String tab, DataObject obj, Conditions cds) throws Exception;

	/**
	 * update DataObjects by table and Map<field_name, value>
	 * @param tab Table Name
	 * @param obj DataObject(s) to update to table
	 * @param condition Map<field_name, value> to update DataObjects
	 * @return update counts
	 * @throws Exception
	 */
	public int updateDataObject(String tab, DataObject obj, Map condition) throws Exception;

	/**
	 * update DataObjects by table and sql_where string
	 * @param tab Table Name
	 * @param obj DataObject(s) to update to table
	 * @param sql_where String to update DataObjects
	 * @return update counts
	 * @throws Exception
	 */
	public int updateDataObject(String tab, DataObject obj, String sql_where) throws Exception;

	/**
	 * Execute the Procedure.<br>
	 * @param procedureName procedure name
	 * @param in stored procedure input datas.
	 * @param type all out parameters of the type.(Oracle Sample:
	 * 			new int[] { OracleTypes.CHAR,
	 *            			OracleTypes.CHAR,
	 * 			OracleTypes.OTHER};
	 * @return a Object List 
	 * @throws java.lang.Exception
	 */
	public List call(String procedureName, Object[] in, int[] type) throws Exception;

	/**
	 * @param procedureName procedure name
	 * @param in in parameters
	 */
	public void call(String procedureName, Object[] in) throws Exception;

}
