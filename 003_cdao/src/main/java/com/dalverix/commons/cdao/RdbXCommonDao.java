package com.dalverix.commons.cdao;

import com.dalverix.commons.cdao.util.LogFactory;

import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RdbXCommonDao extends RdbCommonDao implements XCommonDao {

	//Implement Serializable
	private static final long serialVersionUID = -1840195643354737636L;

	/**
	 * get DataObject by Conditions.
	 * @param Conditions Conditions to get DataObject
	 * @return DataObject
	 */
	public DataObject getDataObject(Conditions conditions, Map parameters) throws Exception {
		if(conditions != null) {
			if(parameters != null) {
				//condition will skip null condition
				conditions.setNullConditionSkip("true".equals(parameters.get("skipNullCds")));
			}
			return getDataObject(conditions.toString(), parameters);
		} else {
			return getDataObject((String)null, parameters);
		}
	}

	/**
	 * get DataObject by Map
	 * @param Map Map<field_name, value> to get DataObject
	 * @return DataObject
	 */
	public DataObject getDataObject(Map condition, Map parameters) throws Exception {
		//add the DATABASE_TYPE to parameters
		if(parameters == null) {
			parameters = new HashMap();
		}
		parameters.put("DATABASE_TYPE", dbType);

		//get sql by SQLManager
		String sql = SQLManager.getSelectSQL(table, condition, parameters, maxrows);

		//Execute SQL
		return executeSQL(sql, parameters);
	}

	/**
	 * get DataObject by sql_where string
	 * @param sql_where where clause to get DataObject
	 * @return DataObject
	 */
	public DataObject getDataObject(String sql_where, Map parameters) throws Exception {
		//add the DATABASE_TYPE to parameters
		if(parameters == null) {
			parameters = new HashMap();
		}
		parameters.put("DATABASE_TYPE", dbType);

		//get sql by SQLManager
		String sql = SQLManager.getSelectSQL(table, sql_where, parameters, maxrows);

		//Execute SQL
		return executeSQL(sql, parameters);
	}

	/**
	 * get DataObject by table and Conditions.
	 * @param String table name
	 * @param Conditions Conditions to get DataObjects
	 * @return DataObject
	 */
	public DataObject getDataObject(String table, Conditions conditions, Map parameters) throws Exception {
		String sql_where = null;
		if(conditions != null) {
			if(parameters != null) {
				//condition will skip null condition
				conditions.setNullConditionSkip("true".equals(parameters.get("skipNullCds")));
			}
			sql_where = conditions.toString();
		}
		if(parameters == null) {
			parameters = new HashMap();
		}
		parameters.put("DATABASE_TYPE", dbType);
		
		//get sql by SQLManager
		String sql = SQLManager.getSelectSQL(table, sql_where, parameters, maxrows);

		//Execute SQL
		return executeSQL(sql, parameters);
	}

	/**
	 * get DataObject by table and sql_where string
	 * @param sql_where where clause to get DataObject
	 * @return DataObject
	 */
	public DataObject getDataObject(String table, String sql_where, Map parameters) throws Exception {
		if(parameters == null) {
			parameters = new HashMap();
		}
		parameters.put("DATABASE_TYPE", dbType);
		
		//get sql by SQLManager
		String sql = SQLManager.getSelectSQL(table, sql_where, parameters, maxrows);

		//Execute SQL
		return executeSQL(sql, parameters);
	}

	/**
	 * get a DataObjects of List by table and Conditions
	 * @param table Table Name
	 * @param conditions Conditions
	 * @return DataObject List
	 */
	public List getDataObjects(String table, Conditions conditions, Map parameters) throws Exception {
		if(parameters == null) {
			parameters = new HashMap();
		}
		parameters.put("DATABASE_TYPE", dbType);
		if(conditions != null) {
			if(parameters != null) {
				//condition will skip null condition
				conditions.setNullConditionSkip("true".equals(parameters.get("skipNullCds")));
			}
			//get sql by SQLManager
			String sql = SQLManager.getSelectSQL(table, conditions.toString(), parameters, maxrows);

			//Execute SQL
			return executeSQLQuery(sql, parameters);
		} else {
			return getDataObjects(table, (String)null, parameters);
		}
	}

	/**
	 * get a DataObjects of List by table and Map
	 * @param Map<field_name, value> to get DataObject
	 * @return DataObject List
	 */
	public List getDataObjects(String table, Map condition, Map parameters) throws Exception {
		//add the DATABASE_TYPE to parameters
		if(parameters == null) {
			parameters = new HashMap();
		}
		parameters.put("DATABASE_TYPE", dbType);

		//get sql by SQLManager
		String sql = SQLManager.getSelectSQL(table, condition, parameters, maxrows);

		//Execute SQL
		return executeSQLQuery(sql, parameters);
	}

	/**
	 * get a DataObjects of List by table and sql_where string
	 * @param String to get DataObjects
	 * @return DataObject List
	 */
	public List getDataObjects(String table, String sql_where, Map parameters) throws Exception {
		if(parameters == null) {
			parameters = new HashMap();
		}
		parameters.put("DATABASE_TYPE", dbType);
		
		//get sql by SQLManager
		String sql = SQLManager.getSelectSQL(table, sql_where, parameters, maxrows);
		
		//Execute SQL
		return executeSQLQuery(sql, parameters);
	}

	/**********************/
	/*   Private Method   */
	/**********************/
	private DataObject executeSQL(String sql, Map parameters) throws Exception {
		String getFields = null;
		String orgTypeFields = null;
		String bytesFields = null;
		if(parameters != null) {
			getFields = (String)parameters.get("sFields");
			orgTypeFields = (String)parameters.get("orgFields");
			bytesFields = (String)parameters.get("bytesFields");
			if(getFields != null) {
				if(!field_case_sensitive) {
					getFields = getFields.toUpperCase();
				}
			}
			if(orgTypeFields != null) {
				orgTypeFields = ("," + orgTypeFields.toUpperCase() + ",").replaceAll("\\s*,\\s*", ",");
			}
			if(bytesFields != null) {
				bytesFields = ("," + bytesFields.toUpperCase() + ",").replaceAll("\\s*,\\s*", ",");
			}
		}
		
		if(encoding) {
			//encoding query sql from default charset to database charset
			sql = encoder.encodingToDB(sql);
		}
		
		DataObject obj = null;
		if(daoConn.isClosed()) {
			daoConn.openConnection();
			daoConn.setAutoCommit(auto_commit);
		}
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = daoConn.getPreparedStatement(sql);
			LogFactory.log("Execute SQL: " + sql);
			rs = ps.executeQuery();
			LogFactory.debug("Execute SQL: " + sql + " (OK)");

			//get new DataObject
			String columnInfo[][] = getColumn(rs, parameters);
			String[] colName = columnInfo[0];
			String[] colType = columnInfo[1];
			int cols = colName.length;
			String column = null;

			if(rs.next()) {
				obj = (DataObject)do_class.newInstance();
				for(int i=0; i<cols; i++) {
					column = colName[i];
					if(keep_original_type || (orgTypeFields == null && !use_default_do_class) ||
							(orgTypeFields != null && orgTypeFields.indexOf("," + colName[i] + ",") != -1)) {
						//return Original Java Type
						obj.setValue(column, rs.getObject(i+1));
					} else {
						//return String Type
						if(bytesFields != null && bytesFields.indexOf("," + colName[i] + ",") != -1) {
							obj.setValue(column, instream2bytes(rs.getBinaryStream(i+1)));
						} else {
							if("BLOB".equals(colType[i])) {
								Blob b = rs.getBlob(i+1);
								if(b != null) {
									obj.setValue(column, inStream2String(b.getBinaryStream()));
								}
							} else if("CLOB".equals(colType[i])) {
								Clob c = rs.getClob(i+1);
								if(c != null) {
									obj.setValue(column, c.getSubString(1, (int)c.length()));
								}
							} else {
								String s = rs.getString(i+1);
								if(s != null) {
									if(encoding) {
										//encoding query sql result from database charset to default charset
										obj.setValue(column, encoder.encodingFromDB(s));
									} else {
										obj.setValue(column, s);
									}
								}
							}
						}
					}
				}
			}
			rs.close();
			ps.close();
			LogFactory.debug("ResultSet to DataObject...OK");
		} catch(Exception e) {
			try {
				rs.close();
			} catch(Exception e2) {
			}
			try {
				ps.close();
			} catch(Exception e2) {
			}
			LogFactory.error(e);
			throw e;
		} finally {
			if(auto_commit) {
				daoConn.closeConnection();
			}
		}
		return obj;
	}

	/**
	 * create DataObject by table and dataobject
	 * @param table String tablename
	 * @param data DataObject to flush to table
	 */
	public boolean createDataObject(String table, DataObject data) throws Exception {
		List list = new ArrayList();
		list.add(data);
		Map map = new HashMap();
		map.put(table, list);
		
		int r = createDataObjects(map, false);
		if(r  > 0) return true;
		else return false;
	}

	/**
	 * create DataObjects by table and List (batch)
	 * @param table String tablename
	 * @param List of DataObject to recreate
	 */
	public int createDataObjects(String table, List dataobjects) throws Exception {
		Map map = new HashMap();
		map.put(table, dataobjects);
		return createDataObjects(map, true);
	}

	/**
	 * create DataObjects by table and List
	 * @param table Table Name
	 * @param dataobjects List of DataObject to recreate
	 * @param batch to set JDBC is or not in batch mode
	 */
	public int createDataObjects(String table, List dataobjects, boolean batch) throws Exception {
		Map map = new HashMap();
		map.put(table, dataobjects);
		return createDataObjects(map, batch);
	}

	/**
	 * delete DataObject(s) by Conditions
	 * @param Conditions conditions
	 */
	public int deleteDataObject(String table, Conditions conditions) throws Exception {
		Map map = new HashMap();
		map.put(table, conditions.toString());
		return deleteDataObjects(map);		
	}

	/**
	 * delete DataObjects by Map
	 * @param Map<field_name, value>
	 */
	public int deleteDataObject(String table, Map condition) throws Exception {
		String sqlwhere = SQLManager.getSQLWhere(condition, false);
		Map map = new HashMap();
		map.put(table, sqlwhere);
		return deleteDataObjects(map);
	}

	/**
	 * delete DataObjects by sql_where string
	 * @param sql_where String
	 */
	public int deleteDataObject(String table, String sqlwhere) throws Exception {
		Map map = new HashMap();
		map.put(table, sqlwhere);
		return deleteDataObjects(map);		
	}

	/**
	 * update DataObjects by table and Conditions
	 * @param table Table Name
	 * @param dataobject DataObject(s) to update to table
	 * @param conditions Conditions
	 */
	public int updateDataObject(String table, DataObject dataobject, Conditions conditions) throws Exception {
		Map tb_obj = new HashMap();
		Map tb_sqlwhere = new HashMap();
		tb_obj.put(table, dataobject);
		tb_sqlwhere.put(table, conditions.toString());
		return updateDataObject(tb_obj, tb_sqlwhere);
	}

	/**
	 * update DataObjects by Map
	 * @param Map<field_name, value>
	 * @param dataobject
	 */
	public int updateDataObject(String table, DataObject dataobject, Map condition) throws Exception {
		String sql_where = SQLManager.getSQLWhere(condition, false);
		Map tb_obj = new HashMap();
		Map tb_sqlwhere = new HashMap();
		tb_obj.put(table, dataobject);
		tb_sqlwhere.put(table, sql_where);
		return updateDataObject(tb_obj, tb_sqlwhere);
	}

	/**
	 * update DataObjects by sql_where string
	 * @param sql_where String
	 * @param dataobject
	 */
	public int updateDataObject(String table, DataObject dataobject, String sql_where) throws Exception {
		Map tb_obj = new HashMap();
		Map tb_sqlwhere = new HashMap();
		tb_obj.put(table, dataobject);
		tb_sqlwhere.put(table, sql_where);
		return updateDataObject(tb_obj, tb_sqlwhere);
	}

	/**
	 * Execute the Procedure: the input parameters are bound first,
	 * then the out parameters are registered after them.
	 * @param procedureName procedure name
	 * @param parameters stored procedure input datas.
	 * @param outTypes all out parameters of the type.(Oracle:OracleTypes.XXX; MSSQL:Types.XXX)
	 * @return the out parameter values in order, or null if there are no out parameters
	 * @throws java.lang.Exception
	 */
	public List call(String procedureName, Object[] parameters, int[] outTypes) throws Exception {
		//check the connection is open or not
		if(daoConn.isClosed()) {
			daoConn.openConnection();
			// the call commits or rolls back itself, as the writes do
			daoConn.setAutoCommit(false);
		}
		boolean closeConn = false;

		List list = null;
		try {
			int size = 0;
			if(parameters != null && parameters.length > 0) {
				size += parameters.length;
			}
			if(outTypes != null && outTypes.length > 0) {
				size += outTypes.length;
			}
			
			StringBuffer procedure = new StringBuffer("{call ");
			procedure.append(procedureName).append("(");
			
			if(size > 0) {
				procedure.append("?");
				for(int i=1; i<size; i++) {
					procedure.append(", ?");
				}
			}

			procedure.append(")}");
			CallableStatement cstmt = daoConn.getCallableStatement(procedure.toString());
			
			int idx = 1;
			if(parameters != null && parameters.length > 0) {
				for(int i=0; i<parameters.length; i++) {
					cstmt.setObject(idx++, parameters[i]);
				}
			}
			if(outTypes != null && outTypes.length > 0) {
				for(int i=0; i<outTypes.length; i++) {
					cstmt.registerOutParameter(idx++, outTypes[i]);
				}
			}
			
			cstmt.execute();
			
			if(outTypes != null && outTypes.length > 0) {
				list = new ArrayList();
				Object obj;
				for(int i=size-outTypes.length+1; i<=size; i++) {
					obj = cstmt.getObject(i);
					list.add(obj);
				}
			}
			cstmt.close();
			if(auto_commit) {
				closeConn = true;
				daoConn.commit();
			}
		} catch(Exception e) {
			LogFactory.error(e);
			if(auto_rollback) {
				closeConn = true;
				daoConn.rollback();
			}
			throw e;
		} finally {
			if(closeConn) {		
				daoConn.closeConnection();
			}
		}
		return list;
	}

	/**
	 * call a Procedure without any Output parameter
	 * @param procedureName procedure name
	 * @param parameters in parameters
	 */
	public void call(String procedureName, Object[] parameters) throws Exception {
		call(procedureName, parameters, null);
	}
}
