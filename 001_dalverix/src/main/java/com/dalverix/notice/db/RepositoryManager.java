/*
 * Stores NoticeMessages as NOTICE_MSG rows and reads the due ones back, through one cached
 * instance per configuration. save serializes each message into MSG_OBJECT; on Oracle it inserts
 * an empty BLOB and then streams the bytes into it. The public saveMessage methods wrap one or
 * many saves in a single transaction. getWaitingMessage returns unprocessed rows whose schedule
 * time has passed, deserializing their payloads, and updateStatus marks a row handled by giving it
 * a status and the current process time.
 */
package com.dalverix.notice.db;

import com.dalverix.commons.cdao.CommonDao;
import com.dalverix.commons.cdao.Condition;
import com.dalverix.commons.cdao.Conditions;
import com.dalverix.commons.cdao.DAOFactory;
import com.dalverix.commons.cdao.DaoConfig;
import com.dalverix.commons.cdao.DataList;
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
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 保存NoticeMessage於資料庫
 *
 */
public class RepositoryManager {
	private static final String NOTICE_MSG = "NOTICE_MSG";
	
	private static final String NOTICE_MSG_CLASS = "com.dalverix.notice.db.NoticeMsg";
	
	/**
	 * Maps the config name, or _default when it is empty, to its instance. The key leaves out
	 * domain, so domain only matters for the call that creates the instance.
	 */
	private static Map managerMap = Collections.synchronizedMap(new HashMap());
	
	private DAOFactory factory = null;
	private DaoConfig config = null;
	private String domain = null;
	
	private RepositoryManager(DaoConfig config, String domain) {
		factory = new DAOFactory(config);
		this.config = config;
		this.domain = domain;
	}
	
	/**
	 * Double-checked lookup: the unlocked get serves the common case, and the second get under the
	 * class lock keeps two racing callers from each creating and storing an instance. An empty
	 * config uses DaoConfig.getInstance() instead of loading a named one.
	 */
	public static RepositoryManager getInstance(String config, String domain) {
		String managerId = config;
		if (StringUtil.isEmpty(config)) {
			managerId = "_default";
		}
		
		RepositoryManager manager = (RepositoryManager)managerMap.get(managerId);
		if (manager == null) {
			synchronized (RepositoryManager.class) {
				if (managerMap.get(managerId) == null) {
					DaoConfig c = null;
					if (StringUtil.isEmpty(config)) {
						c = DaoConfig.getInstance();
					} else {
						c = new DaoConfig(config);
					}
					
					manager = new RepositoryManager(c, domain);
					managerMap.put(managerId, manager);
				} else {
					manager = (RepositoryManager)managerMap.get(managerId);
				}
			}
		}
		
		return manager;
	}

	/**
	 * Returns NoticeMsg rows, not NoticeMessages, with PROCESS_TIME 0 and SCHEDULE_TIME at or
	 * before now. Rows come lowest PRIORITY first, then oldest CREATION_TIME, and each row's
	 * MsgObject is made to hold the deserialized message.
	 */
	public List getWaitingMessage() throws Exception {
		Conditions cds = new Conditions();
		cds.addCondition(new Condition(NoticeMsg.PROCESS_TIME, "=", "0", false));
		cds.addCondition(new Condition(NoticeMsg.SCHEDULE_TIME, "<=", new Long(System.currentTimeMillis()), false));
		
		Map param = new HashMap();
		param.put("orderBy", NoticeMsg.PRIORITY + ", " + NoticeMsg.CREATION_TIME);
		param.put("orgFields", NoticeMsg.MSG_OBJECT);
		
		CommonDao dao = factory.getCommonDao(domain, NOTICE_MSG);
		dao.setDataObjectClass(NOTICE_MSG_CLASS);
		
		DataList list = (DataList)dao.getDataObjects(cds, param);
		List msgList = new ArrayList(list.size());
		NoticeMsg obj;
		for (int i = 0; i < list.size(); i++) {
			obj = (NoticeMsg)list.get(i);
			// the message may come back as a Blob that still has to be deserialized
			if (!(obj.getMsgObject() instanceof NoticeMessage)) {
				Blob blob = (Blob)obj.getMsgObject();
				obj.setMsgObject(ObjectUtil.readObject(blob.getBinaryStream()));
			}
			
			msgList.add(obj);
		}
		
		return msgList;
	}

	/**
	 * All messages are saved in one transaction, so a failure on any of them rolls back every
	 * insert made so far and rethrows.
	 */
	public void saveMessage(Collection c) throws Exception {
		boolean isOracle = "oracle".equals(config.getDatabaseType(domain));
		XCommonDao dao = (XCommonDao)factory.getCommonDao(domain, NOTICE_MSG);
		
		try {
			dao.setDataObjectClass(NOTICE_MSG_CLASS);
        	dao.setAutoCommit(false);
        	
        	Iterator it = c.iterator();
        	while (it.hasNext()) {
        		save(dao, (NoticeMessage)it.next(), isOracle);
        	}
			
			dao.commit();
			
		} catch (Exception e) {
			dao.rollback();
			throw e;
		}
	}
	
	public void saveMessage(NoticeMessage message) throws Exception {
		boolean isOracle = "oracle".equals(config.getDatabaseType(domain));
		XCommonDao dao = (XCommonDao)factory.getCommonDao(domain, NOTICE_MSG);
		
		try {
			dao.setDataObjectClass(NOTICE_MSG_CLASS);
        	dao.setAutoCommit(false);
        	
        	save(dao, message, isOracle);
			
			dao.commit();
			
		} catch (Exception e) {
			dao.rollback();
			throw e;
		}
	}

	/**
	 * Runs as a single update on MSG_ID, without the explicit transaction the save methods use.
	 * Setting PROCESS_TIME to now takes the row out of getWaitingMessage's results.
	 */
	public void updateStatus(String msgId, String status) throws Exception {
		NoticeMsg obj = new NoticeMsg();
		obj.setStatus(status);
		obj.setProcessTime(System.currentTimeMillis());
		
		Condition c = new Condition(NoticeMsg.MSG_ID, "=", msgId, true);
		CommonDao dao = factory.getCommonDao(domain, NOTICE_MSG);
		dao.updateDataObject(obj, c.toString());
	}
	
	private void save(XCommonDao dao, NoticeMessage message, boolean isOracle) throws Exception {
		NoticeMsg obj = new NoticeMsg();
		String msgId = message.getId();
		// A missing id is generated and written back onto the message before serialization, so the
		// stored bytes carry the same id as the MSG_ID column.
		if (StringUtil.isEmpty(msgId)) {
			msgId = IdGenerator.getTimeNumId();
			message.setId(msgId);
		}
		
		obj.setMsgId(msgId);
		obj.setPriority(message.getPriority());
		obj.setStatus("W");
		obj.setCreationTime(message.getCreationTime());
		obj.setProcessTime(0);
		obj.setExpirationTime(message.getExpirationTime());
		obj.setScheduleTime(message.getScheduleTime());
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectUtil.writeObject(message, baos);
		byte[] msg = baos.toByteArray();
		
		// Oracle: insert an empty BLOB first, then stream the message into it
		if (isOracle) {
			obj.setMsgObject(new Operation("EMPTY_BLOB()"));
		} else {
			obj.setMsgObject(msg);
		}
		
		dao.createDataObject(obj);
		
		if (isOracle) {
			Map param = new HashMap();
			param.put("sFields", NoticeMsg.MSG_OBJECT);
			param.put("orgFields", NoticeMsg.MSG_OBJECT);
			
			// Single quotes in the id are doubled for the SQL literal, so an id of a'b is matched
			// as MSG_ID='a''b'.
			NoticeMsg msgObj = (NoticeMsg)dao.getDataObject(new StringBuffer(NoticeMsg.MSG_ID).append("='").append(msgId.replace("'", "''")).append("'").toString(), param);
			Blob blob = (Blob)msgObj.getMsgObject();
			OutputStream os = (OutputStream)ClassUtil.invoke(blob, "getBinaryOutputStream", (Object[])null);
			os.write(msg);
			os.close();
		}
    }

}
