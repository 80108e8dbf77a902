package com.dalverix.notice.accept;

import com.dalverix.commons.util.CommonLogger;
import com.dalverix.commons.util.Filter;
import com.dalverix.commons.util.LogUtil;
import com.dalverix.notice.NoticeMessage;
import com.dalverix.notice.NoticeProcessor;
import com.dalverix.notice.NoticeRuntimeException;
import com.dalverix.notice.handler.NoticeHandler;

import java.util.Properties;

/**
 * This class is used to accept the notice messages from the Repository.
 */
public abstract class NoticeAccepter {

    protected static final CommonLogger LOGGER = LogUtil.LOGGER;

    protected String id = null;

    protected String repositoryId = null;

    protected boolean isAlive = false;

    private NoticeHandler[] handlers = null;

    private Filter[] filters = null;
    
    private NoticeProcessor processor = null;

    /**
     * Constructs a NoticeAccepter. 
     */
    public NoticeAccepter() {
        super();
    }

    /**
     * Sets the accepter ID.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets the accepter ID.
     * @return the accepter ID.
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the Repository ID.
     * @param id The repository ID.
     */
    public void setRepositoryId(String id) {
        repositoryId = id;
    }

    /**
     * Returns the repository ID.
     */
    public String getRepository() {
        return repositoryId;
    }

    /**
     * Sets message handlers.
     * @param handlers a message handlers array object.
     */
    public void setHandlers(NoticeHandler[] handlers) {
        this.handlers = handlers;
    }

    /**
     * Returns message handlers.
     */
    public NoticeHandler[] getHandlers() {
        return handlers;
    }

    /**
     * Sets message filters.
     */
    public void setFilters(Filter[] filters) {
        this.filters = filters;
    }

    /**
     * Returns message filters.
     */
    public Filter[] getFilters() {
        return filters;
    }

    /**
     * Sets NoticeProcessor object.
     * @param processor the NoticeProcessor object.
     */
    public void setNoticeProcessor(NoticeProcessor processor) {
    	this.processor = processor;
    }

    /**
     * Init.
     * @param repositoryProp the Properties object. this parameter is not used currently.
     */
    public void init(Properties repositoryProp) {}

    /**
     * Starts to receive messages from the repository.
     */
    public void startAccepter() {
        if (isAlive) {
            throw new NoticeRuntimeException("NoticeAccepter " + id + " is already started!");
        }

        try {
            doStart();
            isAlive = true;
        } catch (Exception e) {
            isAlive = false;
            throw new NoticeRuntimeException("Fail to start NoticeAccepter " + id +
                      " because of " + e.getMessage(), e);
        }
    }

    /**
     * Stops receiving messages from the repository.
     */
    public void stopAccepter() {
        isAlive = false;
        try {
            doStop();
        } catch (Exception e) {
            throw new NoticeRuntimeException(e.getMessage(), e);
        }

    }

    /**
     * Tests if accepter is alive.
     * @return true, if the accepter is alive; otherwise, returns false
     */
    public boolean isAlive() {
        return isAlive;
    }

    /**
     * Tests if the message is rejected by one of the filters.
     * if one of filter cannot accept the message, then returns true. 
     * @param message the notice message object.
     * @return true, if one of filters rejects the notice message; 
     *         otherwise, returns false.     
     */
    public boolean isSkipped(NoticeMessage message) {
        if (filters == null)
            return false;

        for (int i = 0; i < filters.length; i++) {
            if (filters[i] != null && !filters[i].accept(message)) {
                LOGGER.info(message + " is skipped by filter " + filters[i].getClass());
                return true;
            }
        }
        return false;
    }

    /**
     * Process the notice message.
     * each notice message passes through a series of message filters and
     * {@link NoticeHandler} to be processed.
     * @param message notice message object.
     */
    public void process(NoticeMessage message) {

        try {
           
            if (handlers == null && processor == null)
                return;

            if (isSkipped(message))
                return;

            if (processor != null) {
                processor.process(message);
            } else {
                for (int i = 0; i < handlers.length; i++) {
                    if (handlers[i] != null) {
                        LOGGER.debug(handlers[i].getName() + " processing...");
                        handlers[i].process(message);
                        LOGGER.debug(handlers[i].getName() + " processing...(OK)");
                    }
                }
            }

        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new NoticeRuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Start to receive messages.
     */
    protected abstract void doStart();

    /**
     * Stop to receive messages.
     */
    protected abstract void doStop();

}
