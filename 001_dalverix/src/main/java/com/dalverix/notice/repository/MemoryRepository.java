/*
 * Keeps notice messages in an in-process queue so that a producer can push them with store and a
 * consumer can drain them with hasNext and next. Each initialized instance also registers itself
 * under its id in a static synchronized map, which lets other code find it through getRepository.
 */
package com.dalverix.notice.repository;

import com.dalverix.commons.collection.QueueList;
import com.dalverix.commons.id.IdGenerator;
import com.dalverix.commons.lang.StringUtil;
import com.dalverix.notice.NoticeException;
import com.dalverix.notice.NoticeMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 在記憶體內保存NoticeMessage。提供了「push訊息」和「Dispatcher抓訊息」的功能。
 * */
public class MemoryRepository extends NoticeRepository {

   private static final String INIT_SIZE = "init-size";
   /**
    * Shared by all instances. A second init with the same id replaces the earlier entry, and
    * looking up an unregistered id returns null.
    */
   private static Map _repository = Collections.synchronizedMap(new HashMap());
	
	private QueueList queue = null;
	
	public static MemoryRepository getRepository(String id) {
	    return (MemoryRepository)_repository.get(id);    
	}
	
	/**
	 * 在init時將自己以id放入_repository這個共用變數
	 * 		init-size : 給定QueueList初始容量
	 * */
	public void init(Properties prop) {
		// A non-numeric init-size makes parseInt throw NumberFormatException, so init fails before
		// the instance is registered.
		String size = prop.getProperty(INIT_SIZE, "20");
		queue = new QueueList(Integer.parseInt(size));		
	    synchronized(_repository) {
	        _repository.put(id, this);
	    }
	}
	
	public void store(NoticeMessage noticeMsg) throws NoticeException  {
		if (noticeMsg == null) {
			return;
		}
		if (StringUtil.isEmpty(noticeMsg.getId())) {
			// A message with no id gets one before it is queued, so consumers can rely on every
			// dequeued message having an id.
			noticeMsg.setId(IdGenerator.getTimeNumId());
		}
		queue.enqueue(noticeMsg);
	}
	
   public boolean hasNext() {
      return !queue.isEmpty();
   }

   public NoticeMessage next() {
      return (NoticeMessage) queue.dequeue();    
   }

	
}
