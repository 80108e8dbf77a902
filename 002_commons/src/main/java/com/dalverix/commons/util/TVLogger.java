/*
 * Formats each accepted call as a timestamped "[LEVEL]" line, adds any stack trace, appends it to
 * one file and can echo it to standard output. All six public logging methods go through the
 * synchronized write. It filters by the configured level, rolls the file through the backup chain
 * when the next entry would pass the size limit, then appends. Failures in formatting, rolling or
 * writing are swallowed.
 */
package com.dalverix.commons.util;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import com.dalverix.commons.io.FileUtil;
import com.dalverix.commons.io.StreamUtil;

/**
 * A file logger: appends "date [LEVEL] message" lines, rolls the file by size to .1 .. .N and
 * may echo to the console. It never throws.
 */
public class TVLogger {

	/**
	 * The array index is the numeric level: ALL is 0 and OFF is 7, and no write uses a level above
	 * ERROR (5), so OFF suppresses everything.
	 */
	private static final String[] LEVELS = {"ALL", "TRACE", "DEBUG", "INFO", "WARN", "ERROR", "FATAL", "OFF"};

	/**
	 * These values must match positions in LEVELS, because LEVELS[lvl] prints the label.
	 */
	private static final int DEBUG = 2, INFO = 3, ERROR = 5;

	private final File file;

	private int level = DEBUG;

	private boolean rolling = true;

	private boolean console = false;

	private long maxFileSize = 10 * 1024 * 1024;

	private int maxBackupIndex = 1;

	public TVLogger(String filename) {
		this.file = new File(filename);
	}

	/**
	 * @param level a log4j level name; an unknown one gives DEBUG
	 */
	public void setLevel(String level) {
		// Matching trims and ignores case, so " warn " gives WARN at index 4; null or an unknown
		// name gives -1.
		int i = (level == null) ? -1 : Arrays.asList(LEVELS).indexOf(level.trim().toUpperCase());
		this.level = (i < 0) ? DEBUG : i;
	}

	public void setRolling(boolean rolling) {
		this.rolling = rolling;
	}

	public void setConsole(boolean console) {
		this.console = console;
	}

	public void setMaxFileSize(long bytes) {
		this.maxFileSize = bytes;
	}

	public void setMaxBackupIndex(int index) {
		this.maxBackupIndex = index;
	}

	public void log(String message) {
		write(INFO, message, null);
	}

	public void log(Throwable t) {
		write(INFO, String.valueOf(t), t);
	}

	public void error(String message) {
		write(ERROR, message, null);
	}

	public void error(Throwable t) {
		write(ERROR, String.valueOf(t), t);
	}

	public void debug(String message) {
		write(DEBUG, message, null);
	}

	public void debug(Throwable t) {
		write(DEBUG, String.valueOf(t), t);
	}

	private synchronized void write(int lvl, String message, Throwable t) {
		// An entry is kept only at or above the threshold: with WARN (4), debug (2) and log (3)
		// are dropped and error (5) is written.
		if (lvl < level) {
			return;
		}
		OutputStream out = null;
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			pw.print(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date()) + " [" + LEVELS[lvl] + "] " + message);
			pw.print(StreamUtil.LINE_ENDING);
			if (t != null) {
				t.printStackTrace(pw);
			}
			pw.flush();
			// The size test and the append use this same byte array, encoded with the platform
			// default charset.
			byte[] text = sw.toString().getBytes();
			// With the default 10 MiB (10,485,760 bytes), a 10,485,700-byte file plus a 100-byte
			// entry makes 10,485,800, so the file rolls first. An entry larger than the limit is
			// still written whole.
			if (rolling && file.exists() && file.length() + text.length > maxFileSize) {
				roll();
			}
			out = FileUtil.openOutputStream(file, true);
			out.write(text);
			// The echo follows the file write, so an entry that fails to reach the file is not
			// echoed either.
			if (console) {
				System.out.print(sw.toString());
			}
		} catch (Throwable e) {
			// logging never breaks the caller
		} finally {
			// Runs whether or not writing failed, so the stream opened for this single entry is
			// released each time.
			StreamUtil.close(out);
		}
	}

	private void roll() {
		String name = file.getPath();
		// With maxBackupIndex 3, .3 is deleted, .2 moves to .3, .1 moves to .2 and the live file
		// becomes .1, so the oldest copy is dropped.
		new File(name + "." + maxBackupIndex).delete();
		for (int i = maxBackupIndex - 1; i >= 1; i--) {
			new File(name + "." + i).renameTo(new File(name + "." + (i + 1)));
		}
		if (maxBackupIndex > 0) {
			file.renameTo(new File(name + ".1"));
		} else {
			// With no backups kept, the live file is simply deleted and the next open starts from
			// empty.
			file.delete();
		}
	}
}
