package com.dalverix.commons.cdao;

import com.dalverix.commons.cdao.util.ClassFactory;
import com.dalverix.commons.cdao.util.EncodingTransformer;
import com.dalverix.commons.cdao.util.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class RdbCommonDao implements CommonDao, Serializable {
	private static final long serialVersionUID = 80893212171620628L;

	protected DaoConnection daoConn;		// Database connection
	protected String table;							// Table name of common object
	protected String maxrows;						// Limiting the maximum number of rows returned in QueryTable of common object
	protected String dbType;						// Database type
	protected String domain;							// dao domain
	
	protected boolean use_default_do_class = true;	//Is using default com.dalverix.commons.cdao.DataObject 
	protected Class do_class;

	protected boolean auto_commit = true;			//Auto commit the transaction or not
	protected boolean auto_rollback = true;		//Auto rollback the transaction on the fault event or not
	protected boolean field_case_sensitive = true;	//DataObject filed case sensitive or not

	protected boolean encoding = false;			//is open the encoding
	protected boolean skip_null_value = false;		//Skipping the KEY map the value is null
	protected boolean keep_original_type = false;	//Keep original data field type put in com.dalverix.commons.cdao.DataObject
	protected boolean null_to_string = false;		//If input value is null, change it to empty String
	protected EncodingTransformer encoder = null;	//object for encoding or decoding String

	protected boolean generatedKey = false;
	protected String generatedKeyName = GENERATED_KEY_NAME;

	public RdbCommonDao(){}

	/**
	 * Initializing the common object
	 * @param conn DaoConnection instance
	 * @param table Table name of common object
	 * @param prop Properties setting
	 */
	public void init(DaoConnection conn, String table, Properties prop) {
		try {
			this.daoConn = conn;
			this.table = table;
			this.maxrows = null;
			String enc = prop.getProperty("ENABLE_ENCODING");
			String fromDb = prop.getProperty("ENCODING_FROM_DB");
			String toDb = prop.getProperty("ENCODING_TO_DB");
			this.dbType = prop.getProperty("DATABASE_TYPE");
			this.domain = prop.getProperty("DAO_DOMAIN");
			String skip_null = prop.getProperty("SKIP_NULL_VALUE");
			String to_string = prop.getProperty("NULL_TO_STRING");

			LogFactory.debug(new StringBuffer("Database type: ").append(this.dbType).toString());
			
			// Encoding is enabled only when the flag is "true" and both charsets are given.
			// Otherwise the encoder stays null.
			if("true".equals(enc)  && fromDb != null && toDb != null) {
				this.encoding = true;
				this.encoder = new EncodingTransformer(fromDb,toDb);
				LogFactory.debug(new StringBuffer("encoding: fromDb ").append(fromDb).append(", toDb ").append(toDb).toString());
			} else {
				this.encoding = false;
			}
			
			this.skip_null_value = "true".equals(skip_null);	//default is false
			LogFactory.debug(new StringBuffer("skip_null_value: ").append(this.skip_null_value).toString());

			this.null_to_string = "true".equals(to_string);	//default is false
			LogFactory.debug(new StringBuffer("null_to_string: ").append(this.null_to_string).toString());
			
			String keepOrig = prop.getProperty("KEEP_ORIGINAL_TYPE");
			this.keep_original_type = "true".equals(keepOrig);
			this.field_case_sensitive = !"false".equals(prop.getProperty("FIELD_CASE_SENSITIVE"));
			this.do_class = ClassFactory.getClass(DATAOBJECT_CLASS);
		} catch(Exception e) {
			LogFactory.error(e);
		}
	}

	/**
	 * Setting the table name on the common object<br>
	 * @param table The table name on the common object
	 */
	public void setTable(String table) {
		this.table = table;
	}

	/**
	 * Getting the table name on the common object<br>
	 * @return String, The table name on the common object
	 */
	public String getTable(){
		return this.table;
	}

	/**
	 * Getting the domain name on the common object<br>
	 * @return String, The domain name on the common object
	 */
	public String getDomain(){
		return this.domain;
	}

	/**
	 * Setting the maximum number of rows returned in QueryTaable Method on the common object.<br>
	 * @param max_rows The maximum number of rows
	 */
	public void setMaxRows(int max_rows){
		// Any negative value clears the limit, and getMaxRows then reports -1.
		if(max_rows > -1) {
			this.maxrows = Integer.toString(max_rows);
		} else {
			this.maxrows = null;
		}
	}

	/**
	 * Getting the maximum number of rows returned in QueryTable Method on the common object.<br>
	 * @return int The maximum number of rows returned in QueryTable Method on the common object.
	 */
	public int getMaxRows(){
		if(maxrows != null) {
			return Integer.parseInt(maxrows);
		} else {
			return -1;
		}
	}

	/**
	 * Setting the time-out interval of database on the common object.<br>
	 * @param time The Time-out interval
	 */
	public void setTimeout(int time){
		daoConn.setTimeout(time);
	}

	/**
	 * Getting the time-out interval of database on the common object.<br>
	 * @return int The Time-out interval
	 */
	public int getTimeout(){
		return daoConn.getTimeout();
	}

	/**
	 * Setting the auto submitted transaction mode on the common object
	 * @param auto_commit The auto submitted transaction mode
	 */
	public void setAutoCommit(boolean auto_commit){
		this.auto_commit = auto_commit;
	}

	/**
	 * Check the auto submitted transaction mode on the common object
	 * @return boolean, the auto submitted transaction mode
	 */
	public boolean isAutoCommit(){
		return this.auto_commit;
	}

	/**
	 * Setting the auto rolled back transaction on the common object
	 * @param auto_rollback The auto rolled back transaction mode
	 */
	public void setAutoRollback(boolean auto_rollback) {
		this.auto_rollback = auto_rollback;
	}

	/**
	 * Check the auto rolled back transaction mode on the common object
	 * @return boolean, The auto rolled back transaction mode
	 */
	public boolean isAutoRollback() {
		return this.auto_rollback;
	}

	/**
	 * Commit transaction on the common object
	 * @exception Exception Error when executing command "commit"
	 */
	public void commit() throws Exception {
		// Commit is skipped entirely when the connection is already closed. After a commit,
		// successful or not, the connection is always closed, and a failed commit is rolled back
		// first.
		if(!daoConn.isClosed()) {
			try {
				daoConn.commit();
			} catch(SQLException e) {
				LogFactory.error(e);
				daoConn.rollback();
				throw e;
			} finally{
				daoConn.closeConnection();
			}
		}
	}

	/**
	 * Rollback transaction on the common object
	 * @exception Exception Error when executing command "rollback"
	 */
	public void rollback() throws Exception {
		if(!daoConn.isClosed()) {
			try {
				daoConn.rollback();
			} catch (Exception e) {
				LogFactory.error(e);
				throw e;
			} finally{
				daoConn.closeConnection();
			}
		}
	}

	/**
	 * Setting the auto get generated key mode on the common object
	 * @param generatedKey The auto get generated key mode
	 */
	public void setGeneratedKey(boolean generatedKey){
		this.generatedKey = generatedKey;
	}

	/**
	 * Check the has generated key mode on the common object
	 * @return true is has generated key; false is no generated key.
	 */
	public boolean hasGeneratedKey(){
		return generatedKey;
	}

	/**
	 * Setting the name of generated key on the common object
	 * @param name The name of generated key
	 */
	public void setGeneratedKeyName(String name){
		this.generatedKeyName = name;
	}

	/**
	 * Getting the name of generated key on the common object
	 * @return String the name of generated key
	 */
	public String getGeneratedKeyName(){
		return this.generatedKeyName;
	}

	/**
	 * Setting the user special DataObject class name.
	 * @param class_name The class be used by Common Object.
	 */
	public void setDataObjectClass(String class_name){
		do_class = ClassFactory.getClass(class_name);
		// If the class cannot be loaded, the default DataObject is used instead of failing.
		if(do_class == null){
			LogFactory.log(new StringBuffer("setDataObjectClass ").append(class_name).append(" fault!").toString());
			do_class = ClassFactory.getClass(DATAOBJECT_CLASS);
			use_default_do_class = true;
		} else {
			// The three built-in classes count as defaults, so their values are converted to
			// strings unless orgFields or KEEP_ORIGINAL_TYPE says otherwise.
			if(DATAOBJECT_CLASS.equals(class_name) ||
				INSENSITIVE_DO_CLASS.equals(class_name) ||
				   X_DATAOBJECT_CLASS.equals(class_name) ){
				use_default_do_class = true;
			} else {
				use_default_do_class = false;
			}
		}
		LogFactory.debug(new StringBuffer("use_default_do_class: ").append(use_default_do_class).toString());
	}

	/**
	 * Getting the user special DataObject class name.
	 * @return The class be used by Common Object.
	 */
	public String getDataObjectClass() {
		if(do_class == null) {
			return null;
		} else {
			return do_class.getName();
		}
	}
	
	/**
	 * Runs the query statement, puts the resultset information into List and returns it.
	 * @param conditions Conditions instance.
	 * @param parameters extra Parameters map.
	 * @return List The query results
	 * @exception Exception while executing SQL
	 */
	public List getDataObjects(Conditions conditions, Map parameters) throws Exception {
		if(conditions != null) {
			// skipNullCds is applied to the Conditions before it is turned into SQL. It only takes
			// effect when a parameters map is given.
			if(parameters != null) conditions.setNullConditionSkip("true".equals(parameters.get("skipNullCds")));
			return this.getDataObjects(conditions.toString(), parameters);
		} else {
			return this.getDataObjects((String)null, parameters);
		}
	}

	/**
	 * Runs the query statement, puts the resultset information into List and returns it.
	 * @param condition Query statement in condition
	 * @param parameters extra Parameters map.
	 * @return List The query results
	 * @exception Exception while executing SQL
	 */
	public List getDataObjects(Map condition, Map parameters) throws Exception {
		// DATABASE_TYPE is written into the caller's map, so a map that is passed in is modified.
		if(parameters == null) parameters = new HashMap();
		parameters.put("DATABASE_TYPE",this.dbType);
		String sql = SQLManager.getSelectSQL(table, condition, parameters, maxrows);
		return executeSQLQuery(sql, parameters);
	}

	/**
	 * Runs the query statement, puts the resultset information into List and returns it.
	 * @param sql_where Query statement in SQL where clause
	 * @param parameters extra Parameters map.
	 * @return List The query results
	 * @exception Exception while executing SQL
	 */
	public List getDataObjects(String sql_where, Map parameters) throws Exception {
		if(parameters == null) parameters = new HashMap();
		parameters.put("DATABASE_TYPE",this.dbType);
		String sql = SQLManager.getSelectSQL(table, sql_where, parameters, maxrows);
		return executeSQLQuery(sql, parameters);
	}

	/**
	 * Runs the query statement, puts the resultset information into List and returns it.
	 * @param sql Query statement
	 * @param parameters extra Parameters map.
	 * @return List The query results
	 * @exception Exception while executing SQL
	 */
	public List executeSQLQuery(String sql, Map parameters) throws Exception {
		String getFields = null;
		String orgTypeFields = null;
		String bytesFields = null;
		if(parameters != null){
			getFields = (String)parameters.get("sFields");
			orgTypeFields = (String)parameters.get("orgFields");
			bytesFields = (String)parameters.get("bytesFields");
			// sFields is upper-cased only when field case is insensitive. orgFields and
			// bytesFields are always upper-cased, so case-sensitive mixed-case column names never
			// match them.
			if (getFields != null && !field_case_sensitive) {
				getFields = getFields.toUpperCase();
			}
			if (orgTypeFields != null) {
				orgTypeFields = ("," + orgTypeFields.toUpperCase() + ",").replaceAll("\\s*,\\s*", ",");
			}
			if (bytesFields != null) {
				bytesFields = ("," + bytesFields.toUpperCase() + ",").replaceAll("\\s*,\\s*", ",");
			}
		}

		if(this.encoding) {
			sql = encoder.encodingToDB(sql);
		}

		List list = new DataList();
		// Only a freshly opened connection gets the auto_commit setting. A connection that is
		// already open keeps its current mode.
		if(daoConn.isClosed()) {
			daoConn.openConnection();
			daoConn.setAutoCommit(auto_commit);
		}
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = daoConn.getPreparedStatement(sql);
			LogFactory.log(new StringBuffer("Execute SQL: ").append(sql).toString());
			rs = ps.executeQuery();
			LogFactory.debug(new StringBuffer("Execute SQL: ").append(sql).append(" (OK)").toString());

			String[][] columnInfo = getColumn(rs, parameters);
			String[] colName = columnInfo[0];
			String[] colType = columnInfo[1];
			int cols = colName.length;

			String column = null;
			DataObject obj = null;

			while(rs.next()) {
				obj = (DataObject)do_class.newInstance();
				for(int i = 0; i < cols; i++) {
					column = colName[i];
					//convert the value unless the field keeps its original type
					if (!keep_original_type && (orgTypeFields != null || use_default_do_class) &&
							(orgTypeFields == null || orgTypeFields.indexOf("," + colName[i] + ",") == -1)) {
						// The field lists are upper-cased and held as ",A,B,", so only a whole
						// listed name matches: "ID" does not match "USER_ID".
						if(bytesFields != null && bytesFields.indexOf("," + colName[i] + ",") != -1){
							obj.setValue(column, this.instream2bytes(rs.getBinaryStream(i+1)));
						} else if ("BLOB".equals(colType[i])){
							// A null BLOB or CLOB, or a null string, leaves the key unset on the
							// DataObject rather than storing null.
							Blob blob = rs.getBlob(i+1);
							if (blob != null) {
								obj.setValue(column, this.inStream2String(blob.getBinaryStream()));
							}
						} else if ("CLOB".equals(colType[i])){
							Clob clob = rs.getClob(i+1);
							if (clob != null) {
								// CLOB content is read as text, and it is not passed through the
								// encoder.
								obj.setValue(column, clob.getSubString(1, (int)clob.length()));
							}
						} else {
							String s = rs.getString(i+1);
							if (s != null) {
							    if(this.encoding) {
							        obj.setValue(column, encoder.encodingFromDB(s));
							     } else {
							        obj.setValue(column, s);
							    }
							}
						}
					} else {
						obj.setValue(column, rs.getObject(i+1));
					}
				}
				list.add(obj);
			}
			rs.close();
			ps.close();

			LogFactory.debug(new StringBuffer("put ").append(list.size()).append(" ResultSet to DataObject...OK").toString());
			return list;
		} catch (Exception e) {
			// rs or ps may still be null if the failure came before they were assigned. The null
			// pointer this causes is swallowed here.
			try{rs.close();}catch(Exception ee){}
			try{ps.close();}catch(Exception ee){}
			LogFactory.error(e);
			throw e;
		} finally {
			// When auto_commit is off the connection stays open, so the caller must finish the
			// transaction with commit() or rollback(), which also close it.
			if(this.auto_commit) {
				daoConn.closeConnection();
			}
		}
	}

	/**
	 * Getting column field names, column field types for ResultSet instance
	 * @param rs The java.sql.ResultSet instance
	 * @param parameters extra Parameters map.
	 * @return String[][], The column field names, column field types for ResultSet instance
	 * @exception Exception while executing SQL
	 */
	protected String[][] getColumn(ResultSet rs, Map parameters) throws Exception {
		boolean addTableName = false;
		String addSeqNoMode = null;
		if(parameters !=null){
			addTableName = "true".equals(parameters.get("addTableName"));
			addSeqNoMode = (String)parameters.get("addSeqNo");
		}

		ResultSetMetaData rsMetadata = rs.getMetaData();
		int cols = rsMetadata.getColumnCount();
		String column = null;
		String[] colName = new String[cols];
		String[] colType = new String[cols];
		Map columnMap = new HashMap();

		for(int i = 0; i < cols; i++) {
			if(field_case_sensitive) {
				column = rsMetadata.getColumnName(i+1);
			} else {
				column = rsMetadata.getColumnName(i+1).toUpperCase();
			}
			// When addTableName is set, a duplicate column name gets its table name as a prefix.
			// The earlier column with that name is renamed too, so that neither keeps the bare
			// name. For example, two ID columns become A_ID and B_ID.
			if (addTableName) {
				if(columnMap.containsKey(column)) {
					Integer colPos = (Integer)columnMap.get(column);
					int pos = colPos.intValue();
					colName[pos] = new StringBuffer(String.valueOf(rsMetadata.getTableName(pos+1))).append("_").append(column).toString();
					column = new StringBuffer(String.valueOf(rsMetadata.getTableName(i+1))).append("_").append(column).toString();
				} else {
					columnMap.put(column, new Integer(i));
				}
			} else if ("addSeqNo1".equals(addSeqNoMode) || "addSeqNo2".equals(addSeqNoMode)) {
				if(columnMap.containsKey(column)) {
					int seqInfo[] = (int[])columnMap.get(column);
					if (seqInfo[2] == 0) {
						if ("addSeqNo1".equals(addSeqNoMode)) colName[seqInfo[0]] = new StringBuffer(String.valueOf(column)).append(seqInfo[1]).toString();
						seqInfo[2] = 1;
					}
					seqInfo[1]++;
					column = new StringBuffer(String.valueOf(column)).append(seqInfo[1]).toString();
				} else {
					int[] seqInfo = new int[3];
					seqInfo[0]=i;
					seqInfo[1]=1;
					columnMap.put(column, seqInfo);
				}
			}
			colName[i] = column;
			colType[i] = rsMetadata.getColumnTypeName(i+1).toUpperCase();
		}
		columnMap.clear();
		return new String[][]{colName, colType};
	}

	/**
	 * transfer input stream to bytes.
	 * @param inStream The java.io.InputStream instance
	 * @return byte[], bytes.
	 */
	protected byte[] instream2bytes(InputStream inStream) {
		// A null stream gives null rather than an empty array. A read error is logged, and the
		// bytes read so far are returned.
		if (inStream == null) return null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			int i = -1;
			while ((i = inStream.read()) != -1) {
				baos.write(i);
			}
		} catch (Exception e) {
			LogFactory.error(e);
		}
		return baos.toByteArray();
	}

	/**
	 * transfer input stream to string.
	 * @param inStream The java.io.InputStream instance
	 * @return String The content of the stream
	 */
	protected String inStream2String(InputStream inStream) {
		byte[] bytes = this.instream2bytes(inStream);
		if (bytes != null) {
			// The bytes are decoded with the platform default charset.
			return new String(bytes);
		} else {
			return null;
		}
	}
	/**
	 * Create a com.dalverix.commons.cdao.DataObject and insert into table on the database.<br>
	 * @param data com.dalverix.commons.cdao.DataObject instance
	 * @return boolean create result
	 * @exception Exception while executing SQL
	 */
	public boolean createDataObject(DataObject data) throws Exception {
		List list = new ArrayList();
		list.add(data);
		Map map = new HashMap();
		map.put(table, list);
		int r = createDataObjects(map, false);
		if(r > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Create a List which contains DataObjects and insert into table on the database.<br>
	 * @param dataobjects The List include com.dalverix.commons.cdao.DataObject instances
	 * @return int The number of created row
	 * @exception Exception while executing SQL
	 */
	public int createDataObjects(List dataobjects) throws Exception {
		Map map = new HashMap();
		map.put(table, dataobjects);
		return createDataObjects(map, true);
	}

	/**
	 * Create a List which contains DataObjects and insert into table on the database.<br>
	 * @param dataobjects The List include com.dalverix.commons.cdao.DataObject instances
	 * @param batch Using batch mode or not.
	 * @return int The number of created row
	 * @exception Exception while executing SQL
	 */
	public int createDataObjects(List dataobjects, boolean batch) throws Exception {
		Map map = new HashMap();
		map.put(table, dataobjects);
		return createDataObjects(map, batch);
	}

	/**
	 * Create a Map which contains table names(keys) and Lists of DataObjects(values) and insert into table on the database.<br>
	 * @param tb_objs The Map include table names and com.dalverix.commons.cdao.DataObject instances
	 * @return int The number of created row
	 * @exception Exception while executing SQL
	 */
	public int createDataObjects(Map tb_objs) throws Exception {
		return createDataObjects(tb_objs, true);
	}

	/**
	 * Create a Map which contains table names(keys) and Lists(values) and Lists contain DataObjects, <br>
	 * and insert into table on the database.<br>
	 * @param tb_objs The Map include table names and com.dalverix.commons.cdao.DataObject instances
	 * @param batch Using batch mode or not.
	 * @return int The number of created row
	 * @exception Exception while executing SQL
	 */
	public int createDataObjects(Map tb_objs, boolean batch) throws Exception {
		if(tb_objs == null) {
			// A null map returns -1, while an empty map returns 0.
			return -1;
		}
		boolean closeConn = false;
		Iterator it = tb_objs.keySet().iterator();
		try {
			int totalRow = 0;
			if(daoConn.isClosed()) {
				daoConn.openConnection();
				// Writes open the connection with driver auto-commit off. The auto_commit flag
				// then decides whether this method commits and closes the connection at the end,
				// or leaves both to the caller.
				daoConn.setAutoCommit(false);
			}

			if (this.skip_null_value || this.null_to_string || this.generatedKey) {
				// Batch mode needs one prepared statement shared by every row. With
				// skip_null_value or null_to_string the insert SQL can differ per row, and with
				// generatedKey the keys must be read after each single execute, so these modes
				// always run row by row.
				batch = false;	//因為各種nullValue模式只準備一個sql(prepared statement)，因此不可使用batch模式，只好改用一個個執行
				LogFactory.debug("because one of skip_null_value, null_to_string, generatedKey is true, the batch mode is disabled!");
			}

			while(it.hasNext()) {
				String tbName = (String)it.next();
				LogFactory.debug(new StringBuffer("table: ").append(tbName).toString());
				List dataobjects = (List)tb_objs.get(tbName);
				// A null list for a table is skipped without any error.
				if(dataobjects == null) continue;
				int size = dataobjects.size();
				if(size > 0) {
					PreparedStatement ps = null;
					Object[] keys = null;
					if (batch) {
						DataObject data = null;
						// In batch mode the first object that yields non-null insert SQL fixes
						// both the statement and the key order used to bind every later row. Later
						// objects must therefore carry the same keys in the same order, or their
						// parameters will bind to the wrong columns.
						for(int i = 0; i < size; i++) {
							data = (DataObject)dataobjects.get(i);
							String sql = SQLManager.getInsertSQL(tbName, data, this.skip_null_value, this.null_to_string);
							if (sql != null) {
								keys = data.getKeys();
								ps = daoConn.getPreparedStatement(sql);
								break;
							}
						}

						//如果沒有任何一筆含有item(都沒有value)就跳過該table
						if (keys == null) {
							LogFactory.debug("There is no dataobject has value!");
							continue;
						}
					}

					int tableRowCount = 0;
					DataObject obj = null;
					LogFactory.debug(new StringBuffer("size: ").append(size).toString());
					for(int i = 0; i < size; i++) {
						obj = (DataObject)dataobjects.get(i);
						if(!batch) {
							String sql = SQLManager.getInsertSQL(tbName, obj, this.skip_null_value, this.null_to_string);
							//如果該筆沒有任何一筆含有item(都沒有value)就跳過
							if (sql == null) {
								LogFactory.debug(new StringBuffer().append(i).append("th dataobject has no value, it will be skipped!").toString());
								continue;
							}
							ps = daoConn.getPreparedStatement(sql, this.generatedKey);
							keys = obj.getKeys();
						}

						LogFactory.debug(new StringBuffer("insert dataobject: ").append(obj).toString());
						int idx = 1;
						int length = keys.length;
						// Parameter indexes advance only for values that get bound. Operation
						// values and skipped nulls advance nothing, because SQLManager is expected
						// to have left out their placeholders. The two sides must stay in step.
						for(int j = 0; j < length; j++) {
							Object value = obj.getValue((String)keys[j]);
							if(value !=null && this.encoding && (value instanceof String)) {
								ps.setString(idx++, encoder.encodingToDB((String)value));
							} else if (value instanceof Operation){
								//do nothing
							} else if (value == null && (this.skip_null_value || this.null_to_string)){
								//do nothing
							} else {
								ps.setObject(idx++, value);
							}
						}
						if(batch) {
							ps.addBatch();
						} else {
							tableRowCount += this.executeUpdate(ps);
							if (this.generatedKey) {
								setGeneratedKey(ps, obj);
							}
							ps.close();
						}
					}
					if(batch) {
						int[] rows = ps.executeBatch();
						for(int r = 0;r<rows.length;r++){
							// Each batch result is converted to a row count. SUCCESS_NO_INFO is
							// counted as one row, EXECUTE_FAILED as zero, and any other value is
							// added as it is.
							tableRowCount += ((rows[r]==Statement.SUCCESS_NO_INFO)?1:((rows[r]==Statement.EXECUTE_FAILED)?0:rows[r]));
						}
						ps.close();
					}
					LogFactory.debug(new StringBuffer("insert into ").append(tbName).append(" ").append(tableRowCount).append(" records").toString());
					totalRow += tableRowCount;
				}
			}
			LogFactory.debug("end of while");
			// closeConn is set before commit so the finally block closes the connection even when
			// commit throws.
			if (auto_commit) {
				closeConn = true;
				daoConn.commit();
			}
			LogFactory.debug("end of createDataObject");
			return totalRow;
		} catch (Exception e) {
			LogFactory.error(e);
			// With auto_rollback off the connection is left open and uncommitted after a failure,
			// so the caller has to roll back.
			if (auto_rollback) {
				closeConn = true;
				daoConn.rollback();
			}
			throw e;
		} finally {
			if(closeConn) {
				daoConn.closeConnection();
			}
		}
	}

	/**
	 * According to Conditions's conditions, delete data from database table.<br>
	 * @param conditions Conditions instance
	 * @return int The number of modified row
	 * @exception Exception while executing SQL
	 */
	public int deleteDataObject(Conditions conditions) throws Exception {
		return this.deleteDataObject(conditions.toString());
	}

	/**
	 * According to Map's conditions, delete data from database table.<br>
	 * @param condition The delete condition from SQL statement
	 * @return int The number of modified row
	 * @exception Exception while executing SQL
	 */
	public int deleteDataObject(Map condition) throws Exception {
		String sqlwhere = SQLManager.getSQLWhere(condition, false);
		Map map = new HashMap();
		map.put(table, sqlwhere);
		return deleteDataObjects(map);
	}

	/**
	 * According to the String of SQL statement which contains WHERE clause and other clauses, <br>
	 * delete data from database table.<br>
	 * @param sqlwhere The delete condition from SQL statement
	 * @return int The number of modified row
	 * @exception Exception while executing SQL
	 */
	public int deleteDataObject(String sqlwhere) throws Exception {
		Map map = new HashMap();
		map.put(table, sqlwhere);
		return deleteDataObjects(map);
	}

	/**
	 * According to the Map which contains table names(keys) and WHERE clauses, delete data from table.<br>
	 * @param tb_sqlwhere to be deleted data tables and where clause.
	 * @return int The number of modified row
	 * @exception Exception while executing SQL
	 */
	public int deleteDataObjects(Map tb_sqlwhere) throws Exception {
		if(tb_sqlwhere == null) {
			return -1;
		}
		boolean closeConn = false;
		Iterator it = tb_sqlwhere.keySet().iterator();
		try {
			if(daoConn.isClosed()) {
				daoConn.openConnection();
				daoConn.setAutoCommit(false);
			}
			int rowCount = 0;

			LogFactory.debug("deleteDataObjects()");
			while(it.hasNext()) {
				String tbName = (String)it.next();
				String sql_where = (String)tb_sqlwhere.get(tbName);
				if(sql_where == null) continue;
				String sql = SQLManager.getDeleteSQL(tbName, sql_where);
				if(this.encoding) {
					sql = encoder.encodingToDB(sql);
				}
				PreparedStatement ps = daoConn.getPreparedStatement(sql);
				int rows = this.executeUpdate(ps);
				rowCount += rows;
				LogFactory.debug(new StringBuffer("delete ").append(rows).append(" records from ").append(tbName).toString());
				ps.close();
			}
			if(this.auto_commit) {
				closeConn = true;
				daoConn.commit();
			}
			return rowCount;
		} catch (Exception e) {
			LogFactory.error(e);
			if (auto_rollback) {
				closeConn = true;
				daoConn.rollback();
			}

			throw e;
		} finally{
			if(closeConn) {
				daoConn.closeConnection();
			}
		}
	}

	/**
	 * According to Conditions's conditions, update data to database.<br>
	 * @param dataobject to be updated data.
	 * @param conditions Conditions instance
	 * @return int The number of modified row
	 * @exception Exception while executing SQL
	 */
	public int updateDataObject(DataObject dataobject, Conditions conditions) throws Exception {
		Map tb_obj = new HashMap();
		Map tb_sqlwhere = new HashMap();
		tb_obj.put(table, dataobject);
		tb_sqlwhere.put(table, conditions.toString());
		return updateDataObject(tb_obj,tb_sqlwhere);
	}

	/**
	 * According to Map's conditions, update data to database.<br>
	 * @param dataobject to be updated data.
	 * @param condition WHERE Clause
	 * @return int The number of modified row
	 * @exception Exception while executing SQL
	 */
	public int updateDataObject(DataObject dataobject, Map condition) throws Exception {
		String sql_where = SQLManager.getSQLWhere(condition, false);
		Map tb_obj = new HashMap();
		Map tb_sqlwhere = new HashMap();
		tb_obj.put(table, dataobject);
		tb_sqlwhere.put(table, sql_where);
		return updateDataObject(tb_obj,tb_sqlwhere);
	}

	/**
	 * According to the String of SQL statement which contains WHERE clause and other clauses, <br>
	 * update data to database.<br>
	 * @param dataobject to be updated data.
	 * @param sql_where SQL statement(based on where clause).
	 * @return int The number of modified row.
	 * @exception Exception while executing SQL
	 */
	public int updateDataObject(DataObject dataobject, String sql_where) throws Exception {
		Map tb_obj = new HashMap();
		Map tb_sqlwhere = new HashMap();
		tb_obj.put(table, dataobject);
		tb_sqlwhere.put(table, sql_where);
		return updateDataObject(tb_obj,tb_sqlwhere);
	}

	/**
	 * According to Maps's conditions, update data to database.<br>
	 * @param tb_obj to be updated data.
	 * @param tb_sqlwhere to be updated data tables and WHERE clause.
	 * @return int The number of modified row.
	 * @exception Exception while executing SQL
	 */
	public int updateDataObject(Map tb_obj, Map tb_sqlwhere) throws Exception {
		boolean closeConn = false;
		try {
			int rowCount = 0;
			if(daoConn.isClosed()) {
				daoConn.openConnection();
				daoConn.setAutoCommit(false);
			}
			Iterator it = tb_obj.keySet().iterator();
			while(it.hasNext()) {
				String tbName = (String)it.next();
				DataObject dataobject = (DataObject)tb_obj.get(tbName);
				String sql_where = (String)tb_sqlwhere.get(tbName);
				// A null DataObject for a table throws here. A table that has no entry in
				// tb_sqlwhere is passed to SQLManager with a null where clause.
				Object[] keys = dataobject.getKeys();
				String sql = SQLManager.getUpdateSQL(tbName, sql_where, dataobject, this.skip_null_value, this.null_to_string);

				if (sql == null) {
					LogFactory.debug("dataobject has no value, it will be skipped!");
					continue;
				}
				if(this.encoding) {
					sql = encoder.encodingToDB(sql);
				}

				PreparedStatement ps = daoConn.getPreparedStatement(sql);

				int idx = 1;
				int length = keys.length;
				for(int j = 0; j < length; j++) {
					Object value = dataobject.getValue((String)keys[j]);
					if(this.encoding && value != null && (value instanceof String)) {
						LogFactory.debug(new StringBuffer().append(keys[j]).append(": ").append(value).toString());
						LogFactory.debug(new StringBuffer("after encoding: ").append(encoder.encodingToDB((String)value)).toString());
						ps.setString(idx++, encoder.encodingToDB((String)value));
					} else if (value instanceof Operation){
						//do nothing
					} else {
						LogFactory.debug(new StringBuffer().append(keys[j]).append(": ").append(value).toString());
						if (value == null && (this.skip_null_value || this.null_to_string)) {
							//do nothing
						} else {
							ps.setObject(idx++, value);
						}
					}
				}
				int n = this.executeUpdate(ps);
				rowCount += n;
				LogFactory.debug(new StringBuffer("update ").append(tbName).append(" ").append(n).append(" records").toString());
				ps.close();
			}
			if (this.auto_commit) {
				closeConn = true;
				daoConn.commit();
			}
			return rowCount;
		} catch (Exception e) {
			LogFactory.error(e);
			if (auto_rollback) {
				closeConn = true;
				daoConn.rollback();
			}
			throw e;
		} finally {
			if(closeConn) {
				daoConn.closeConnection();
			}
		}
	}

	/**
	 * Executes SQL statement on the database.<br>
	 * @param sql The String of SQL statement.
	 * @return the number of records that were affected by the query statement.
	 * @exception Exception while executing SQL
	 */
	public int executeSQLUpdate(String sql) throws Exception {
		boolean closeConn = false;
		try {
			if(daoConn.isClosed()) {
				daoConn.openConnection();
				daoConn.setAutoCommit(false);
			}
			int n = 0;
			PreparedStatement ps = daoConn.getPreparedStatement(sql);
			n = this.executeUpdate(ps);
			ps.close();
			if(this.auto_commit) {
				closeConn = true;
				daoConn.commit();
			}
			return n;
		} catch (Exception e) {
			LogFactory.error(e);
			if (auto_rollback) {
				closeConn = true;
				daoConn.rollback();
			}
			throw e;
		} finally {
			if(closeConn) {
				daoConn.closeConnection();
			}
		}
	}

	private int executeUpdate(PreparedStatement ps) throws Exception {
		// execute() is used so statements that return results are tolerated. In that case
		// getUpdateCount gives -1, and that value is added to the callers' totals.
		boolean hasMoreResultSet = ps.execute();
		if(hasMoreResultSet) {
			LogFactory.log("executeUpdate() has more result set! the update count will be -1!");
		}
		return ps.getUpdateCount();
	}

	private void setGeneratedKey(PreparedStatement ps, DataObject obj) throws Exception {
		ResultSet gKeys = ps.getGeneratedKeys();
		// Only the first column of the first generated-key row is stored. When the driver returns
		// no rows, the object is left unchanged.
		if (gKeys.next()) {
			obj.setValue(this.generatedKeyName, gKeys.getObject(1));
		}
	}
}
