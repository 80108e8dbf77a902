/*
 * Hands notice messages to a RepositoryManager for database storage. init looks the manager up
 * once from a config path and a domain, then store and storeAll pass a single message or a whole
 * collection to its saveMessage. Null or empty input returns without touching the manager.
 */
package com.dalverix.notice.repository;

import com.dalverix.notice.NoticeException;
import com.dalverix.notice.NoticeMessage;
import com.dalverix.notice.NoticeRuntimeException;
import com.dalverix.notice.db.RepositoryManager;

import java.util.Collection;
import java.util.Properties;

/**
 * 將所有的訊息放入資料庫。
 */
public class DatabaseRepository extends NoticeRepository {

   /**
    * Set only by init, which throws rather than leave it null; store and storeAll use it without a
    * check, so init must run first.
    */
   private RepositoryManager manager = null;

   /**
    * Property設定如下：<br>
    *    config : cdao.conf的路徑<br>
    *    domain : domain的名字<br> 
	 */
   public void init(Properties prop) {
      String config = prop.getProperty("config", "/conf/cdao.conf");
      String domain = prop.getProperty("domain", null);
      manager = RepositoryManager.getInstance(config, domain);
      if (manager == null) {
          throw new NoticeRuntimeException(
                new StringBuffer("Cannot get RepositoryMnager "
                            +"instance! (conf:").append(config).append(")").toString());
      }
	}
	
	public void storeAll(Collection c) throws NoticeException {
		if ((c == null) || c.isEmpty()) {
			return;
		}
		
		try {
			manager.saveMessage(c);
		} catch(Exception e) {
			// Any failure is logged and rethrown as the unchecked NoticeRuntimeException, not as
			// the declared NoticeException.
			LOGGER.error(e, e);
		   throw new NoticeRuntimeException("Fail to store message to database!", e);
		}
	}
	
	public void store(NoticeMessage noticeMsg) throws NoticeException  {
		if (noticeMsg == null) {
			return;
		}
		
		try {
			manager.saveMessage(noticeMsg);
		} catch(Exception e) {
			LOGGER.error(e, e);
		   throw new NoticeRuntimeException("Fail to store message to database!", e);
		}
	}

	
}
