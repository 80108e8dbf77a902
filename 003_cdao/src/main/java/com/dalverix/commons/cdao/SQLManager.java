package com.dalverix.commons.cdao;

import java.util.Iterator;
import java.util.Map;

public class SQLManager {
	private static final String ORACLE = "oracle";
	private static final String MYSQL = "mysql";
	private static final String MSSQL = "mssql";

	/**
	 * get the query sql string
	 * @param parameters parameters attribute
	 * @return the sql
	 */
	protected static String getSelectSQL(String table, Map condition, Map parameters, String maxrows) {
		boolean skip_null_condition = false;
		if(parameters != null) {
			//condition will skip null condition
			skip_null_condition = "true".equals(parameters.get("skipNullCds"));
		}
		String sql_where = getSQLWhere(condition, skip_null_condition);
		return getSelectSQL(table, sql_where, parameters, maxrows);
	}

	/**
	 * get the query sql string
	 * @param String whereby String conditions ("field_name = field_value" AND "field_name2 = field_value2 ...")
	 * @param parameters parameters attribute
	 * @param maxrows max number of rows to show
	 * @return the sql
	 */
	protected static String getSelectSQL(String table, String sql_where, Map parameters, String maxrows) {
		String getFields = "*";
		String orderFields = null;
		String groupBy = null;
		String having = null;
		
		String dbType = null;
		int startRow = -1;
		int rows = -1;

		if(parameters != null) {
			dbType = (String)parameters.get("DATABASE_TYPE");
			
			getFields = (String)parameters.get("sFields");
			//select all fields if none given
			if(getFields == null || "".equals(getFields)) {
				getFields = "*";
			}
			orderFields = (String)parameters.get("orderBy");
			groupBy = (String)parameters.get("groupBy");
			having = (String)parameters.get("having");
			try {
				if(maxrows != null) {
					//get max record
					rows = Integer.parseInt(maxrows);
				}
				String start = (String)parameters.get("startRow");
				String r = (String)parameters.get("rows");
				if(start != null) {
					startRow = Integer.parseInt(start);
				}
				if(r != null) {
					rows = Integer.parseInt(r);
				}
			} catch(Exception e) {
			}
		}
		StringBuffer field_table = new StringBuffer(32);
		StringBuffer group_having_order = new StringBuffer(32);

		field_table.append(getFields).append(" FROM ").append(table);
		if(groupBy != null) {
			group_having_order.append(" GROUP BY ").append(groupBy);
			if(having != null) {
				group_having_order.append(" HAVING ").append(having);
			}
		}
		if(orderFields != null && orderFields.trim().length() > 0) {
			group_having_order.append(" ORDER BY ");
			group_having_order.append(orderFields);
		}

		if(ORACLE.equalsIgnoreCase(dbType)) {
			//Oracle
			return getOracleSelect(field_table, sql_where, group_having_order, startRow, rows);
		} else if(MSSQL.equalsIgnoreCase(dbType)) {
			//MSSQL
			String pageOrder = (String)parameters.get("pageOrder");
			return getMssqlSelect(field_table, sql_where, group_having_order, startRow, rows, pageOrder);
		} else if (MYSQL.equalsIgnoreCase(dbType)) {
			//MySQL
			return getMySqlSelect(field_table, sql_where, group_having_order, startRow, rows);
		} else {
			//Others
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT ").append(field_table);

			if(sql_where != null && !"".equals(sql_where.trim())) {
				sql.append(" WHERE ").append(sql_where);
			}
			if(group_having_order.length() > 0) {
				sql.append(group_having_order);
			}
			return sql.toString();
		}
	}

	private static String getOracleSelect(StringBuffer field_table, String sql_where, 
			StringBuffer group_having_order, int startRow, int rows) {
		StringBuffer sql = new StringBuffer(64);
		sql.append("SELECT ").append(field_table);

		if(sql_where != null && !"".equals(sql_where.trim())) {
			sql.append(" WHERE ").append(sql_where);
		}
		if(rows > -1) {
			// sorted or grouped rows are limited around the query below, as ROWNUM comes first
			if(startRow < 1 && group_having_order.length() == 0) {
				if(sql_where != null && !"".equals(sql_where.trim())) {
					//select * from bill where rownum <= 5; 
					sql.append(" AND ROWNUM <= ");
				} else {
					sql.append(" WHERE ROWNUM <= ");
				}
				sql.append(rows);
			}
		}
		if(group_having_order.length() > 0) {
			sql.append(group_having_order);
		}
		if(startRow >= 1) {
			//page by wrapping the query and filtering on ROWNUM
			StringBuffer sb = new StringBuffer(sql.length() + 128); // add begin & end
			if(rows > -1) {
				sb.append("SELECT * FROM ").
				append("(SELECT PAGEDAO.*, ROWNUM PAGEDAO_RNUM FROM (").
				append(sql). // from startRow to rows 
				append(") PAGEDAO WHERE ROWNUM  < ").
				append(startRow + rows). 
				append(") WHERE PAGEDAO_RNUM >= ").
				append(startRow);
			} else {
				sb.append("SELECT * FROM ").
				append("(SELECT PAGEDAO.*, ROWNUM PAGEDAO_RNUM FROM (").
				append(sql). // from startRow to the end
				append(") PAGEDAO) WHERE PAGEDAO_RNUM >= ").
				append(startRow);
			}
			return sb.toString();
		} else if(rows > -1 && group_having_order.length() > 0) {
			return "SELECT * FROM (" + sql + ") WHERE ROWNUM <= " + rows;
		} else {
			return sql.toString();
		}
	}

	/**
	 * 		MySql: How to get Nth row from MySQL query
	 *  	Answer: SELECT *** LIMIT N-1, 1   or SELECT *** LIMIT N,M
	 * @param field_table
	 * @param sql_where
	 * @param group_having_order
	 * @param startRow
	 * @param rows
	 * @return
	 */
	private static String getMySqlSelect(StringBuffer field_table, String sql_where, 
			StringBuffer group_having_order, int startRow, int rows) {
		StringBuffer sql = new StringBuffer(64);
		sql.append("SELECT ").append(field_table);

		if(sql_where != null && !"".equals(sql_where.trim())) {
			sql.append(" WHERE ").append(sql_where);
		}

		if(group_having_order.length() > 0) {
			//GROUP BY {col_name | expr | position} [ASC | DESC], ... [WITH ROLLUP]]
			//[HAVING where_condition]
			//[ORDER BY {col_name | expr | position} [ASC | DESC], ...]
			sql.append(group_having_order);
		}

		//LIMIT [offset,] rows | rows OFFSET offset
		if(startRow > -1 && rows > -1) {
			sql.append(" LIMIT ");
			sql.append(startRow - 1);
			sql.append(",");
			sql.append(rows);
		} else if(rows > -1) {
			sql.append(" LIMIT ");
			sql.append(rows);
		}
		return sql.toString();
	}
	
	/**
	 * 		MSSQL : No LIMIT instruction, pages with nested TOP queries:
	 * 				the inner query takes the first (startRow + rows - 1) records,
	 * 				the middle query takes the last rows of them by orderField DESC,
	 * 				the outer query sorts them back by orderField ASC.
	 * 
	 * @param startRow start row, counted from 1
	 * @param orderField field to page by
	 */
	private static String getMssqlSelect(StringBuffer field_table, String sql_where, 
			StringBuffer group_having_order, int startRow, int rows, String orderField) {

		StringBuffer sqlPart = new StringBuffer(64);
		String distinct = "";
		String DISTINCT = "DISTINCT ";
		if(field_table != null && field_table.length() >= DISTINCT.length()) {
			if(DISTINCT.equalsIgnoreCase(field_table.substring(0, DISTINCT.length()))) {
				distinct = DISTINCT;
				field_table.delete(0, DISTINCT.length());
			}
		}
		sqlPart.append(field_table);

		if(sql_where != null && !"".equals(sql_where.trim())) {
			sqlPart.append(" WHERE ").append(sql_where);
		}
		if(group_having_order.length() > 0) {
			sqlPart.append(group_having_order);
		}

		StringBuffer sb = new StringBuffer(sqlPart.length() + 32); // add begin & end
		if(rows > -1) {
			if(startRow > 1) {
				sb.append("SELECT * FROM (").
				append("SELECT TOP ").append(rows).
				append(" * FROM (SELECT ").append(distinct).append("TOP ").
				append((startRow + rows - 1) + " ").append(sqlPart).
				append(") PAGEDAOT1 ORDER BY ").append(orderField). //Order for TOP
				append(" DESC) PAGEDAOT2 ORDER BY ").append(orderField).append(" ASC"); //Display Order
			} else {
				sb.append("SELECT ").append(distinct).append("TOP ").append(rows + " ").append(sqlPart);
			}
		} else {
			sb.append("SELECT ").append(distinct).append(sqlPart);
		}
		return sb.toString();
	}

	/**
	 * get the insert sql string
	 * @param obj DataObject
	 * @param table table
	 * @return the sql
	 */
	protected static String getInsertSQL(String table, DataObject obj, boolean skip_null_value, boolean null_to_string) {
		StringBuffer sqlfield = new StringBuffer();
		StringBuffer sqlvalue = new StringBuffer();

		Object[] keys = obj.getKeys();
		for(int i=0; i<keys.length; i++) {
			Object value = obj.getValue((String)keys[i]);
			if(value != null || !skip_null_value) {
				if(sqlfield.length() > 0) {
					sqlfield.append(",");
					sqlvalue.append(",");
				}
				sqlfield.append(keys[i]);
				if(value instanceof Operation) {
					sqlvalue.append(value);
				} else if(value == null && null_to_string) {
					sqlvalue.append("null");
				} else {
					sqlvalue.append("?");
				}
			}
		}
		if(sqlfield.length() > 0) {
			String sql = new StringBuffer("INSERT INTO ").append(table).append(" (").append(sqlfield.toString()).
			append(") VALUES (").append(sqlvalue).append(")").toString();
			return sql;
		} else {
			return null;
		}
	}

	/**
	 * get the delete sql string
	 * @param table table
	 * @param String whereby String conditions ("field_name = field_value" AND "field_name2 = field_value2 ...")
	 * @return the sql
	 */
	protected static String getDeleteSQL(String table, String sql_where) {
		StringBuffer sql = new StringBuffer("DELETE FROM ");
		sql.append(table);

		if(sql_where != null) {
			sql.append(" WHERE ");
			sql.append(sql_where);
		}
		return sql.toString();
	}

	/**
	 * get the update sql string
	 * @param table table name
	 * @param String whereby String conditions ("field_name = field_value" AND "field_name2 = field_value2 ...")
	 * @param obj DataObject
	 * @return the sql
	 */
	protected static String getUpdateSQL(String table, String sql_where, DataObject obj, boolean skip_null_value, boolean null_to_string) {
		StringBuffer sqlfield = new StringBuffer();
		Object[] keys = obj.getKeys();
		for(int i=0; i<keys.length; i++) {
			Object value = obj.getValue((String)keys[i]);
			if(value != null || !skip_null_value) {
				if(sqlfield.length() > 0) {
					sqlfield.append(",");
				}
				sqlfield.append(keys[i]);
				if(value instanceof Operation) {
					sqlfield.append("=").append(value);
				} else if(value == null && null_to_string) {
					sqlfield.append("=null");
				} else {
					sqlfield.append("=?");
				}
			}
		}
		if(sqlfield.length() > 0) {
			if(sql_where != null) {
				sqlfield.append(" WHERE ");
				sqlfield.append(sql_where);
			}
	
			//UPDATE table_name SET column1 = value1, column2 = value2....columnN=valueN WHERE CONDITION;
			String sql = new StringBuffer("UPDATE ").append(table).append(" SET ").append(sqlfield.toString()).toString();
			return sql;
		} else {
			return null;
		}
	}

	/**
	 * get the where string
	 * @param condition Map<field_name, value>
	 * @return the sql where string, or null if empty
	 */
	protected static String getSQLWhere(Map condition, boolean skip_null_condition) {
		String sql_where = null;
		if(condition != null) {
			StringBuffer sqlwhere = new StringBuffer();
			Iterator qryFields = condition.keySet().iterator();
			String field;
			Object value;

			while(qryFields.hasNext()) {
				field = (String)qryFields.next();
				if(field.length() == 0) {
					continue;
				}
				value = condition.get(field);
				if(value == null) {
					continue;
				}
				if(skip_null_condition && ((value instanceof Condition) || (value instanceof Conditions))) {
					if((value instanceof Condition) && ((Condition)value).getValue() != null) {
						if(sqlwhere.length() != 0) {
							sqlwhere.append(" AND ");
						}
						sqlwhere.append(value.toString());
					} else if(value instanceof Conditions) {
						boolean skipped = ((Conditions)value).isNullConditionSkipped();
						((Conditions)value).setNullConditionSkip(true);
						String s = value.toString();
						((Conditions)value).setNullConditionSkip(skipped);
						if(s.length() > 0) {
							if(sqlwhere.length() != 0) {
								sqlwhere.append(" AND ");
							}
							sqlwhere.append('(').append(s).append(')');
						}
					}
				} else {
					if((value instanceof Condition) || (value instanceof Conditions)) {
						if(sqlwhere.length() != 0) {
							sqlwhere.append(" AND ");
						}
						//String cds Condition
						sqlwhere.append(value instanceof Conditions ? "(" + value + ")" : value.toString());
					} else if(value.toString().length() != 0) {
						if(sqlwhere.length() != 0) {
							sqlwhere.append(" AND ");
						}
						//normal field condition
						sqlwhere.append(field);
						sqlwhere.append("='");
						sqlwhere.append(checkValue(value.toString()));
						sqlwhere.append("'");
					}
				}
			}
			
			//set data
			if(sqlwhere.length() > 0) {
				sql_where = sqlwhere.toString();
			}
			return sql_where;
		} else {		
			return sql_where;
		}
	}

	//double single quotes for SQL string literals
	private static String checkValue(String value) {
		if(value.indexOf("'") != -1) {
			StringBuffer sb = new StringBuffer();
			int len = value.length();
			char ch;
			for(int i=0; i<len; i++) {
				ch = value.charAt(i);
				if(ch=='\'') {
					sb.append("'");
				}
				sb.append(ch);
			}
			return sb.toString();
		} else {
			return value;
		}
	}
}
