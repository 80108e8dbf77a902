/*
 * Sends notice messages to a JMS queue looked up through JNDI. init resolves the connection
 * factory and the queue once and then closes the naming context. Each store or storeAll call opens
 * its own connection, session and sender, wraps each NoticeMessage in an ObjectMessage through
 * createQueueMessage, and closes all three in closeAll whatever the outcome.
 */
package com.dalverix.notice.repository;

import com.dalverix.commons.id.IdGenerator;
import com.dalverix.commons.lang.StringUtil;
import com.dalverix.notice.NoticeException;
import com.dalverix.notice.NoticeMessage;
import com.dalverix.notice.NoticeRuntimeException;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * 將所有的訊息放入WebLogic的JMS Queue。
 */
public class WLJmsRepository extends NoticeRepository {

   /**
    * Both fields are set only by init and are used by every send, so init must succeed before
    * store or storeAll is called.
    */
   private QueueConnectionFactory connFactory = null;
	private Queue queue = null;
	
	public void init(Properties prop) {
	   Hashtable env = new Hashtable();

	   try {
		   String securityPrincipal = prop.getProperty("security-principal");
		   String securityCredentials = prop.getProperty("security-credentials");

			// Principal and credentials are added only when they are non-empty, so without them
			// the context is built with no security entries.
			if (!StringUtil.isEmpty(securityPrincipal)) {
				env.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
			}
			if (!StringUtil.isEmpty(securityCredentials)) {
				env.put(Context.SECURITY_CREDENTIALS, securityCredentials);
			}
		   // Hashtable rejects null values, so a missing context-factory or jndi-url property
		   // makes put throw NullPointerException, which is rethrown as NoticeRuntimeException.
		   env.put(Context.INITIAL_CONTEXT_FACTORY, prop.getProperty("context-factory"));
		   env.put(Context.PROVIDER_URL, prop.getProperty("jndi-url"));
		   
		   InitialContext context = new InitialContext(env);
		
		   connFactory = (QueueConnectionFactory) context.lookup(
					prop.getProperty("connection-factory"));
		   queue = (Queue) context.lookup(
					prop.getProperty("queue-name"));
		   context.close();
	   } catch(Exception e) {
	      throw new NoticeRuntimeException("[WLJmsRepository] init() error",
	                 e);
	   }
	}
	
	
	/**
	 * 透過Bulk的方式，使用同一個JMS connection來放入JMS queue
	 */
	public void storeAll(Collection c) throws NoticeException {
		if ((c == null) || c.isEmpty()) {
			return;
		}
		
		NoticeMessage noticeMsg = null;
		Message msg = null;

		QueueConnection queueConn = null;
		QueueSession queueSession = null;
		QueueSender sender = null;
		
		try {
			queueConn = connFactory.createQueueConnection();
			// The session is non-transacted, so each send stands on its own: if the fifth of ten
			// messages fails, the first four stay on the queue.
			queueSession = queueConn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			sender = queueSession.createSender(queue);

			Iterator it = c.iterator();
			while(it.hasNext()) {
				noticeMsg = (NoticeMessage)it.next();
				msg = createQueueMessage(queueSession, noticeMsg);
				sender.send(msg, sender.getDeliveryMode(), msg.getJMSPriority(), sender.getTimeToLive());
			}
		} catch(Exception e) {
		   // noticeMsg is the message being processed when the failure happened, or null if
		   // connecting failed before the loop began.
		   throw new NoticeRuntimeException(
		          new StringBuffer("Fail to store message to JMS queue! ").append(noticeMsg).toString(),
		             e);
		} finally {
			closeAll(queueConn, queueSession, sender);
		}
	}
	
	public void store(NoticeMessage noticeMsg) throws NoticeException  {
		if (noticeMsg == null) {
			return;
		}
		
		Message msg = null;

		QueueConnection queueConn = null;
		QueueSession queueSession = null;
		QueueSender sender = null;
		
		try {
			queueConn = connFactory.createQueueConnection();
			queueSession = queueConn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			sender = queueSession.createSender(queue);
			msg = createQueueMessage(queueSession, noticeMsg);
			sender.send(msg, sender.getDeliveryMode(), msg.getJMSPriority(), sender.getTimeToLive());
		} catch(Exception e) {
		   throw new NoticeRuntimeException("Fail to store message to JMS queue!", e);
		} finally {
			closeAll(queueConn, queueSession, sender);
		}
	}
	
	private Message createQueueMessage(QueueSession session, NoticeMessage noticeMsg)
		throws Exception 
	{
		ObjectMessage msg = session.createObjectMessage();
		
		// A message with no id gets one here, which changes the caller's NoticeMessage before it
		// is serialized.
		if (StringUtil.isEmpty(noticeMsg.getId())) {
			noticeMsg.setId(IdGenerator.getTimeNumId());
		}
		// The priority goes into the JMS header, where JMS defines 0 to 9; the senders pass it on.
		msg.setJMSPriority(noticeMsg.getPriority());
		// Also kept as a JMS property, so it can be read without deserializing the object payload.
		msg.setLongProperty("scheduleTime", noticeMsg.getScheduleTime());

		msg.setObject(noticeMsg);
		return msg;
	}

	private void closeAll(QueueConnection queueConn, QueueSession queueSession,
					QueueSender sender) {
		// Closes in reverse order of creation, each in its own try so one failed close does not
		// skip the rest; nulls stand for resources never created because setup failed early.
		try {
			if (sender != null) {
				sender.close();
			}
		} catch (JMSException je) {
		}

		try {
			if (queueSession != null) {
				queueSession.close();
			}
		} catch (JMSException je) {
		}

		try {
			if (queueConn != null) {
				queueConn.close();
			}
		} catch (JMSException je) {
		}
	}
	
	
}
