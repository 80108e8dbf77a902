/*
 * Polls a database repository on a timer and feeds each waiting message through the inherited
 * filter and handler pipeline, recording the outcome by status code. init must run first, since it
 * sets the RepositoryManager and the polling interval that doStart uses. Each timer run fetches
 * the waiting messages and marks expired ones X without processing them. Every other message goes
 * to processMsg, which marks it S on success or, when passError is set, E on failure.
 */
package com.dalverix.notice.accept;

import com.dalverix.commons.lang.NumberUtil;
import com.dalverix.notice.NoticeMessage;
import com.dalverix.notice.NoticeRuntimeException;
import com.dalverix.notice.db.NoticeMsg;
import com.dalverix.notice.db.RepositoryManager;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * This class is used to accept messages from the database repository.
 */
public class DatabaseAccepter extends NoticeAccepter {

    public static final String STATUS_WAITING = "W";

    public static final String STATUS_SENT = "S";

    public static final String STATUS_ERROR = "E";

    public static final String STATUS_EXPIRED = "X";

    private RepositoryManager manager = null;

    /**
     * Seconds between checks; doStart turns the default 30 into a period of 30000 ms.
     */
    private int checkInterval = 30;

    private java.util.Timer timer = null;

    private boolean passError = true;

    /**
     * Initialize the notice accepter.
     * @param repositoryProp a Properties object.
     */
    public void init(Properties repositoryProp) {

        String config = repositoryProp.getProperty("config", "/conf/cdao.conf");
        String domain = repositoryProp.getProperty("domain", null);
        // Only the exact value "true" (the default) enables marking failed messages E; otherwise a
        // failed message keeps its status.
        passError = "true".equals(repositoryProp.getProperty("pass-error", "true"));

        manager = RepositoryManager.getInstance(config, domain);

        checkInterval = NumberUtil.parseInt(repositoryProp.getProperty("check-interval", "30"));

        if (manager == null) {
            throw new NoticeRuntimeException("Cannot get RepositoryMnager instance! (conf:" + config + ")");
        }
    }

    protected void doStart() {
        timer = new java.util.Timer();
        // The first check runs at once, and later ones every checkInterval seconds on the timer's
        // single thread, so two checks never overlap.
        timer.schedule(new DbChecker(this), new java.util.Date(), checkInterval * 1000);
    }

    protected void doStop() {
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so clearing it lets a later doStart create
            // a fresh one.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Handler failures are logged and never rethrown, so one bad message does not stop the rest of
     * the batch; only a failing updateStatus escapes to the caller.
     */
    private void processMsg(NoticeMsg msg) throws Exception {
        try {
            super.process((NoticeMessage) msg.getMsgObject());
            manager.updateStatus(msg.getMsgId(), STATUS_SENT);
        } catch (Exception e) {
            LOGGER.error(e, e);
            if (passError) {
                manager.updateStatus(msg.getMsgId(), STATUS_ERROR);
            }
        }
    }

    /**
     * Database Checker
     */
    static class DbChecker extends java.util.TimerTask {
        final DatabaseAccepter accepter;

        DbChecker(DatabaseAccepter accepter) {
            this.accepter = accepter;
        }

        public void run() {

            try {
                List list = accepter.manager.getWaitingMessage();
                if (!list.isEmpty()) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        NoticeMsg noticeMsg = (NoticeMsg) it.next();
                        NoticeMessage msg = (NoticeMessage) noticeMsg.getMsgObject();
                        // Zero means no expiry; with expirationTime 1000 and a current time of
                        // 1500, the message is marked X and never processed.
                        if (msg.getExpirationTime() > 0 && msg.getExpirationTime() <= System.currentTimeMillis()) {
                            accepter.manager.updateStatus(noticeMsg.getMsgId(), STATUS_EXPIRED);
                        } else {
                            accepter.processMsg(noticeMsg);
                        }
                    }
                }
            } catch (Exception e) {
                // Catching here keeps the timer thread alive, because an uncaught exception would
                // end it and stop all later checks; the rest of this batch is skipped.
                LOGGER.error(e, e);
            }
        }
    }

}
