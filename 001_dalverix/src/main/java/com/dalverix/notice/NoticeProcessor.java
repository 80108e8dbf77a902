package com.dalverix.notice;

import com.dalverix.commons.util.LogUtil;
import com.dalverix.notice.handler.NoticeHandler;

import java.util.Properties;

/**
 * This class is used to process messages.
 */
public class NoticeProcessor {

	/** The handler array for processing the requests.  */
	protected NoticeHandler[] handlers = null;

	/**
	 * Constructs the instance.
	 */
	public NoticeProcessor() {
		super();
    }

	/**
	 * Initializes the processor. 
	 * @param handlers The NoticeHandler array for processing the message.
	 * @param prop the properties. this parameter is not used currently.
	 */
	public void init(NoticeHandler[] handlers, Properties prop) {
		this.handlers = handlers;
    }

	/**
	 * Processes this message.
	 * 
	 * This method iterates the handler array to process the message. Any 
	 * Exceptions that were thrown by handlers are caught. 
	 * @param message the NoticeMessage.
	 */
	public void process(NoticeMessage message) {

		if (handlers == null) return;

		for (int i = 0; i < handlers.length; i++) {
            if (handlers[i] != null) {
                try {
                    LogUtil.LOGGER.info(handlers[i].getName() + " processing...");
                    handlers[i].process(message);
                    LogUtil.LOGGER.info(handlers[i].getName() + " processing...(OK)");
                } catch (Exception e) {
                    LogUtil.LOGGER.info(handlers[i].getName() + " processing...(Failure). " + e);
                }
            }
		}
	}

}
