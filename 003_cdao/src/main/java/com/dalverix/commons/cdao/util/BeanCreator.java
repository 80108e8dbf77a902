/*
 * Generates Java source files from database column metadata. The create*By* methods get a
 * connection for a domain from the DAOFactory and collect one DataObject per column (name, type
 * name, size, scale) from table metadata or a query's result-set metadata. They close the
 * connection and pass the list to createDataObjectBean or createJavaBean. Those builders turn each
 * column into a constant, field and accessor pair, picking Java types and initial values through
 * getType and getDefaultValue, and saveBean writes the text to beanName.java under the output
 * path. The instance setters must be called before a create method to take effect.
 */
package com.dalverix.commons.cdao.util;

import com.dalverix.commons.cdao.DAOFactory;
import com.dalverix.commons.cdao.DaoConfig;
import com.dalverix.commons.cdao.DaoConnection;
import com.dalverix.commons.cdao.DataObject;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title:Core Data Access Object Framework</p>
 * <p>Description: DO Bean Creator</p>
 */
public class BeanCreator {
	public final static String INDENT_CHAR = "    ";
	public final static String ENDLINE_CHAR = "\r\n";
	public final static String COLUMN_NAME = "COLUMN_NAME";
	public final static String TYPE_NAME = "TYPE_NAME";
	public final static String COLUMN_SIZE = "COLUMN_SIZE";
	public final static String DECIMAL_DIGITS = "DECIMAL_DIGITS";

	private static BeanCreator me = new BeanCreator();
	private DAOFactory factory = null;
	/**
	 * When true, getType maps every column to String and getDefaultValue returns quoted literals
	 * instead of typed ones.
	 */
	private boolean isAllColumnsTypeStr = false;
	/**
	 * Enables initial values: constructor setValue calls in DataObject beans, and field
	 * initialisers in plain beans.
	 */
	private boolean hasDefaultValue = false;
	private String packageName = null;
	private String path = ""; //Default output to current path
	/**
	 * Only getColumnsBySQL reads this. When a query returns two columns with the same name, it is
	 * checked before addSeqNo.
	 */
	private boolean addTableName = false;
	private boolean addSeqNo = false;

	public BeanCreator() {
		this.factory = new DAOFactory();
	}

	public BeanCreator(DAOFactory factory) {
		this.factory = factory;
	}

	public BeanCreator(DaoConfig config) {
		this.factory = new DAOFactory(config);
	}

	public boolean isAllColumnsTypeStr() {
		return isAllColumnsTypeStr;
	}

	public void setAllColumnsTypeStr(boolean isStr) {
		this.isAllColumnsTypeStr = isStr;
	}

	public boolean hasDefaultValue() {
		return hasDefaultValue;
	}

	public void setDefaultValue(boolean has) {
		this.hasDefaultValue = has;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackagName() {
		return packageName;
	}

	public void setOutputPath(String path) {
		this.path = path;
	}

	public String getOutputPath() {
		return path;
	}

	public void setTableName(boolean addTableName) {
		this.addTableName = addTableName;
	}

	public boolean hasTableName() {
		return addTableName;
	}

	public void setSeqNo(boolean addSeqNo) {
		this.addSeqNo = addSeqNo;
	}

	public boolean hasSeqNo() {
		return addSeqNo;
	}

	public void createDataObjectBeanBySQL(String domain, String sql,
			                              String beanName) throws Exception {
		// All column metadata is read and the connection closed before any source text is built.
		DaoConnection daoConn = factory.getDaoConnection(domain);
		daoConn.openConnection();

		List columns = getColumnsBySQL(daoConn.getConnection(), sql);
		daoConn.closeConnection();

		createDataObjectBean(columns, beanName);
	}

	public void createDataObjectBeanByTable(String domain, String table,
                                            String beanName) throws Exception {
		// The default bean name capitalises the first letter and lower-cases the rest, so table
		// "CATEGORY" gives "Category"; a one-letter table name is just upper-cased.
		if(beanName == null || beanName.length() == 0) {
			if(table.length() > 1) {
				beanName = Character.toUpperCase(table.charAt(0)) + table.toLowerCase().substring(1);
			} else {
				beanName = table.toUpperCase();
			}
		}

		DaoConnection daoConn = factory.getDaoConnection(domain);
		daoConn.openConnection();
		List columns = getColumns(daoConn.getConnection(), table);
		daoConn.closeConnection();

		createDataObjectBean(columns, beanName);
	}

	public void createJavaBeanBySQL(String domain, String sql,
                                            String beanName) throws Exception {
		DaoConnection daoConn = factory.getDaoConnection(domain);
		daoConn.openConnection();
		List columns = getColumnsBySQL(daoConn.getConnection(), sql);
		daoConn.closeConnection();

		createJavaBean(columns, beanName);
	}

	public void createJavaBeanByTable(String domain, String table,
                                      String beanName) throws Exception {
		if(beanName == null || beanName.length() == 0) {
			// Same naming rule as for DataObject beans: "ORDER_ITEM" gives "Order_item", with the
			// underscore kept.
			beanName = Character.toUpperCase(table.charAt(0)) + table.toLowerCase().substring(1);
		}
		DaoConnection daoConn = factory.getDaoConnection(domain);
		daoConn.openConnection();
		List columns = getColumns(daoConn.getConnection(), table);
		daoConn.closeConnection();

		createJavaBean(columns, beanName);
	}

	/**
	 * Builds a DataObject subclass with one name constant, setter and getter per column. The
	 * generated setValue/getValue calls refer to the column's upper-case constant.
	 */
	public void createDataObjectBean(List columns, String beanName)
               throws Exception {
		StringBuffer sbFieldName = null;
		StringBuffer sbProperty = null;
		StringBuffer sbOperator = null;
		StringBuffer sbConstructor = null;

		StringBuffer sb = new StringBuffer();

		if(packageName != null) {
			// ENDLINE_CHAR on top of appendLine's own line end leaves a blank line after the
			// package statement.
			appendLine(sb, "package " + packageName + ";"+ENDLINE_CHAR, 0);
		}
		appendLine(sb, "import java.util.Date;", 0);
		appendLine(sb, "import com.dalverix.commons.cdao.DataObject;"+ENDLINE_CHAR, 0);
		sb.append("public class " + beanName + " extends DataObject {"+ENDLINE_CHAR);

		sbFieldName = new StringBuffer();
		sbProperty = new StringBuffer();
		sbOperator = new StringBuffer();
		// The constructor is opened here and closed after the loop, so the per-column default
		// setValue calls land inside it.
		sbConstructor = new StringBuffer("    public " + beanName + "() {"+ENDLINE_CHAR);
		for(int i=0; i<columns.size(); i++) {
			DataObject obj = (DataObject)columns.get(i);

			String fieldName = (String)obj.getValue(COLUMN_NAME);
			// The constant's value keeps the metadata spelling. getColumns has already upper-cased
			// table column names, so for table beans the constant name and value match.
			String constName = fieldName.toUpperCase();
			String propName = fieldName.toLowerCase();
			String methodName = getMethodName(fieldName);
			String type = getType(obj, true);
			// This is null unless hasDefaultValue is set. With it set, a NUMBER column NUM with
			// scale 0 gives "Integer.valueOf(0)" and the constructor line "setValue(NUM,
			// Integer.valueOf(0));".
			String defaultValue = getDefaultValue(obj, true);

			appendLine(sbFieldName, "public static final String " +
					   constName + " = \"" + fieldName + "\";", 1);
			if(defaultValue != null) {
				appendLine(sbConstructor, "setValue("+ constName + ", " +
						   defaultValue + ");", 2);
			}

			appendLine(sbOperator, "public void set" + methodName+"("+type+" "+propName+") {", 1);
			appendLine(sbOperator, "setValue(" + constName + ", " + propName + ");", 2);
			appendLine(sbOperator, "}"+ENDLINE_CHAR, 1);

			appendLine(sbOperator, "public " + type + " get" + methodName+"() {", 1);
			// The generated getter casts the stored Object to the chosen type, so values set under
			// this key must have that type.
			appendLine(sbOperator, "return ("+type+")getValue(" + constName + ");", 2);
			appendLine(sbOperator, "}"+ENDLINE_CHAR, 1);
		}
		appendLine(sbConstructor, "}", 1);

		sb.append(ENDLINE_CHAR);
		sb.append(sbFieldName);
		sb.append(ENDLINE_CHAR);
		sb.append(sbConstructor);
		sb.append(ENDLINE_CHAR);
		sb.append(sbProperty);
		sb.append(ENDLINE_CHAR);
		sb.append(sbOperator);
		sb.append("}");
		saveBean(beanName, sb.toString(), path);
    }

	public void createJavaBean(List columns, String beanName) throws Exception {
		StringBuffer sbProperty = null;
		StringBuffer sbOperator = null;
		StringBuffer sbConstructor = null;

		StringBuffer sb = new StringBuffer();

		if(packageName != null) {
			appendLine(sb, "package " + packageName + ";"+ENDLINE_CHAR, 0);
		}
		appendLine(sb, "import java.util.Date;"+ENDLINE_CHAR, 0);
		appendLine(sb, "public class " + beanName + " {", 0);

		sbProperty = new StringBuffer();
		sbOperator = new StringBuffer();
		sbConstructor = new StringBuffer("    public " + beanName + "() {"+ENDLINE_CHAR+ENDLINE_CHAR);
		for(int i=0; i<columns.size(); i++) {
			DataObject obj = (DataObject)columns.get(i);
			String fieldName = (String)obj.getValue(COLUMN_NAME);
			String propName = fieldName.toLowerCase();
			String methodName = getMethodName(fieldName);
			String type = getType(obj, false);
			String defaultValue = getDefaultValue(obj, false);

			if(defaultValue != null) {
				// Plain beans get defaults as field initialisers, such as "private int qty = 0;"
				// for an integer column.
				appendLine(sbProperty, "private " + type+" "+ propName+ " = " + defaultValue + ";", 1);
			} else {
				appendLine(sbProperty, "private " + type + " " + propName+ ";", 1);
			}

			appendLine(sbOperator, "public void set" + methodName+"("+type+" "+propName+") {", 1);
			appendLine(sbOperator, "this." + propName + " = " + propName + ";", 2);
			appendLine(sbOperator, "}", 1);

			appendLine(sbOperator, "public " + type + " get" + methodName+"() {", 1);
			appendLine(sbOperator, "return " + propName + ";", 2);
			appendLine(sbOperator, "}"+ENDLINE_CHAR, 1);
		}
		appendLine(sbConstructor, "}", 1);

		sb.append(ENDLINE_CHAR);
		sb.append(sbConstructor);
		sb.append(ENDLINE_CHAR);
		sb.append(sbProperty);
		sb.append(ENDLINE_CHAR);
		sb.append(sbOperator);
		sb.append("}");
		saveBean(beanName, sb.toString(), path);
	}

	private void saveBean(String beanName, String bean, String path) throws Exception {
		File pathFile = new File(path);
		// mkdirs creates every missing parent directory. The default empty path resolves to the
		// current working directory, since new File("") has that as its absolute path.
		if(!pathFile.exists()) { //Make the path if not exists
			pathFile.mkdirs();
		}

		String output = pathFile.getAbsolutePath()+File.separator+beanName+".java";
		FileOutputStream fos = new FileOutputStream(output);
		// getBytes() encodes the source with the platform default charset.
		fos.write(bean.getBytes());
		fos.close();

		System.out.println("save "+output);
	}

	private static String getMethodName(String field) {
		String name = "";
		// Splits the lower-cased name on underscores and hyphens and capitalises each part, so
		// "ORDER_ID" becomes "OrderId" and "A-B" becomes "AB".
		String[] s = field.toLowerCase().split("[_-]");
		for(int i=0; i<s.length; i++) {
			if(s[i].length() > 1) {
				name += (Character.toUpperCase(s[i].charAt(0)) + s[i].substring(1));
			} else {
				name += Character.toUpperCase(s[i].charAt(0));
			}
		}
		return name;
	}

	private String getType(DataObject obj, boolean isDataObjectBean) {
        if(isAllColumnsTypeStr == true) {
        	return "String";
        }

		// Type names are matched by substring. Any name containing CHAR becomes String, so
		// "varchar2" is upper-cased to "VARCHAR2" and maps to String. DOUBLE, FLOAT or REAL are
		// found inside the comma-joined list.
		String type = ((String)obj.getValue(TYPE_NAME)).toUpperCase();
		if(type.indexOf("CHAR") != -1) {
			return "String";
		} else if("DOUBLE,FLOAT,REAL".indexOf(type) != -1) {
			return (isDataObjectBean) ? "Double" : "double";
		} else if((type.indexOf("DATE") != -1) || (type.indexOf("TIME") != -1)) {
			return "Date";
		} else if(("DECIMAL,NUMBER,NUMERIC".indexOf(type) != -1) ||
				(type.indexOf("INT") != -1)) {
			// Scale chooses between integer and floating types: NUMBER with DECIMAL_DIGITS 0 maps
			// to Integer or int, and with 2 it maps to Double or double.
			Integer digits = (Integer)obj.getValue(DECIMAL_DIGITS);
			if(digits.intValue() == 0) {
				return (isDataObjectBean) ? "Integer" : "int";
			} else {
				return (isDataObjectBean) ? "Double" : "double";
			}
		} else if((type.indexOf("LOB") != -1) || (type.indexOf("TEXT") != -1)) {
			return "byte[]";
		} else {
			// An unmatched type falls through as the upper-cased SQL type name itself, which is
			// used verbatim in the generated code.
			return type;
		}
	}

	private static List getColumns(Connection conn, String table)
           throws SQLException {
		DatabaseMetaData dbMetadata = conn.getMetaData();
		// Null catalog and schema leave the search unnarrowed. Result columns 4, 6, 7 and 9 are
		// the standard JDBC COLUMN_NAME, TYPE_NAME, COLUMN_SIZE and DECIMAL_DIGITS.
		ResultSet rs = dbMetadata.getColumns(null, null, table, null);
		List list = new ArrayList();
	    while(rs.next()) {
	    	DataObject obj = new DataObject();
	    	obj.setValue(COLUMN_NAME, rs.getString(4).toUpperCase());
	    	obj.setValue(TYPE_NAME, rs.getString(6));
	    	obj.setValue(COLUMN_SIZE, new Integer(rs.getInt(7)));
	    	obj.setValue(DECIMAL_DIGITS, new Integer(rs.getInt(9)));
        	list.add(obj);
	    }
	    return list;
	}

	/**
	 * For queries, DECIMAL_DIGITS holds the column scale, and COLUMN_SIZE holds the display
	 * size.
	 */
	private List getColumnsBySQL(Connection conn, String sql)
              throws SQLException {
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery(sql);
		ResultSetMetaData rsMetadata = rs.getMetaData();
		List list = new ArrayList();

		Map columnMap = new HashMap();
		int cols = rsMetadata.getColumnCount();
		for(int i=0; i<cols; i++) {
			String columnName = rsMetadata.getColumnName(i+1).toUpperCase();

			// Suppose the query returns ORDERS.ID and then ITEMS.ID. The first is recorded at
			// index 0; on the second, entry 0 is renamed ORDERS_ID and the new column becomes
			// ITEMS_ID.
			if(addTableName) {
				if(columnMap.containsKey(columnName)) {
					Integer pos = (Integer)columnMap.get(columnName);
					DataObject tmpObj = (DataObject)list.get(pos.intValue());
					tmpObj.setValue(COLUMN_NAME,
							rsMetadata.getTableName(pos.intValue()+1)+"_"+columnName);
					columnName = rsMetadata.getTableName(i+1)+"_"+columnName;
				} else {
					columnMap.put(columnName, new Integer(i));
				}
			} else if(addSeqNo) {
				if(columnMap.containsKey(columnName)) {
					int[] seqInfo = (int[])columnMap.get(columnName); //0: list index, 1: seq no
					// Repeats of ID become ID, ID2, ID3, because the counter starts at 1 and is
					// pre-incremented for each repeat.
					columnName = columnName + (++seqInfo[1]);
				} else {
					int[] seqInfo = new int[] {i, 1, 0};
					columnMap.put(columnName, seqInfo);
				}
			}

			DataObject obj = new DataObject();
			obj.setValue(COLUMN_NAME, columnName);
			obj.setValue(TYPE_NAME, rsMetadata.getColumnTypeName(i+1));
			obj.setValue(COLUMN_SIZE, new Integer(rsMetadata.getColumnDisplaySize(i+1)));
			obj.setValue(DECIMAL_DIGITS, new Integer(rsMetadata.getScale(i+1)));
			list.add(obj);
		}
		// The query runs only to obtain its metadata; no rows are read.
		rs.close();
		stmt.close();
	    return list;
	}

	private String getDefaultValue(DataObject obj, boolean isDataObjectBean) {
		if(hasDefaultValue() == false) {
			return null;
		}

		if(isAllColumnsTypeStr == true) {
			// In string-only mode the SQL type decides the default, since getType would always
			// return String: numeric types get "0" and all others get an empty string.
			String type = ((String)obj.getValue(TYPE_NAME)).toUpperCase();
			if(("DECIMAL,NUMBER,NUMERIC".indexOf(type) != -1) ||
				(type.indexOf("INT") != -1)) {
				return "\"0\"";
			} else {
				return "\"\"";
			}
		}

		String java_type = getType(obj, isDataObjectBean);
		if("String".equals(java_type)) {
			return "\"\"";
		} else if("int,double,float".indexOf(java_type) != -1) {
			return "0";
		} else if("Integer,Double,Float".indexOf(java_type) != -1) {
			return (java_type+".valueOf(0)");
		} else {
			return "null";
		}
	}

	/**
	 * Writes indent_num copies of four spaces, then the text, then CRLF.
	 */
	private static void appendLine(StringBuffer sb, String str, int indent_num) {
		for(int i=0; i<indent_num; i++) {
			sb.append(INDENT_CHAR);
		}
		sb.append(str);
		sb.append(ENDLINE_CHAR);
	}

	public static void main(String args[]) {
		try {
			BeanCreator creator = new BeanCreator();
			creator.setOutputPath("D:/");
			creator.setPackageName("com.dalverix.jsm.category");
			creator.setDefaultValue(false);
			creator.setSeqNo(true);
			creator.createDataObjectBeanByTable("JSM", "Category", "Category");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
