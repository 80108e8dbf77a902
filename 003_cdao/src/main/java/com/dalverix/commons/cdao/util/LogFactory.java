/*
 * Routes log, error and debug calls to either a log4j logger or a TVLogger, chosen once when the
 * class loads from DaoConfig properties. log4j wins when LOG4J_APPENDER names a logger that
 * already has a level; otherwise a TVLogger is built from LOG_FILENAME and its related settings.
 * If neither is set up, every call is silently dropped.
 */
package com.dalverix.commons.cdao.util;

import com.dalverix.commons.cdao.DaoConfig;
import com.dalverix.commons.util.TVLogger;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogFactory {

    private static Logger logger4j;
    private static TVLogger tvLogger;
    private static boolean islog4jwork;

    static {
        LogFactory.init();
    }

    private LogFactory() {

    }

    private static void init() {
        DaoConfig config = DaoConfig.getInstance();

        String appender = config.getProperty("LOG4J_APPENDER");
        if (appender != null) {
            logger4j = Logger.getLogger(appender);
        }

        // Checked before LOG_LEVEL is applied, so a level from LOG_LEVEL alone cannot switch log4j
        // on.
        islog4jwork = LogFactory.isLog4jWork();
        String level = config.getProperty("LOG_LEVEL");

        // When log4j works but LOG_LEVEL is missing, control falls into the else branch and may
        // build a TVLogger too, though the logging methods still prefer log4j.
        if (islog4jwork && level != null) {
            logger4j.setLevel(Level.toLevel(level));
        } else {
            String logfile = config.getProperty("LOG_FILENAME");
            if (logfile != null) {
                tvLogger = new TVLogger(logfile);
                if (level != null) {
                    tvLogger.setLevel(level);
                }
                // Rolling and console output default to true when these properties are absent.
                boolean rolling = config.getBoolean(null, "LOG_ROLLING", true);
                tvLogger.setRolling(rolling);

                boolean console = config.getBoolean(null, "LOG_CONSOLE", true);
                tvLogger.setConsole(console);

                String max_size = config.getProperty("LOG_MAX_FILE_SIZE");
                if (max_size != null) {
                    // The size is read in kilobytes, so "512" becomes 524288; a non-numeric value
                    // throws during class initialization.
                    tvLogger.setMaxFileSize(Long.parseLong(max_size) * 1024);
                }

                String max_index = config.getProperty("LOG_MAX_BACKUP_INDEX");
                if (max_index != null) {
                    tvLogger.setMaxBackupIndex(Integer.parseInt(max_index));
                }
            }
        }

    }

    private static boolean isLog4jWork() {
        if (logger4j != null && logger4j.getLevel() != null) {
            return true;
        } else {
            return false;
        }
    }

    public static void log(String message) {
        if (islog4jwork) {
            logger4j.info(message);
        } else if (tvLogger != null) {
            tvLogger.log(message);
        }

    }

    public static void log(Throwable t) {
        if (islog4jwork) {
            // Passes the throwable as both message and exception, so log4j prints its text and its
            // stack trace.
            logger4j.info(t, t);
        } else if (tvLogger != null) {
            tvLogger.log(t);
        }
    }

    public static void error(String message) {
        if (islog4jwork) {
            logger4j.error(message);
        } else if (tvLogger != null) {
            tvLogger.error(message);
        }

    }

    public static void error(Throwable t) {
        if (islog4jwork) {
            logger4j.error(t, t);
        } else if (tvLogger != null) {
            tvLogger.error(t);
        }
    }

    public static void debug(String message) {
        if (islog4jwork) {
            logger4j.debug(message);
        } else if (tvLogger != null) {
            tvLogger.debug(message);
        }

    }

    public static void debug(Throwable t) {
        if (islog4jwork) {
            logger4j.debug(t, t);
        } else if (tvLogger != null) {
            tvLogger.debug(t);
        }
    }
}
