/*
 * Appends log entries to one file and moves it to a numbered backup (filename.1, filename.2, ...)
 * once its size reaches a limit. init reads the properties and opens the stream, and write builds
 * each line. out is synchronized: it writes and flushes, checks the size through the channel, then
 * renames the file and replaces fos and ps with a fresh stream.
 */
package com.dalverix.commons.logging.handler;

import com.dalverix.commons.lang.StringUtil;
import com.dalverix.commons.logging.LogFormat;
import com.dalverix.commons.logging.LogLevel;
import com.dalverix.commons.logging.LogObject;
import com.dalverix.commons.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * 負責處理Message並記錄於File。
 * 
 */
public class FileHandler extends Handler {

	private static final String PATTERN = "pattern";
	private static final String FILENAME = "filename";
	private static final String ROLLING = "rolling";
	private static final String MAX_FILE_SIZE = "max-size";
	private static final String MAX_BACKUP_INDEX = "max-backup-index";
	private static final String TIME_FORMAT = "time-format";
	
	private PrintStream ps = null;
	private FileOutputStream fos = null;

	private boolean rolling = true;
	private long max_file_size = 2 * 1024 * 1024;
	private int max_backup_index = 5;

	private String filename;
	private LogFormat format = null;

	public FileHandler() {
	}

	public void init(Properties prop) {
		try {
			String pattern = prop.getProperty(PATTERN);
			String timeFormat = prop.getProperty(TIME_FORMAT);
			if (StringUtil.isEmpty(pattern) == false) {
                                // 有設定pattern，就設定format物件
				format = new LogFormat(pattern,timeFormat);
			}

			String s = prop.getProperty(ROLLING);
			rolling = ("false".equals(s)?false:true);

			s = prop.getProperty(MAX_FILE_SIZE);
			if (s != null && !"".equals(s.trim())) {
				// max-size is read in kilobytes, so "512" gives 524288 bytes. The default is 2
				// MiB. A value that is not a number throws, and the catch below then skips the
				// backup index and the filename, which leaves ps null.
				max_file_size = Integer.parseInt(s) * 1024;
			}

			s = prop.getProperty(MAX_BACKUP_INDEX);
			if (s != null && !"".equals(s.trim())) {
				max_backup_index = Integer.parseInt(s);
			}

			filename = prop.getProperty(FILENAME);

			if ( filename != null && !"".equals(filename.trim())) {
				File file = new File(filename);
				if (file.getAbsoluteFile().getParentFile().exists() == false) {
					file.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(filename, true);
				ps = new PrintStream(fos);
			}


		} catch (Exception e) {
			LogUtil.LOGGER.error(
							new StringBuffer().append("FileHandler initiation has error! ").append(e).toString());
		}
	}

	public void write(LogLevel level, Object logObj, Throwable t) {

		// With no open stream, because init failed or set no filename, entries are dropped.
		if (ps != null) {
			String msg;
			if (logObj instanceof LogObject) {
				LogObject log = (LogObject) logObj;
				if (format != null) {
					msg = format.format(level, log);
				} else {
					Date d = new Date(log.getLogTime());
					msg = new StringBuffer().append(d).append(" [").append(level)
							.append("] ").append(log.getMessage()).toString();
				}
				out(msg,t);
			} else {
				String time = Calendar.getInstance().getTime().toString();
				msg = new StringBuffer().append(time).append(" [").append(level)
						.append("] ").append(logObj).toString();
				out(msg,t);
			}
				
		}
	}

	private synchronized void out(String msg,Throwable t) {
		try {
			ps.println(msg);
			if ( t != null ){
				t.printStackTrace(ps);
			}
			ps.flush();

			FileChannel fc = fos.getChannel();
			// The size is checked after writing, so the file can go past the limit by the last
			// entry.
			if (fc.size() >= max_file_size) {
				File backupFile = getBackupIndex();
				File currentFile = new File(filename);
				fos.close();
				ps.close();
				if (currentFile.renameTo(backupFile)) {
					// After a successful rename a new empty file is started. Otherwise the old
					// file is reopened for appending and keeps growing.
					fos = new FileOutputStream(filename);
				} else {
					fos = new FileOutputStream(filename, true);
				}
				ps = new PrintStream(fos);
			}
		} catch (Exception e) {
			System.err.println(
					new StringBuffer().append("FileHandler has error! ").append(e).toString());
		}
	}

	/**
	 * Starting at .1, returns the first backup index that does not exist. With rolling on, the
	 * index wraps to 1 after max_backup_index, and the first backup found no newer than the one
	 * before it is deleted and reused. For example, with max 3 and .1, .2, .3 written in that
	 * order, it checks .1, .2, .3, wraps, finds .1 no newer than .3, then deletes and returns .1.
	 * With rolling off, it never wraps, so the backup numbers keep growing.
	 */
	private File getBackupIndex() {
		int i = 1;
		File f;
		long lastModified = 0;
		do {
			f = new File(new StringBuffer() .append(filename).append(".")
					.append(i).toString());
			i++;
			if (rolling && f.exists()) {
				// 備份檔已滿時，覆寫最舊的備份檔
				if ( f.lastModified() <= lastModified ) {
					f.delete();
					return f;
				}
				lastModified = f.lastModified();
				if ( i > max_backup_index ) i = 1;
			}

		} while (f.exists());
		return f;
	}
}
