/*
 * Holds one NOTICE_LOG row as a DataObject keyed by the column-name constants, with setters and
 * getters using the same keys. DbLogManager.toNoticeLog fills every field but STATUS and LOG_MSG,
 * setting RECEIVER only when the target has receivers, and createNoticeLog inserts the result.
 * Times are stored boxed as Long and read back through NumberUtil.parseLong, so the getters return
 * a primitive long.
 */
package com.dalverix.notice.db;

import com.dalverix.commons.cdao.DataObject;
import com.dalverix.commons.lang.NumberUtil;

public class NoticeLog extends DataObject {

	/**
	 * 編號 timeNumeric
	 */
	public final static String LOG_ID = "LOG_ID";    

	/**
	 * Message編號
	 */
	public final static String MSG_ID = "MSG_ID";    

	/**
	 * 發送者
	 */
	public final static String SENDER = "SENDER";    

	/**
	 * 接收者
	 */
	public final static String RECEIVER = "RECEIVER";    

	/**
	 * 標題
	 */
	public final static String TITLE = "TITLE";      

	/**
	 * 狀態
	 */
	public final static String STATUS = "STATUS";    

	/**
	 * 錯誤訊息
	 */
	public final static String LOG_MSG = "LOG_MSG";   

	/**
	 * Java物件
	 * LOB(Oracle): blob
	 */
	public final static String PAYLOAD = "PAYLOAD"; 

	/**
	 * 建立時間
	 */
	public final static String CREATION_TIME = "CREATION_TIME";

	/**
	 * 執行時間
	 */
	public final static String PROCESS_TIME = "PROCESS_TIME";   

	/**
	 * 過期時間
	 */
	public final static String EXPIRATION_TIME = "EXPIRATION_TIME"; 

	/**
	 * 排程時間
	 */
	public final static String SCHEDULE_TIME = "SCHEDULE_TIME";   

	/**
	 * 編號 timeNumeric
	 */
	public void setLogId(String log_id) {
		// createNoticeLog selects the row by this value when filling the Oracle BLOB, so it must
		// be set before the insert.
		setValue(LOG_ID, log_id); 
	}

	public String getLogId() {
		return (String)getValue(LOG_ID);
	}

	/**
	 * Message編號
	 */
	public void setMsgId(String msg_id) {
		setValue(MSG_ID, msg_id); 
	}

	public String getMsgId() {
		return (String)getValue(MSG_ID);
	}

	/**
	 * 發送者
	 */
	public void setSender(String sender) {
		setValue(SENDER, sender); 
	}

	public String getSender() {
		return (String)getValue(SENDER);
	}

	/**
	 * 接收者
	 */
	public void setReceiver(String receiver) {
		setValue(RECEIVER, receiver); 
	}

	public String getReceiver() {
		return (String)getValue(RECEIVER);
	}

	/**
	 * 標題
	 */
	public void setTitle(String title) {
		setValue(TITLE, title); 
	}

	public String getTitle() {
		return (String)getValue(TITLE);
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
	 * Java物件
	 */
	public void setPayload(Object payload) {
		// The value's type changes with the write path: a serialized byte[] from toNoticeLog, an
		// EMPTY_BLOB() Operation during the Oracle insert, or a java.sql.Blob when the row is read
		// back. That is why this takes and returns Object.
		setValue(PAYLOAD, payload); 
	}

	public Object getPayload() {
		return getValue(PAYLOAD);
	}

	/**
	 * 建立時間
	 */
	public void setCreationTime(long creation_time) {
		setValue(CREATION_TIME, new Long(creation_time)); 
	}

	public long getCreationTime() {
		return NumberUtil.parseLong(getValue(CREATION_TIME));
	}

	/**
	 * 執行時間
	 */
	public void setProcessTime(long process_time) {
		// toNoticeLog sets this to the time the log object is built.
		setValue(PROCESS_TIME, new Long(process_time)); 
	}

	public long getProcessTime() {
		return NumberUtil.parseLong(getValue(PROCESS_TIME));
	}

	/**
	 * 過期時間
	 */
	public void setExpirationTime(long expiration_time) {
		setValue(EXPIRATION_TIME, new Long(expiration_time)); 
	}

	public long getExpirationTime() {
		return NumberUtil.parseLong(getValue(EXPIRATION_TIME));
	}

	/**
	 * 排程時間
	 */
	public void setScheduleTime(long schedule_time) {
		setValue(SCHEDULE_TIME, new Long(schedule_time)); 
	}

	public long getScheduleTime() {
		return NumberUtil.parseLong(getValue(SCHEDULE_TIME));
	}

}
