/*
 * Receives notice messages from a JMS queue that is found through JNDI, on a background thread,
 * and passes each due message to the inherited process pipeline. init builds the JNDI environment
 * from properties and looks up the connection factory and queue. run opens a connection and
 * session, then loops while running, receiving only messages whose scheduleTime has passed.
 * Expired messages are logged and dropped, and the session is committed after each message when it
 * is transacted. On failure it rolls back and, if auto-reconnect is on and no stop was requested,
 * looks the queue up again and starts a new thread.
 */
package com.dalverix.notice.accept;

import com.dalverix.commons.lang.StringUtil;
import com.dalverix.notice.NoticeMessage;
import com.dalverix.notice.NoticeRuntimeException;

import java.util.Hashtable;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.naming.InitialContext;

/**
 * This class is used to process notice messages from a JMS queue.
 */
public class WLJmsAccepter extends NoticeAccepter implements Runnable {

    /**
     * Written by doStop on another thread and read by the receive loop, hence volatile.
     */
    private volatile boolean running = false;

    Hashtable env = null;

    private QueueConnectionFactory connFactory = null;

    private Queue queue = null;

    private boolean transacted = true;

    private String connectionFactory = null;

    private String queueName = null;

    private boolean autoReconnect = true;

    /**
     * Initialize the notice accepter.
     * @param repositoryProp A Properties object.
     */
    public void init(Properties repositoryProp) {
        env = new Hashtable();

        try {
            String securityPrincipal = repositoryProp
                    .getProperty("security-principal");
            String securityCredentials = repositoryProp
                    .getProperty("security-credentials");
            
            // Only the exact value "true" makes the session transacted; a missing property gives
            // false.
            transacted = "true".equals(repositoryProp.getProperty("transacted", "false"));
            
            connectionFactory = repositoryProp
            .getProperty("connection-factory");
    
            queueName = repositoryProp.getProperty("queue-name");
            
            autoReconnect = "true".equals(repositoryProp.getProperty("auto-reconnect", "true"));

            if (!StringUtil.isEmpty(securityPrincipal)) {
                env.put("java.naming.security.principal", securityPrincipal);
            }

            if (!StringUtil.isEmpty(securityCredentials)) {
                env.put("java.naming.security.credentials", securityCredentials);
            }

            // Hashtable rejects null values, so a missing context-factory or jndi-url throws here
            // and is wrapped by the catch below.
            env.put("java.naming.factory.initial", repositoryProp
                    .getProperty("context-factory"));
            env.put("java.naming.provider.url", repositoryProp
                    .getProperty("jndi-url"));
            
            initQueue();
            
        } catch (Exception e) {
        	throw new NoticeRuntimeException("[WLJmsAccepter] init() error", e);
        }
    }

    private void initQueue() throws Exception {
	    InitialContext context = new InitialContext(env);
	    connFactory = (QueueConnectionFactory) context
	            .lookup(connectionFactory);
	    queue = (Queue) context.lookup(queueName);
	    context.close();
    }

    public void run() {
        running = true;

        QueueConnection queueConn  = null;
        QueueSession queueSession  = null;
        QueueReceiver  receiver  = null;
        ObjectMessage message = null;
        
        try {
            queueConn = connFactory.createQueueConnection();
            queueConn.start();
            // For a transacted session the acknowledge mode is ignored, and the commit below
            // acknowledges the message.
            queueSession = queueConn.createQueueSession(transacted, QueueSession.AUTO_ACKNOWLEDGE);

            while (running) {
                // The receiver is rebuilt on each pass so the selector uses the current time: a
                // message with scheduleTime 5000 is skipped at 4999 and taken on a later pass.
                receiver = queueSession.createReceiver(queue, "scheduleTime <=" + System.currentTimeMillis());
                // Waits at most one second, so a stop is seen within about a second plus
                // processing time.
                message = (ObjectMessage) receiver.receive(1000);
                if (message != null) {
                    NoticeMessage msg = (NoticeMessage)message.getObject();
                    if (msg.getExpirationTime() > 0 && msg.getExpirationTime() <= System.currentTimeMillis()) {
                        LOGGER.warn("NoticeMessage " + msg.getId() + " is expired! " +
                                    new java.util.Date(msg.getExpirationTime()) + " < " + new java.util.Date() +
                                    "\r\n" + "NoticeMessage: " + msg);
                    } else {
                        // If process throws, control goes to the outer catch, where a transacted
                        // session rolls back the message.
                        process(msg);
                    }
                    
                    if (transacted) {
	                    queueSession.commit();
                    }
                }
                try { if (receiver != null) receiver.close(); } catch (JMSException e) {}

            }
        } catch (Exception e) {
            // a stop asked for before the error is not undone by a reconnect
            boolean stopped = !running;
            running = false;
            
            if (transacted) {
	            try {
	                // If the connection was never opened, queueSession is null and the resulting
	                // exception is swallowed.
	                queueSession.rollback();
	            } catch (Exception ex) {}
            }

            if (autoReconnect && !stopped) {
	            try {
	                LOGGER.info("auto reconnecting....");
	                Thread.sleep(3000);
	                // A failed lookup is only logged, and the old factory and queue are kept for
	                // the restart.
	                initQueue();
	            } catch (Exception ex) {
	            	LOGGER.error(ex, ex);
	            }
	            
	            // The new thread runs run again, while this thread closes its own session and
	            // connection in finally and ends.
	            doStart();
            } else {
                throw new RuntimeException(e);
            }
            
        } finally {
            try { if (queueSession != null) queueSession.close(); } catch (JMSException e) {}
            try { if (queueConn != null) queueConn.close(); } catch (JMSException e) {}
        }
    }

    protected void doStart() {
        new Thread(this).start();
    }

    protected void doStop() {
        // Only clears the flag; the loop exits after its current receive or message finishes.
        running = false;
    }

}
