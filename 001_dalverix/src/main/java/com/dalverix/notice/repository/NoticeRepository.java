/*
 * Abstract message store: subclasses supply init and store, and storeAll feeds a collection to
 * store one element at a time. The logger and id are shared with subclasses.
 */
package com.dalverix.notice.repository;

import com.dalverix.commons.util.CommonLogger;
import com.dalverix.commons.util.LogUtil;
import com.dalverix.notice.NoticeException;
import com.dalverix.notice.NoticeMessage;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

/**
 * 保存NoticeMessage的地方，由NoticePublisher放入訊息，由NoticeAccepter取出訊息。
 */
public abstract class NoticeRepository {

    protected static final CommonLogger LOGGER = LogUtil.LOGGER;

    protected String id = null;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public abstract void init(Properties prop);

    public abstract void store(NoticeMessage noticeMsg) throws NoticeException;

    /**
     * 逐一保存集合內的訊息。
     */
    public void storeAll(Collection c) throws NoticeException {
        if (c == null) {
            return;
        }
        // Stops at the first NoticeException, leaving earlier messages stored; an element that is
        // not a NoticeMessage fails the cast.
        for (Iterator it = c.iterator(); it.hasNext();) {
            store((NoticeMessage) it.next());
        }
    }
}
