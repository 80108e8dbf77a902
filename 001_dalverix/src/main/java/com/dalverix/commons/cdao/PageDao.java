package com.dalverix.commons.cdao;

import com.dalverix.commons.cdao.util.LogFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageDao
{
  private CommonDao dao = null;
  private String sql_where = null;
  private String sqlTotalRows = null;
  private Map parameter = null;

  /* Page properties */
  private int currentPage = 1;
  private int pageSize = -1;
  private int totalRows = -1;
  private int totalPages = -1;

  public PageDao(CommonDao dao, Conditions conditions,
      Map parameter) throws Exception {
    if (conditions != null) {
      sql_where = conditions.toString();
    }
    init(dao,parameter);
  }

  public PageDao(CommonDao dao, Map map, Map parameter) throws Exception {
    boolean skip_null_condition = false;
    if (parameter != null) {
      // Only the string "true" turns on skipping of null conditions.
      skip_null_condition = "true".equals(parameter.get("skipNullCds"));
    }
    sql_where = SQLManager.getSQLWhere(map,skip_null_condition);
    init(dao,parameter);
  }

  public PageDao(CommonDao dao, String sql_where, Map parameter)
  throws Exception {
    this.sql_where = sql_where;
    init(dao,parameter);
  }

  private void init(CommonDao dao, Map param) throws Exception {
    this.dao = dao;
    parameter = param;

    if (parameter == null) {
      parameter = new HashMap();
      sqlTotalRows = "SELECT COUNT(*) AS TOTAL_ROWS FROM "+dao.getTable();
    } else if (parameter.get("groupBy") != null) {
      /* has group by */
      sqlTotalRows = "SELECT COUNT(*) AS TOTAL_ROWS FROM ("+
          SQLManager.getSelectSQL(dao.getTable(), sql_where, parameter,null)+
          ") PAGEDAO";
    } else {
      /* no group by: count with the same conditions */
      String selectFields = (String)parameter.get("sFields");
      // sFields is swapped for the count expression only while the count SQL is built. It is then
      // restored, even to null if it was unset.
      parameter.put("sFields", "COUNT(*) AS TOTAL_ROWS");
      sqlTotalRows = SQLManager.getSelectSQL(dao.getTable(), sql_where, parameter, null);
      parameter.put("sFields", selectFields);
    }

    // Runs while pageSize is still -1, so setPageSize below is what computes totalPages.
    countTotalRows();

    /* initial pageSize in config */
    String size = DaoConfig.getInstance().getProperty(dao.getDomain(),DaoConfig.PAGE_SIZE);
    if (size != null) {
      setPageSize(Integer.parseInt(size));
    }
  }

  private void countTotalRows() throws Exception {
    List list = dao.executeSQLQuery(sqlTotalRows,null);

    if (list.size() > 0) {
      DataObject obj = (DataObject)list.get(0);
      if (obj != null) {
        Object rows = obj.getValue("TOTAL_ROWS");
        if (rows != null) {
          // Using toString then parseInt accepts whatever numeric type comes back for COUNT(*).
          // The key matches the TOTAL_ROWS alias in sqlTotalRows.
          totalRows = Integer.parseInt(rows.toString());
          setPageSize(pageSize);  // recalculate totoalPages
        }
      }
    }
  }

  /**
   * recount total rows
   */
  public void refresh() {
    try {
      countTotalRows();
    } catch (Exception e) {
      LogFactory.error(e);
    }
  }

  /**
   * get the total rows of dao within the conditions
   */
  public int getTotalRows() {
    return totalRows;
  }

  /**
   * get the page size
   */
  public int getPageSize() {
    return pageSize;
  }

  /**
   * set the page size.
   * (recaculate totalPages if totalRows has value)
   */
  public void setPageSize(int size) {
    pageSize = size;
    // Ceiling division: 25 rows with size 10 give 2, plus 1 for the remainder, so 3 pages. A size
    // of 0 makes the division throw ArithmeticException.
    if (totalRows > -1 && pageSize > -1) {
      totalPages = totalRows / pageSize;
      if (totalRows % pageSize != 0) {
        totalPages++;
      }
    }
  }

  /**
   * get total page of dao
   */
  public int getTotalPages() {
    return totalPages;
  }

  /**
   * get current page of dao
   */
  public int getCurrentPage() {
    return currentPage;
  }

  /*
   * set current page of dao to page_num
   * nothing happens if page_num is out of range
   */
  public void setCurrentPage(int page_num) {
    // While totalPages is -1 (no page size yet) or 0, no page number is accepted.
    if (page_num > 0 && page_num <= totalPages) {
      currentPage = page_num;
    }
  }

  /**
   * get DataObjects of current page
   */
  public List getDataObjects() throws Exception {
    // startRow is 1-based: page 3 with size 10 gives startRow 21 and rows 10. Both go into the
    // shared parameter map as strings.
    String start = Integer.toString((currentPage-1)*pageSize+1);
    parameter.put("startRow",start);
    parameter.put("rows",Integer.toString(pageSize));

    return dao.getDataObjects(sql_where, parameter);
  }

  /**
   * set currentPage to previous page and return the previous page
   * return null if it is the first page
   */
  public List previous() throws Exception {
    if (! isFirstPage()) {
      // currentPage moves before the fetch, so it stays moved if getDataObjects throws.
      currentPage--;
      return getDataObjects();
    } else {
      return null;
    }
  }

  /**
   * set currentPage to next page and return the next page
   * return null if it is the last page
   */
  public List next() throws Exception {
    if (! isLastPage()) {
      currentPage++;
      return getDataObjects();
    } else {
      return null;
    }
  }

  /**
   * return true if current page is the first page
   */
  public boolean isFirstPage() {
    return (currentPage == 1);
  }

  /**
   * return true if current page is the last page
   */
  public boolean isLastPage() {
    return (currentPage == totalPages);
  }
}
