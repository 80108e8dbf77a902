package com.dalverix.commons.cdao;

import com.dalverix.commons.cdao.util.LogFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * CommonDao 實作分頁功能，可依所設定之每頁資料筆數取得各分頁資料。
 * </p>
 */

public class PageDao implements Serializable {
    /**
     * Serializable ID
     */
    private static final long serialVersionUID = -7484624070093698492L;

    /** CommonDao 實體 */
    private CommonDao dao = null;

    /** 查詢條件 */
    private String sql_where = null;

    /** 計算全部資料筆數之 SQL */
    private String sqlTotalRows = null;

    /** SQL 執行用之參數定義 */
    private Map parameter = null;

    /** 記錄目前為第幾頁 */
    private int currentPage = 1;

    /** 記錄每頁顯示資料筆數 */
    private int pageSize = -1;

    /** 記錄全部資料筆數 */
    private int totalRows = -1;

    /** 記錄共有幾頁 */
    private int totalPages = -1;

    /**
     * 建立 PageDao 物件。
     * 
     * @param dao
     *            <code>CommonDao</code> 物件
     * @param conditions
     *            Conditions 物件
     * @param parameter
     *            SQL執行用參數定義
     * @throws Exception
     *             若有例外事件發生，TMeCPA 將拋出 Exception
     */
    public PageDao(CommonDao dao, Conditions conditions, Map parameter) throws Exception {
        if (conditions != null) {
            sql_where = conditions.toString();
        }
        init(dao, parameter);
    }

    /**
     * 建立 PageDao 物件。
     * 
     * @param dao
     *            <code>CommonDao</code> 物件
     * @param map
     *            Map
     * @param parameter
     *            SQL執行用參數定義
     * @throws Exception
     *             若有例外事件發生，TMeCPA 將拋出 Exception
     */
    public PageDao(CommonDao dao, Map map, Map parameter) throws Exception {
        boolean skip_null_condition = false;
        if (parameter != null) {
            skip_null_condition = "true".equals(parameter.get("skipNullCds"));
        }
        this.sql_where = SQLManager.getSQLWhere(map, skip_null_condition);
        init(dao, parameter);
    }

    /**
     * 建立 PageDao 物件。
     * 
     * @param dao
     *            <code>CommonDao</code> 物件
     * @param sql_where
     *            查詢條件
     * @param parameter
     *            SQL執行用參數定義
     * @throws Exception
     *             若有例外事件發生，TMeCPA 將拋出Exception
     */
    public PageDao(CommonDao dao, String sql_where, Map parameter) throws Exception {
        this.sql_where = sql_where;
        init(dao, parameter);
    }

    /**
     * 設定 CommonDao 與參數，計算全部資料筆數並套用設定檔中之 PAGE_SIZE。
     */
    private void init(CommonDao dao, Map param) throws Exception {
        this.dao = dao;
        parameter = param;
        if (parameter == null) {
            parameter = new HashMap();
        }
        sqlTotalRows = new StringBuffer("SELECT COUNT(*) AS TOTAL_ROWS FROM ").append("(")
                .append(SQLManager.getSelectSQL(dao.getTable(), sql_where, parameter, null)).append(") PAGEDAO")
                .toString();

        this.countTotalRows();
        String size = DaoConfig.getInstance().getProperty(dao.getDomain(), "PAGE_SIZE");
        if (size != null) {
            setPageSize(Integer.parseInt(size));
        }
    }

    /**
     * 計算全部資料筆數。
     * 
     * @throws Exception
     *             若有例外事件發生，TMeCPA 將拋出 Exception
     */
    private void countTotalRows() throws Exception {
        List list = this.dao.executeSQLQuery(this.sqlTotalRows, null);
        if (list.size() > 0) {
            DataObject obj = (DataObject) list.get(0);
            if (obj != null) {
                Object rows = obj.getValue("TOTAL_ROWS");
                if (rows != null) {
                    totalRows = Integer.parseInt(rows.toString());
                    setPageSize(pageSize);
                }
            }
        }
    }

    /**
     * 重新計算全部資料筆數。
     */
    public void refresh() {
        try {
            countTotalRows();
        } catch (Exception e) {
            LogFactory.error(e);
        }
    }

    /**
     * 取得全部資料筆數。
     * 
     * @return 回傳總資料筆數
     */
    public int getTotalRows() {
        return totalRows;
    }

    /**
     * 取得每頁顯示之資料筆數。
     * 
     * @return 一頁有多少筆資料
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * 設定一頁有多少筆資料，預設值為 -1。
     * 
     * @param size
     *            一頁有多少筆資料
     */
    public void setPageSize(int size) {
        pageSize = size;
        if (totalRows > -1 && pageSize > 0) {
            totalPages = totalRows / pageSize;
            if (totalRows % pageSize != 0) {
                totalPages++;
            }
        }
    }

    /**
     * 取得全部資料共有幾頁。
     * 
     * @return 回傳共有幾頁
     */
    public int getTotalPages() {
        return totalPages;
    }

    /**
     * 取得目前為第幾頁。
     * 
     * @return 回傳目前為第幾頁
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * 設定目前要取得第幾頁。
     * 
     * @param page_num
     *            要取得之頁次
     */
    public void setCurrentPage(int page_num) {
        if (page_num > 0 && page_num <= totalPages) {
            currentPage = page_num;
        }
    }

    /**
     * 取得目前頁次資料。
     * 
     * @return 回傳資料集合
     * @throws Exception
     */
    public List getDataObjects() throws Exception {
        int first = (currentPage - 1) * pageSize;
        String start = Integer.toString(first + 1);
        parameter.put("startRow", start);
        // a last partial page asks for the rows left only (MS SQL takes the last rows of a TOP)
        parameter.put("rows", Integer.toString(totalRows > -1 ? Math.min(pageSize, totalRows - first) : pageSize));
        return dao.getDataObjects(sql_where, parameter);
    }

    /**
     * 取得前一分頁之資料，若本分頁為第一頁則回傳null。
     * 
     * @return 回傳前一分頁之資料集合
     * @throws Exception
     */
    public List previous() throws Exception {
        if (!isFirstPage()) {
            currentPage--;
            return getDataObjects();
        } else {
            return null;
        }
    }

    /**
     * 取得下一分頁之資料，若本分頁為最後一頁則回傳null。
     * 
     * @return 回傳下一分頁之資料集合
     * @throws Exception
     */
    public List next() throws Exception {
        if (!isLastPage()) {
            currentPage++;
            return getDataObjects();
        } else {
            return null;
        }
    }

    /**
     * 檢查目前是否位於第一頁。
     * 
     * @return 回傳 true 表示位於第一頁；回傳 false 表示不為第一頁
     */
    public boolean isFirstPage() {
        if (currentPage == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 檢查目前是否位於最後一頁。
     * 
     * @return 回傳 true 表示位於最後一頁；回傳 false 表示不為最後一頁
     */
    public boolean isLastPage() {
        if (currentPage >= totalPages) {
            return true;
        } else {
            return false;
        }
    }
}
