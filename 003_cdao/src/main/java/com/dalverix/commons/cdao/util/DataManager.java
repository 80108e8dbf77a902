/*
 * Forwards data calls to a CommonDao for one configured table and turns exceptions into short
 * user-facing messages. Each data method asks the shared factory for a dao using the current table
 * and encoding values, so changing those public static fields affects every later call. Exceptions
 * from the dao propagate unchanged; getExceptionMsg is a separate step for presenting them.
 */
package com.dalverix.commons.cdao.util;

import com.dalverix.commons.cdao.CommonDao;
import com.dalverix.commons.cdao.DAOFactory;
import com.dalverix.commons.cdao.DaoConfig;
import com.dalverix.commons.cdao.DataObject;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

class DataManager {

    /**
     * Built once at class load from the DaoConfig singleton.
     */
    public static DAOFactory factory = new DAOFactory(DaoConfig.getInstance());
    public static String table = "userdata";
    public static boolean encoding = false;

    /**
     * Each overload passes its arguments straight through, so filtering is whatever CommonDao does
     * for the Map or String form.
     */
    public static List getDataObjects(Map map, Map parameters) throws Exception {
        CommonDao dao = factory.getCommonDao(table, encoding);
        return dao.getDataObjects(map, parameters);
    }

    public static List getDataObjects(String sql_where, Map parameters) throws Exception {
        CommonDao dao = factory.getCommonDao(table, encoding);
        return dao.getDataObjects(sql_where, parameters);
    }

    public static boolean createDataObject(DataObject data) throws Exception {
        CommonDao dao = factory.getCommonDao(table, encoding);
        return dao.createDataObject(data);
    }

    public static int createDataObjects(List dataobjects) throws Exception {
        CommonDao dao = factory.getCommonDao(table, encoding);
        return dao.createDataObjects(dataobjects);
    }

    public static int createDataObjects(Map tb_objs) throws Exception {
        CommonDao dao = factory.getCommonDao(table, encoding);
        return dao.createDataObjects(tb_objs);
    }

    public static int deleteDataObject(Map condition) throws Exception {
        CommonDao dao = factory.getCommonDao(table, encoding);
        return dao.deleteDataObject(condition);
    }

    public static int deleteDataObject(String sqlwhere) throws Exception {
        CommonDao dao = factory.getCommonDao(table, encoding);
        return dao.deleteDataObject(sqlwhere);
    }

    public static int deleteDataObjects(Map tb_sqlwhere) throws Exception {
        CommonDao dao = factory.getCommonDao(table, encoding);
        return dao.deleteDataObjects(tb_sqlwhere);
    }

    public static int updateDataObject(DataObject dataobject, Map condition) throws Exception {
        CommonDao dao = factory.getCommonDao(table, encoding);
        return dao.updateDataObject(dataobject, condition);
    }

    public static int updateDataObject(DataObject dataobject, String sql_where) throws Exception {
        CommonDao dao = factory.getCommonDao(table, encoding);
        return dao.updateDataObject(dataobject, sql_where);
    }

    /**
     * 自動轉換錯誤訊息為人看得懂的文字
     */
    public static String getExceptionMsg(Exception e) {
        // A null message yields null, not a generic text.
        String exceptionDesc = e.getMessage();
        if (exceptionDesc != null) {
            // Checked first because ORA-01013 also contains "ORA-" and would otherwise get the
            // database-error text.
            if (exceptionDesc.indexOf("ORA-01013") > -1) {
                // A missing or non-numeric QUERY_TIMEOUT counts as -1.
                int timeout = StrTools.Str2Int(DaoConfig.getInstance().getProperty("QUERY_TIMEOUT"));
                // A QUERY_TIMEOUT of "30" puts 30 seconds in the message; "0" and missing or
                // unparsable values get the text without a number.
                if (timeout > 0) {
                    return "執行查詢逾時(大於" + timeout + "秒), 請縮小查詢範圍!";
                } else {
                    return "執行查詢逾時, 請縮小查詢範圍!";
                }

            } else if (e instanceof SQLException ||
                       exceptionDesc.indexOf("ORA-") > -1) {
                return "資料庫錯誤!";
            } else {
                return "程式執行錯誤, 請洽程式人員!";
            }
        } else {
            return null;
        }
    }


}
