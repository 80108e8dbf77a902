/*
 * Turns a NoticeMessage into a NoticeLog row and inserts that row together with caller-supplied
 * NOTICE_HANDLER_LOG rows through the common DAO. Callers build the log with toNoticeLog, add
 * handler rows of their own, and pass both to createNoticeLog. The serialized message goes into
 * the PAYLOAD column. On Oracle that column is written in a second step, through a BLOB read back
 * inside the same transaction. The database type is resolved once in the constructor and stays
 * fixed for the life of the instance.
 */
package com.dalverix.notice.db;

import com.dalverix.commons.cdao.DAOFactory;
import com.dalverix.commons.cdao.DaoConfig;
import com.dalverix.commons.cdao.Operation;
import com.dalverix.commons.cdao.XCommonDao;
import com.dalverix.commons.id.IdGenerator;
import com.dalverix.commons.io.ObjectUtil;
import com.dalverix.commons.lang.ClassUtil;
import com.dalverix.commons.lang.StringUtil;
import com.dalverix.notice.NoticeMessage;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 用於新增NOTICE_LOG與NOTICE_HANDLER_LOG
 *
 */
public class DbLogManager{
	private final static String NOTICE_LOG = "NOTICE_LOG";	
	private final static String NOTICE_HANDLER_LOG = "NOTICE_HANDLER_LOG";
	
	private final static String NOTICE_LOG_CLASS = "com.dalverix.notice.db.NoticeLog";	
	private final static String NOTICE_HANDLER_LOG_CLASS = "com.dalverix.notice.db.NoticeHandlerLog";
	
	private DAOFactory factory = null;
	private DaoConfig config = null;
	private String domain = null;
	/**
	 * Fixed at construction from the domain's configured database type, and it alone picks the
	 * insert path in createNoticeLog.
	 */
	private boolean isOracle;
	public DbLogManager(String conf, String domain) {
		config = new DaoConfig(conf);
		this.domain = domain;
		factory = new DAOFactory(config);
		isOracle = "oracle".equals(config.getDatabaseType(domain));
	}

	/**
	 * Columns are cut to fixed lengths: the receiver list text to 50 characters, the sender to 30
	 * and the title to 256. The receiver is left unset when the target has no receiver list. The
	 * payload is the whole message serialized to bytes, and the process time is the current clock,
	 * not a time taken from the message.
	 */
	public NoticeLog toNoticeLog(NoticeMessage msg) throws Exception {
		NoticeLog log = new NoticeLog();
		log.setLogId(IdGenerator.getTimeNumId());
		log.setMsgId(msg.getId());
		
		List receivers = msg.getTarget().getReceivers();
		if (receivers != null) {
			log.setReceiver(StringUtil.substring(receivers.toString(), 0, 50));
		}
		
		log.setSender(StringUtil.substring(msg.getSource(), 0, 30));
		log.setTitle(StringUtil.substring(msg.getTitle(), 0, 256));
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectUtil.writeObject(msg, baos);
		byte[] msgbytes = baos.toByteArray();
		log.setPayload(msgbytes);
		
		log.setCreationTime(msg.getCreationTime());
		log.setExpirationTime(msg.getExpirationTime());
		log.setScheduleTime(msg.getScheduleTime());
		log.setProcessTime(System.currentTimeMillis());
		
		return log;		
	}

	/**
	 * Inserts one NOTICE_LOG row plus the given NOTICE_HANDLER_LOG rows in a single
	 * createDataObjects call, not batched, so each row writes its own columns. The LinkedHashMap
	 * keeps NOTICE_LOG first in iteration order.
	 */
	public void createNoticeLog(NoticeLog log, List handlerLog) throws Exception {
		XCommonDao dao = (XCommonDao)factory.getCommonDao(domain, NOTICE_LOG);
		
		Map map = new LinkedHashMap();
		List list = new ArrayList();
		list.add(log);
		
		map.put(NOTICE_LOG, list);
		map.put(NOTICE_HANDLER_LOG, handlerLog);
		
		if (isOracle) {
        	// The byte[] cast needs the payload that toNoticeLog set. Afterwards the caller's log
        	// object keeps the EMPTY_BLOB() operation instead of the bytes.
        	byte[] payload = (byte[])log.getPayload();
        	
        	// Oracle: insert an empty BLOB first, then stream the payload into it
        	log.setPayload(new Operation("EMPTY_BLOB()"));
        	try {
        		dao.setAutoCommit(false);
        		dao.createDataObjects(map, false);
        		
        		Map param = new HashMap();
				param.put("sFields", NoticeLog.PAYLOAD);
				param.put("orgFields", NoticeLog.PAYLOAD);
				
				dao.setDataObjectClass(NOTICE_LOG_CLASS);
				// Re-reads the just-inserted row by LOG_ID so that PAYLOAD comes back as a Blob.
				// The Blob is then filled through a binary output stream obtained by a reflective
				// call.
				NoticeLog logObj = (NoticeLog)dao.getDataObject(new StringBuffer(NoticeLog.LOG_ID).append("='").append(log.getLogId()).append("'").toString(), param);
				Blob blob = (Blob)logObj.getPayload();
				OutputStream os = (OutputStream)ClassUtil.invoke(blob, "getBinaryOutputStream", (Object[])null);
				os.write(payload);
				os.close();
				
				dao.commit();
				
        	} catch(Exception e) {
        		dao.rollback();
        		throw e;
        	}
        	
        } else {
        	// Here the byte array is written directly, and this method issues no commit or
        	// rollback.
        	dao.createDataObjects(map, false);
        }
	}
}
