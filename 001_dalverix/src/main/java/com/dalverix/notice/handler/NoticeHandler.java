package com.dalverix.notice.handler;

import com.dalverix.notice.NoticeMessage;

import java.util.Properties;

/**
 * This class is used to deliver a notice message, by mail, SMS or log.
 */
public abstract class NoticeHandler {

    private String name = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Initializes the handler with its properties from the notice config.
     */
    public void init(Properties prop) {
    }

    /**
     * Delivers the notice message.
     */
    public abstract void process(NoticeMessage message);
}
