/*
 * Holds one NOTICE_MSG row, the queued form of a NoticeMessage, as a DataObject keyed by the
 * column-name constants. RepositoryManager.save writes it with STATUS W and PROCESS_TIME 0.
 * getWaitingMessage reads back rows whose PROCESS_TIME is 0 and whose SCHEDULE_TIME has passed.
 * updateStatus later sets the status and a non-zero process time.
 */
package com.dalverix.notice.db;

import com.dalverix.commons.cdao.DataObject;
import com.dalverix.commons.lang.NumberUtil;

public class NoticeMsg extends DataObject {

	/**
	 * Message編號 timeNumeric
	 */
	public final static String MSG_ID = "MSG_ID";   

	/**
	 * Java物件
	 * LOB(Oracle): blob
	 */
	public final static String MSG_OBJECT = "MSG_OBJECT";    

	/**
	 * 優先順序, 值越小越優先
	 */
	public final static String PRIORITY = "PRIORITY";    

	/**
	 * 發送狀態, W=待處理
	 */
	public final static String STATUS = "STATUS";   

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
	 * Message編號 timeNumeric
	 */
	public void setMsgId(String msg_id) {
		setValue(MSG_ID, msg_id); 
	}

	public String getMsgId() {
		return (String)getValue(MSG_ID);
	}

	/**
	 * Java物件
	 */
	public void setMsgObject(Object msgObj) {
		// Holds serialized bytes or an EMPTY_BLOB() Operation when saving, a Blob when re-read for
		// the Oracle write, and the deserialized NoticeMessage after getWaitingMessage.
		setValue(MSG_OBJECT, msgObj); 
	}

	public Object getMsgObject() {
		return getValue(MSG_OBJECT);
	}

	/**
	 * 優先順序, 值越小越優先
	 */
	public void setPriority(int priority) {
		// Stored as an Integer. getWaitingMessage orders by this column ascending, then by
		// creation time.
		setValue(PRIORITY, new Integer(priority)); 
	}

	public int getPriority() {
		return NumberUtil.parseInt(getValue(PRIORITY));
	}

	/**
	 * 發送狀態, W=待處理
	 */
	public void setStatus(String status) {
		setValue(STATUS, status); 
	}

	public String getStatus() {
		return (String)getValue(STATUS);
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
		// Zero marks a row as still waiting, and that is the filter getWaitingMessage uses.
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
