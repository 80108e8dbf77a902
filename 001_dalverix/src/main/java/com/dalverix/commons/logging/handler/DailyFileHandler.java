/*
 * Appends log entries to one file. On the first write that finds the file last modified before
 * today, the file is renamed to a dated backup and old backups are pruned. init reads the settings
 * and opens the stream, and write builds the line. out is synchronized, so the day check, the
 * rollover, the swap of fos and ps and the write all happen under one lock.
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * 負責處理Message並記錄於File。每天建立一個檔案。
 * 
 */
public class DailyFileHandler extends FileHandler {

	private PrintStream ps = null;
	private FileOutputStream fos = null;

	private boolean rolling = true;
	private long max_file_size = 2 * 1024 * 1024;
	private int max_backup_index = 5;

	private String filename;
	private LogFormat format = null;
	private String date_pattern;

	public DailyFileHandler() {
	}

	public void init(Properties prop) {
		try {
			String pattern = prop.getProperty("pattern");
			String timeFormat = prop.getProperty("time-format");
			// The date pattern is appended right after the filename, so the default adds a dot and
			// then the year, month and day.
			this.date_pattern = prop.getProperty("date-pattern");
			if(StringUtil.isEmpty(date_pattern)){
				//default is date
				this.date_pattern = ".yyyy-MM-dd";
			}
			if (StringUtil.isEmpty(pattern) == false) {
				// 有設定pattern，就設定format物件
				format = new LogFormat(pattern, timeFormat);
			}

			String s = prop.getProperty("rolling");
			// Any value other than exactly "false", including a missing one, keeps rolling on.
			rolling = ("false".equals(s) ? false : true);

			s = prop.getProperty("max-size");
			if (s != null && !"".equals(s.trim())) {
				// If parseInt throws here, the catch below logs it and the filename is never read,
				// so ps stays null.
				max_file_size = Integer.parseInt(s) * 1024;
			}

			s = prop.getProperty("max-backup-index");
			if (s != null && !"".equals(s.trim())) {
				max_backup_index = Integer.parseInt(s);
			}

			filename = prop.getProperty("filename");

			if (filename != null && !"".equals(filename.trim())) {
				File file = new File(filename);
				if (file.getAbsoluteFile().getParentFile().exists() == false) {
					file.getParentFile().mkdirs();
				}
				// Opened in append mode, so a restart keeps the existing content.
				fos = new FileOutputStream(filename, true);
				ps = new PrintStream(fos);
			}

		} catch (Exception e) {
			LogUtil.LOGGER
					.error(new StringBuffer().append("FileHandler initiation has error! ").append(e).toString());
		}
	}

	public void write(LogLevel level, Object logObj, Throwable t) {

		// If init failed or no filename was set, ps is null and entries are dropped.
		if (ps != null) {
			String msg;
			if (logObj instanceof LogObject) {
				LogObject log = (LogObject) logObj;
				if (format != null) {
					msg = format.format(level, log);
				} else {
					Date d = new Date(log.getLogTime());
					msg = new StringBuffer().append(d).append(" [")
							.append(level).append("] ").append(log.getMessage())
							.toString();
				}
				out(msg, t);
			} else {
				String time = Calendar.getInstance().getTime().toString();
				msg = new StringBuffer().append(time).append(" [")
						.append(level).append("] ").append(logObj).toString();
				out(msg, t);
			}

		}
	}

	private synchronized void out(String msg, Throwable t) {
		try {
			File currentFile = new File(filename);
			Date lastModifiedDate = new Date(currentFile.lastModified());
			Calendar cal = Calendar.getInstance();
			// cal becomes today's midnight. Milliseconds are not cleared, so the cut-off can fall
			// up to a second late.
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			// A file last touched at or before the start of today holds an earlier day's entries.
			// A missing file reports lastModified 0 and also takes this path.
			if (lastModifiedDate.getTime() <= cal.getTimeInMillis()) {
				SimpleDateFormat sdf = new SimpleDateFormat(date_pattern);
				// The backup is named after the file's last modified date, which need not be
				// yesterday.
				File backupFile = getBackupFile(lastModifiedDate, sdf);
				fos.close();
				ps.close();
				if (currentFile.renameTo(backupFile)) {
					fos = new FileOutputStream(filename);
				} else {
					// If the rename fails, the same file is reopened for appending so logging goes
					// on.
					fos = new FileOutputStream(filename, true);
				}
				ps = new PrintStream(fos);
				keepMaxBackupFile(sdf);
			}

			ps.println(msg);
			if (t != null) {
				t.printStackTrace(ps);
			}
			ps.flush();
		} catch (Exception e) {
			System.err.println(
					new StringBuffer().append("FileHandler has error! ").append(e).toString());
		}
	}

	private File getBackupFile(Date lastModifiedDate, SimpleDateFormat sdf) {
		File f = new File(new StringBuffer().append(filename).append(sdf.format(lastModifiedDate)).toString());
		if(f.exists()){
			// An existing backup of the same name is deleted first so that renameTo can succeed.
			f.delete();
		}
		return f;
	}
	
	/**
	 * Walks back one day at a time from today and stops at the first missing backup. Once it is
	 * more than max_backup_index days back and that backup exists, it deletes only that one file.
	 * For example, with max 5 and backups for each of the last six days, only the sixth day's
	 * backup is deleted. With rolling off, it looks at yesterday only and deletes nothing.
	 */
	private void keepMaxBackupFile(SimpleDateFormat sdf) {
		Calendar cal = Calendar.getInstance();
		int i = 0;
		do {
			cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - 1);
			File bak = new File(new StringBuffer().append(filename).append(sdf.format(cal.getTime())).toString());
			i++;
			if (rolling == false) {
				break;
			}

			if (i > max_backup_index && bak.exists()) {
				bak.delete();
				break;
			} else if (bak.exists() == false) {
				break;
			}
		} while (true);
	}

}
