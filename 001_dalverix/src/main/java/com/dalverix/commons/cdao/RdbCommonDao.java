package com.dalverix.commons.cdao;

import com.dalverix.commons.cdao.util.ClassFactory;
import com.dalverix.commons.cdao.util.LogFactory;
import com.dalverix.commons.util.EncodingTransformer;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class RdbCommonDao implements CommonDao {

    protected DaoConnection daoConn;

    protected String table;

    protected String maxrows;

    protected String dbType;

    protected String domain;

    protected boolean use_default_do_class = true;

    protected Class do_class;

    protected boolean auto_commit = true;

    protected boolean auto_rollback = true;

    protected boolean encoding = false;

    protected boolean skip_null_value = false;

    protected boolean keep_original_type = false;
    
    protected boolean null_to_string = false;

    protected EncodingTransformer encoder = null;

    //預設區分大小寫
    protected boolean field_case_sensitive = true;

    /**
     * 初始化
     */
    public void init(DaoConnection conn, String table, Properties prop) {
        String enc, fromDb, toDb, skip_null, to_string;

        try {
            daoConn = conn;
            this.table = table;

            maxrows = null;
            enc = prop.getProperty("ENABLE_ENCODING");
            fromDb = prop.getProperty("ENCODING_FROM_DB");
            toDb = prop.getProperty("ENCODING_TO_DB");

            dbType = prop.getProperty("DATABASE_TYPE");
            domain = prop.getProperty("DAO_DOMAIN");

            skip_null = prop.getProperty("SKIP_NULL_VALUE");
            to_string = prop.getProperty("NULL_TO_STRING");

            LogFactory.debug("Database type: " + dbType);

            if ("true".equals(enc) && fromDb != null && toDb != null) {
                this.encoding = true;
                this.encoder = new EncodingTransformer(fromDb, toDb);
                LogFactory.debug("encoding: fromDb " + fromDb + ", toDb " + toDb);
            } else {
                this.encoding = false;
            }

            this.skip_null_value = "true".equals(skip_null);
            LogFactory.debug("skip_null_value: " + skip_null_value);

            this.null_to_string = "true".equals(to_string);
            LogFactory.debug("null_to_string: " + this.null_to_string);

            String keepOrig = prop.getProperty("KEEP_ORIGINAL_TYPE");
            this.keep_original_type =  "true".equals(keepOrig);

            //預設DO
            do_class = ClassFactory.getClass("com.dalverix.commons.cdao.DataObject");
        } catch (Exception e) {
            LogFactory.error(e);
        }
    }

    /**
     * 設定TABLE NAME(僅限於此CommonDao對應之Table)
     */
    public void setTable(String table) {
        this.table = table;
    }

    /**
     * 取得TABLE NAME
     */
    public String getTable() {
        return this.table;
    }

    /**
     * 取得DOMAIN
     */
    public String getDomain() {
        return this.domain;
    }

    /**
     * 設定最大筆數
     */
    public void setMaxRows(int max_rows) {
        if (max_rows > -1) {
            maxrows = Integer.toString(max_rows);
        } else {
            maxrows = null;
        }
    }

    /**
     * 取得最大筆數
     */
    public int getMaxRows() {
        if (maxrows != null) {
            return Integer.parseInt(maxrows);
        } else {
            return -1;
        }
    }

    /**
     * 設定TIMEOUT (Seconds)
     */
    public void setTimeout(int time) {
        this.daoConn.setTimeout(time);
    }

    /**
     * 取得目前TIMEOUT (Seconds)
     */
    public int getTimeout() {
        return daoConn.getTimeout();
    }

    /**
     * 當設為true時，每次呼叫此DAO取得或更新資料時，則此DAO自動執行Commit<br>
     * 對於getDataObjects()則是在執行動作後立即關閉Connection<br>
     * 預設: true (即每次都做Commit)
     */
    public void setAutoCommit(boolean auto_commit) {
        this.auto_commit = auto_commit;
    }

    /**
     * 取得目前AutoCommit狀態
     */
    public boolean isAutoCommit() {
        return this.auto_commit;
    }

    /**
     * 當設為true時，當執行資料新增/修改/刪除時發生Exception，則此DAO自動執行Rollback<br>
     * 預設: true (即有Exception則做Rollback)
     */
    public void setAutoRollback(boolean auto_rollback) {
        this.auto_rollback = auto_rollback;
    }

    /**
     * 取得目前AutoRollback狀態
     */
    public boolean isAutoRollback() {
        return this.auto_rollback;
    }

    /**
     * 執行Commit(僅在AutoCommit=false時適用)
     */
    public void commit() throws Exception {
        if (!daoConn.isClosed()) {
            try {
                daoConn.commit();
            } catch (SQLException e) {
                LogFactory.error(e);
                daoConn.rollback();
                throw e;
            } finally {
                daoConn.closeConnection();
            }
        }
    }

    /**
     * 執行Rollback(僅在AutoRollback=false時適用)
     */
    public void rollback() throws Exception {
        if (!daoConn.isClosed()) {
            try {
                daoConn.rollback();
            } catch (Exception e) {
                LogFactory.error(e);
                throw e;
            } finally {
                daoConn.closeConnection();
            }
        }
    }

    /**
     * 設定要使用的DataObject class
     * @param class_name
     */
    public void setDataObjectClass(String class_name) {
        do_class = ClassFactory.getClass(class_name);
        if (do_class == null) {
            LogFactory.log("setDataObjectClass "+class_name+ " fault!");
            do_class = ClassFactory.getClass("com.dalverix.commons.cdao.DataObject");
            use_default_do_class = true;
        } else {
            if ("com.dalverix.commons.cdao.DataObject".equals(class_name) 
                || "com.dalverix.commons.cdao.InsensitiveDO".equals(class_name) 
                || "com.dalverix.commons.cdao.XDataObject".equals(class_name)) {
                use_default_do_class = true;
            } else {
                use_default_do_class = false;
            }
        }
        LogFactory.debug("use_default_do_class: " + use_default_do_class);
    }

    /**
     * 取得正在使用的DataObject class
     */
    public String getDataObjectClass() {
        if (do_class == null) {
            return null;
        } else {
            return do_class.getName();
        }
    }

    /**
     * 取得DataObject,以條件物件查詢
     * @return   回傳 DataObject物件List
     */
    public List getDataObjects(Conditions conditions, Map parameters) throws Exception {
        if (conditions != null) {
            if (parameters != null) {
                conditions.setNullConditionSkip( "true".equals(parameters.get("skipNullCds")) );
            }
            return getDataObjects(conditions.toString(), parameters);
        } else {
            return getDataObjects((String) null, parameters);
        }
    }

    /**
     * 取得DataObject,以Map查詢條件查詢
     * @return   回傳 DataObject物件List
     */
    public List getDataObjects(Map condition, Map parameters) throws Exception {

        if (parameters == null) {
            parameters = new HashMap();
        }
        parameters.put("DATABASE_TYPE", dbType);

        String sql = SQLManager.getSelectSQL(table, condition, parameters, maxrows);
        return executeSQLQuery(sql, parameters);
    }

    /**
     * 取得DataObject,以SQL WHERE查詢條件查詢
     * @return   回傳 DataObject物件List
     */
    public List getDataObjects(String sql_where, Map parameters) throws Exception {

        if (parameters == null) {
            parameters = new HashMap();
        }
        parameters.put("DATABASE_TYPE", dbType);

        String sql = SQLManager.getSelectSQL(table, sql_where, parameters, maxrows);
        return executeSQLQuery(sql.toString(), parameters);
    }

    /**
     * 取得DataObject,以SQL WHERE查詢條件綜合查詢(可關連兩個以上Table)
     * @param sql    SQL查詢語法
     * @param parameters Map格式, 可存放其它參數
     * @return   回傳DataObject物件List
     */
    public List executeSQLQuery(String sql, Map parameters) throws Exception {

        String str;
        String getFields = null;
        String orgTypeFields = null;
        String bytesFields = null;

        if (parameters != null) {
            getFields = (String)parameters.get("sFields");
            orgTypeFields = (String)parameters.get("orgFields");
            bytesFields = (String)parameters.get("bytesFields");
            if (getFields != null && !this.field_case_sensitive) {
                getFields = getFields.toUpperCase();
            }
            if (orgTypeFields != null) {
                orgTypeFields = orgTypeFields.toUpperCase();
            }
            if (bytesFields != null) {
                bytesFields = bytesFields.toUpperCase();
            }
        }

        if (this.encoding) {
            sql = encoder.encodingToDB(sql);
        }

        List list = new DataList();

        if (daoConn.isClosed()) {
            daoConn.openConnection();
            daoConn.setAutoCommit(this.auto_commit);
        }

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = daoConn.getPreparedStatement(sql);
            LogFactory.log("Execute SQL: " + sql);
            rs = ps.executeQuery();

            LogFactory.debug("Execute SQL: " + sql + " (OK)");

            String[][] columnInfo = getColumn(rs, parameters);
            String[] colName = columnInfo[0];
            String[] colType = columnInfo[1];

            //將資料讀到DataList中
            int cols = colName.length;
            String column = null;
            Object columnData;
            DataObject obj = null;
            java.io.InputStream inStream;

            while (rs.next()) {
                obj = (DataObject) this.do_class.newInstance();

                for (int i=0; i<cols; i++) {
                    column = colName[i];
                    //未設定維持原始型態, 且(有orgTypeFields或使用預設do_class), 且此欄位不在orgTypeFields之欄位清單內時, 轉成String
                    if (!this.keep_original_type && ((orgTypeFields != null || this.use_default_do_class) && (orgTypeFields==null || orgTypeFields.indexOf(colName[i])==-1))) {
                        if (bytesFields !=null && bytesFields.indexOf(colName[i])!=-1) {
                            //Binary data
                            inStream = rs.getBinaryStream(i+1);
                            columnData = instream2bytes(inStream);
                            obj.setValue(column, columnData);
                        } else if ("BLOB".equals(colType[i])) {
                            //Blob data
                            Blob b = rs.getBlob(i+1);
                            if (b != null) {
                                inStream = b.getBinaryStream();
                                columnData = inStream2String(inStream);
                                obj.setValue(column, columnData);
                            }
                        } else if ("CLOB".equals(colType[i])) {
                            //Clob data
                            Clob c = rs.getClob(i+1);
                            if (c != null) {
                                inStream = c.getAsciiStream();
                                columnData = inStream2String(inStream);                                
                                obj.setValue(column, columnData);
                            }
                        } else {
                            //一般欄位(即成String)
                            str = rs.getString(i+1);
                            if (str != null){
                                if (this.encoding) {
                                    obj.setValue(column, encoder.encodingFromDB(str));
                                } else {
                                    obj.setValue(column, str);
                                }
                            }
                        }
                    } else {
                        //此欄位維持原始型態, 不轉成String. 
                        obj.setValue(column, rs.getObject(i+1));
                    }
                }
                list.add(obj);
            }

            rs.close();
            ps.close();

            LogFactory.debug("put " + list.size() + " ResultSet to DataObject...OK");

        } catch (Exception e) {
            try {
                rs.close();
            } catch (Exception rse) {}
            try {
                ps.close();
            } catch (Exception pse) {}
            LogFactory.error(e);
            throw e;
        } finally {
            if (this.auto_commit) {
                daoConn.closeConnection();
            }
        }
        return list;
    }

    /**
     * 利用ResultSet取得欄位清單
     */
    protected String[][] getColumn(ResultSet rs, Map parameters) throws Exception {

        boolean addTableName = false;
        String addSeqNoMode = null;
        if (parameters != null) {
            addTableName = "true".equals( parameters.get("addTableName") );
            addSeqNoMode = (String)parameters.get("addSeqNo");
        }

        ResultSetMetaData rsMetadata = rs.getMetaData();
        int cols = rsMetadata.getColumnCount();
        //依欄位資料型態存取資料
        String column = null;
        String[] colName = new String[cols];
        String[] colType = new String[cols];

        //取出欄位清單 (註：重覆的欄位要加上 <TABLE> 的前置字或 <SEQ> 編號)
        int[] b;
        Map columnMap = new HashMap();
        Integer colPos;
        for (int i=0; i<cols; i++) {
            if (this.field_case_sensitive) {
                column = rsMetadata.getColumnName(i + 1);
            } else {
                column = rsMetadata.getColumnName(i + 1).toUpperCase();
            }
            //重覆的欄名要加Table的前置字
            if (addTableName) {
                if (columnMap.containsKey(column)) {
                    colPos = (Integer)columnMap.get(column);
                    int pos = colPos.intValue();
                    colName[pos] = rsMetadata.getTableName(pos+1)+"_"+column;
                    column = rsMetadata.getTableName(i+1)+"_"+column;
                } else {
                    columnMap.put(column, new Integer(i));
                }

                //重覆的欄名要加SEQ編號
            } else if ("addSeqNo1".equals(addSeqNoMode) || "addSeqNo2".equals(addSeqNoMode)) {
                if (columnMap.containsKey(column)) {
                    b = (int[])columnMap.get(column);
                    if (b[2]==0) {
                        if ("addSeqNo1".equals(addSeqNoMode)) {
                            //第一個欄位名亦要從1開始編號
                            colName[b[0]] = column+b[1];
                        }
                        b[2] = 1;
                    }

                    b[1]++;
                    column = column+b[1];
                } else {
                    b = new int[]{ i, 1, 0 };
                    columnMap.put(column, b);
                }
            }

            colName[i] = column;
            colType[i] = rsMetadata.getColumnTypeName(i + 1).toUpperCase();
        }
        columnMap.clear();
        return new String[][] {colName, colType};
    }

    /**
     * 把 InputStream 轉成byte[]
     */
    protected byte[] instream2bytes(java.io.InputStream inStream) {
        if (inStream == null)
            return null;

        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();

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
     * 把 InputStream 轉成String
     */
    protected String inStream2String(java.io.InputStream inStream) {
        byte[] b = instream2bytes(inStream);
        if (b != null) {
            return new String(b);
        } else {
            return null;
        }
    }

    /**
     * 新增一筆DataObject
     */
    public boolean createDataObject(DataObject data) throws Exception {
        List list = new ArrayList();
        list.add(data);
        Map map = new HashMap();
        map.put(this.table, list);
        int r = createDataObjects(map, false);
        if (r>0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 新增DataObjects<br>
     * 利用Batch mode執行
     */
    public int createDataObjects(List dataobjects) throws Exception {
        Map map = new HashMap();
        map.put(this.table, dataobjects);
        return createDataObjects(map, true);
    }

    /**
     * 新增DataObjects<br>
     * @param batch 是否要使用Batch mode
     */
    public int createDataObjects(List dataobjects, boolean batch) throws Exception {
        Map map = new HashMap();
        map.put(this.table, dataobjects);
        return createDataObjects(map, batch);
    }

    /**
     * 新增多個不同Table之DataObjects<br>
     * 利用Batch mode執行
     */
    public int createDataObjects(Map tb_objs) throws Exception {
        return createDataObjects(tb_objs, true);
    }

    /**
     * 新增多個不同Table之DataObjects<br>
     * @param batch 是否要使用Batch mode
     */
    public int createDataObjects(Map tb_objs, boolean batch) throws Exception {
        if (tb_objs==null) {
            return -1;
        }

        boolean closeConn=false;
        Iterator it = tb_objs.keySet().iterator();

        try {
            String tbName, sql;
            DataObject data, obj;
            List dataobjects;
            PreparedStatement ps=null;
            Object[] keys=null;
            Object value;
            int size;
            int r[];
            int rows;
            int rowCount=0;
            int idx;
            int totalRow=0;

            if (daoConn.isClosed()) {
                daoConn.openConnection();
                daoConn.setAutoCommit(false);
            }

            if (this.skip_null_value || this.null_to_string) {
                //係因Null=skip或Null=Null字串, 每一筆之SQL可能不同, 故不適用Batch
                batch = false;
                LogFactory.debug("because one of skip_null_value or null_to_string is true, the batch mode is disabled!");
            }
            
            while(it.hasNext()) {

                tbName = (String)it.next();
                LogFactory.debug("table: "+tbName);

                dataobjects = (List)tb_objs.get(tbName);
                if (dataobjects==null) {
                    continue;
                }
                size = dataobjects.size();

                if (size>0) {
                    ps = null;
                    keys = null;

                    /*  若Batch=true, 則
                        a. 須先視每一筆之組SQL結果, 取其一為DataObject及SQL儲存格式來源 (不要用無內容之DO, 有可能找不到dataobject key fields)
                        b, 取得最後使用之PrepareStatement
                        c. 最後Execute
                    */
                    if (batch) {
                        data = null;
                        for(int i=0; i<size; i++) {
                            data = (DataObject)dataobjects.get(i);
                            sql = SQLManager.getInsertSQL(tbName, data, this.skip_null_value, this.null_to_string);
                            if (sql != null) {
                                //從有資料之DataObject取得keys
                                keys = data.getKeys();
                                ps = daoConn.getPreparedStatement(sql);
                                break;
                            }
                        }
                        if (keys == null) {
                            LogFactory.debug("There is no dataobject has value!");
                            return 0;
                        }
                    }

                    rowCount = 0;
                    obj = null;
                    LogFactory.debug("size: "+size);
                    for(int i=0; i<size; i++) {

                        obj = (DataObject)dataobjects.get(i);

                        //當沒有在前面就產生PrepareStatement時, 在此要檢查dataobject及產生PrepareStatement
                        if (!batch) {
                            sql = SQLManager.getInsertSQL(tbName, obj, this.skip_null_value, this.null_to_string);
                            if (sql==null) {
                                LogFactory.debug(i+"th dataobject has no value, it will be skipped!");
                                continue;
                            }
                            
                            ps = daoConn.getPreparedStatement(sql);
                            //從有資料之DataObject取得Keys
                            keys = obj.getKeys();
                        }

                        LogFactory.debug("insert dataobject: "+ obj);
                        
                        // 因 skip_null問題, 一直考慮要不要改用 PrepareStatement 的 setNull 
                        idx = 1;
                        for(int j=0; j<keys.length; j++) {
                            value = obj.getValue((String)keys[j]);

                            if (value == null || value instanceof String) {
                                if (this.encoding && value instanceof String) {
                                    ps.setString(idx++, encoder.encodingToDB((String)value));
                                } else if (this.skip_null_value || this.null_to_string) {
                                    if (value!=null) {
                                        ps.setObject(idx++, value);
                                    }
                                } else {
                                    ps.setObject(idx++, value);
                                }
                            } else if (value instanceof Operation) {
                                // 由於產生 insert sql 時, 已先將 value java.lang.Object 執行 insert sql 了, 故 ps 不能帶此 value
                            } else if (this.skip_null_value || this.null_to_string) {
                                if (value!=null) {
                                    ps.setObject(idx++, value);
                                }
                            } else {
                                ps.setObject(idx++, value);
                            }
                        }

                        if (batch) {
                            //存入batch
                            ps.addBatch();
                        } else {
                            //沒有啟用Batch mode, 則直接執行之
                            rows = executeUpdate(ps);
                            rowCount = rowCount + rows;
                            ps.close();
                        }
                    }

                    if (batch) {
                        //已啟用Batch mode, 則直接在PrepareStatement放入資料後Execute
                        r = ps.executeBatch();
                        rows = r.length;
                        for (int i=0; i<rows; i++) {
                            //回傳-2 (SUCCESS_NO_INFO) 視為1筆
                            if (r[i] == -2) {
                                r[i] = 1;
                                //回傳-3 (EXECUTE_FAILED) 視為0筆
                            } else if (r[i] == -3) {
                                r[i] = 0;
                            }
                            rowCount = rowCount + r[i];
                        }
                        ps.close();
                    }

                    LogFactory.debug("insert into " + tbName + " " + rowCount + " records");
                    //最後統計所有Table之動作筆數
                    totalRow = totalRow + rowCount;
                }
            }
            LogFactory.debug("end of while");

            if (this.auto_commit) {
                closeConn = true;
                daoConn.commit();
            }

            LogFactory.debug("end of createDataObject");
            return totalRow;

        } catch (Exception e) {
            LogFactory.error(e);
            if (this.auto_rollback) {
                closeConn = true;
                daoConn.rollback();
            }
            throw e;
        } finally {
            if (closeConn) {
                daoConn.closeConnection();
            }
        }
    }

    /**
     * 刪除DataObjects
     * @param    conditions  查詢條件
     */
    public int deleteDataObject(Conditions conditions) throws Exception {
        return deleteDataObject(conditions.toString());
    }

    /**
     * 刪除DataObjects
     * @param    condition  查詢條件
     * @return   回傳成功刪除之筆數
     */
    public int deleteDataObject(Map condition) throws Exception {
        Map map;
        String sql_where;

        sql_where = SQLManager.getSQLWhere(condition, false);

        map = new HashMap();
        map.put(this.table, sql_where);

        return deleteDataObjects(map);
    }

    /**
     * 刪除DataObjects
     * @param    sqlwhere  SQL Where語法
     * @return   回傳成功刪除之筆數
     */
    public int deleteDataObject(String sqlwhere) throws Exception {
        Map map;
        map = new HashMap();
        map.put(this.table, sqlwhere);

        return deleteDataObjects(map);
    }

    /**
     * 刪除多個不同Table之DataObjects
     * @param    tb_sqlwhere  Map格式, 存放每個Table之查詢條件
     * @return   回傳成功刪除之筆數
     */
    public int deleteDataObjects(Map tb_sqlwhere) throws Exception {
        if (tb_sqlwhere == null) {
            return -1;
        }
        boolean closeConn=false;

        Iterator it = tb_sqlwhere.keySet().iterator();

        try {
            String tbName, sql_where, sql;
            PreparedStatement ps;
            int rowCount = 0;
            int rows;

            if (daoConn.isClosed()) {
                daoConn.openConnection();
                daoConn.setAutoCommit(false);
            }

            LogFactory.debug("deleteDataObjects()");
            while(it.hasNext()) {

                tbName= (String)it.next();

                sql_where = (String)tb_sqlwhere.get(tbName);
                if (sql_where==null) {
                    continue;
                }

                sql = SQLManager.getDeleteSQL(tbName, sql_where);
                if (this.encoding) {
                    sql = encoder.encodingToDB(sql);
                }

                ps = daoConn.getPreparedStatement(sql);
                rows = executeUpdate(ps);

                rowCount = rowCount + rows;
                LogFactory.debug("delete " + rows + " records from " + tbName);

                ps.close();
            }

            if (this.auto_commit) {
                closeConn = true;
                daoConn.commit();
            }

            return rowCount;

        } catch (Exception e) {
            LogFactory.error(e);
            if (this.auto_rollback) {
                closeConn = true;
                daoConn.rollback();
            }
            throw e;
        } finally {
            if (closeConn) {
                daoConn.closeConnection();
            }
        }
    }

    /**
     * 修改DataObjects,以條件物件查詢符合之資料
     * @param dataobject    DataObject物件
     * @param conditions  條件物件
     * @return   回傳成功修改之筆數
     */
    public int updateDataObject(DataObject dataobject, Conditions conditions) throws Exception {

        Map tb_obj = new HashMap();
        Map tb_sqlwhere = new HashMap();

        tb_obj.put(this.table, dataobject);
        tb_sqlwhere.put(this.table, conditions.toString());

        return updateDataObject(tb_obj, tb_sqlwhere);
    }

    /**
     * 修改DataObjects,以Map查詢條件來查詢符合之資料
     * @param dataobject    DataObject物件
     * @param condition  存放查詢條件的Map物件
     * @return   回傳成功修改之筆數
     */
    public int updateDataObject(DataObject dataobject, Map condition) throws Exception {

        Map tb_obj = new HashMap();
        Map tb_sqlwhere = new HashMap();
        String sql_where;

        sql_where = SQLManager.getSQLWhere(condition, false);

        tb_obj.put(this.table, dataobject);
        tb_sqlwhere.put(this.table, sql_where);

        return updateDataObject(tb_obj, tb_sqlwhere);
    }

    /**
     * 修改DataObjects
     * @param dataobject    DataObject物件
     * @param sql_where     SQL Where語法
     * @return   回傳成功異動之筆數
     */
    public int updateDataObject(DataObject dataobject, String sql_where) throws Exception {
        Map tb_obj = new HashMap();
        Map tb_sqlwhere = new HashMap();

        tb_obj.put(this.table, dataobject);
        tb_sqlwhere.put(this.table, sql_where);

        return updateDataObject(tb_obj, tb_sqlwhere);
    }

    /**
     * 修改多個不同Table之DataObjects
     * @param tb_obj     DataObject物件
     * @param tb_sqlwhere     SQL Where語法
     * @return   回傳成功異動之筆數
     */
    public int updateDataObject(Map tb_obj, Map tb_sqlwhere) throws Exception {

        boolean closeConn=false;

        try {
            String tbName, sql, sql_where;
            Object value;
            PreparedStatement ps;
            DataObject dataobject;
            int rowCount=0;
            Object[] keys;
            int len;
            int idx;
            int n;

            if (daoConn.isClosed()) {
                daoConn.openConnection();
                daoConn.setAutoCommit(false);
            }

            Iterator it = tb_obj.keySet().iterator();
            while(it.hasNext()) {

                tbName = (String)it.next();
                dataobject = (DataObject)tb_obj.get(tbName);
                sql_where = (String)tb_sqlwhere.get(tbName);

                keys = dataobject.getKeys();
                sql = SQLManager.getUpdateSQL(tbName, sql_where, dataobject, this.skip_null_value, this.null_to_string);
                if (sql==null) {
                    LogFactory.debug("dataobject has no value, it will be skipped!");
                    continue;
                }

                if (this.encoding) {
                    sql = encoder.encodingToDB(sql);
                }
                ps = daoConn.getPreparedStatement(sql);

                //從有資料之DataObject取得Keys
                len = keys.length;

                // 因 skip_null問題, 是否要改用 PrepareStatement 的 setNull 
                idx = 1;
                for(int j=0; j<len; j++) {
                    value = dataobject.getValue((String)keys[j]);
                    if (this.encoding && value != null && value instanceof String) {
                        LogFactory.debug(keys[j]+": "+value);
                        LogFactory.debug("after encoding: " + encoder.encodingToDB((String)value));
                        ps.setString(idx++, encoder.encodingToDB((String)value));
                    } else if (value instanceof Operation) {
                        // 由於產生 update sql 時, 已先將 value java.lang.Object 執行 update sql 了, 故 ps 不能帶此 value
                    } else {
                        LogFactory.debug(keys[j]+": "+value);
                        if (value != null || (!this.skip_null_value && !this.null_to_string)) {
                            ps.setObject(idx++, value);
                        }
                    }
                }

                n = executeUpdate(ps);
                rowCount += n;

                LogFactory.debug("update " + tbName + " " + n + " records");
                ps.close();
            }

            if (this.auto_commit) {
                closeConn = true;
                daoConn.commit();
            }

            return rowCount;
        } catch (Exception e) {
            LogFactory.error(e);
            if (this.auto_rollback) {
                closeConn = true;
                daoConn.rollback();
            }
            throw e;
        } finally {
            if (closeConn) {
                daoConn.closeConnection();
            }
        }
    }

    /**
     * 執行SQL更新語法
     * @param sql 要進行之SQL語法
     * @return   回傳成功執行之筆數
     */
    public int executeSQLUpdate(String sql) throws Exception {
        boolean closeConn=false;
        int n;

        try {
            if (daoConn.isClosed()) {
                daoConn.openConnection();
                daoConn.setAutoCommit(false);
            }

            PreparedStatement ps = daoConn.getPreparedStatement(sql);
            n = executeUpdate(ps);
            ps.close();

            if (this.auto_commit) {
                closeConn = true;
                daoConn.commit();
            }

            return n;
        } catch (Exception e) {
            LogFactory.error(e);
            if (this.auto_rollback) {
                closeConn = true;
                daoConn.rollback();
            }
            throw e;
        } finally {
            if (closeConn) {
                daoConn.closeConnection();
            }
        }
    }

    /* 執行 PreparedStatement 的 executeUpdate
     * 先以 execute()判斷是否可能有更多的 ResultSet, 有的話, 印出警告訊息
     * 最後傳回重要的 getUpdateCount()
     */
    private int executeUpdate(PreparedStatement ps) throws Exception {
        boolean hasMoreResultSet = ps.execute();
        if (hasMoreResultSet) {
            LogFactory.log("executeUpdate() has more result set! the update count will be -1!");
        }
        return ps.getUpdateCount();
    }

}
