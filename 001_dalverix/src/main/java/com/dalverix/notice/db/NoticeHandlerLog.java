/*
 * Holds one NOTICE_HANDLER_LOG row as a DataObject: each setter stores its value under the
 * column-name constant, and each getter reads it back from the same key.
 * DbLogManager.createNoticeLog inserts a caller-built list of these alongside a NoticeLog.
 */
package com.dalverix.notice.db;

import com.dalverix.commons.cdao.DataObject;
import com.dalverix.commons.lang.NumberUtil;

public class NoticeHandlerLog extends DataObject {

	/**
	 * 編號(同NOTICE_LOG.LOG_ID)
	 */
	public final static String LOG_ID = "LOG_ID";    

	/**
	 * 物件名稱
	 */
	public final static String HANDLER = "HANDLER";     

	/**
	 * 狀態
	 */
	public final static String STATUS = "STATUS";    

	/**
	 * 錯誤訊息
	 */
	public final static String LOG_MSG = "LOG_MSG";   

	/**
	 * 執行時間
	 */
	public final static String PROCESS_TIME = "PROCESS_TIME";   

	/**
	 * 編號(同NOTICE_LOG.LOG_ID)
	 */
	public void setLogId(String log_id) {
		setValue(LOG_ID, log_id); 
	}

	public String getLogId() {
		return (String)getValue(LOG_ID);
	}

	/**
	 * 物件名稱
	 */
	public void setHandler(String handler) {
		setValue(HANDLER, handler); 
	}

	public String getHandler() {
		return (String)getValue(HANDLER);
	}

	/**
	 * 狀態
	 */
	public void setStatus(String status) {
		setValue(STATUS, status); 
	}

	public String getStatus() {
		return (String)getValue(STATUS);
	}

	/**
	 * 錯誤訊息
	 */
	public void setLogMsg(String log_msg) {
		setValue(LOG_MSG, log_msg); 
	}

	public String getLogMsg() {
		return (String)getValue(LOG_MSG);
	}

	/**
	 * 執行時間
	 */
	public void setProcessTime(long process_time) {
		// Stored boxed as a Long, and the getter converts the stored value back with
		// NumberUtil.parseLong rather than casting it.
		setValue(PROCESS_TIME, new Long(process_time)); 
	}

	public long getProcessTime() {
		return NumberUtil.parseLong(getValue(PROCESS_TIME));
	}

}
