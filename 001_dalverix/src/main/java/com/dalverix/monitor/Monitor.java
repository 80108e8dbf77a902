/*
 * Watches one application's heartbeat file on a daemon timer, using the settings MonitorConfig
 * keeps under configName. On each tick, check reads the timestamp after the last comma in the file
 * and writes a line to the shared log path when the file is missing or too old. It then mails an
 * alert through the notice MailHandler if mailing is on and the mail interval has passed.
 * lastMailTime is the only state kept between ticks.
 */
package com.dalverix.monitor;

import com.dalverix.commons.io.FileUtil;
import com.dalverix.commons.io.StreamUtil;
import com.dalverix.commons.lang.NumberUtil;
import com.dalverix.commons.util.LogUtil;
import com.dalverix.notice.NoticeConfig;
import com.dalverix.notice.NoticeMessage;
import com.dalverix.notice.handler.MailHandler;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 監控一個AP的心跳檔。
 * 每個掃描週期(scan-interval-day 天加 scan-interval-time 秒)讀取心跳檔，
 * 心跳檔不存在或超過 mail-alert-time 秒未更新時寫入 log-path，
 * 並在 mail-alert 為 Y 時寄出警報信，兩封信至少相隔 mail-interval-time 秒。
 */
public class Monitor {

	private String configName;

	//上次寄出警報信的時間
	private long lastMailTime = 0;

	public Monitor(String configName) {
		this.configName = configName;
	}

	//開始週期性掃描後立即返回
	public void run() {
		// Days and seconds both become milliseconds: 1 day and 30 seconds give 86,400,000 + 30,000
		// = 86,430,000 ms; the max below raises a total of 0 or less to one second.
		long period = NumberUtil.parseLong(MonitorConfig.getScanIntervalDay(configName)) * 24 * 60 * 60 * 1000
				+ NumberUtil.parseLong(MonitorConfig.getScanIntervalTime(configName)) * 1000;
		// A daemon timer, so it does not keep the JVM alive; run returns at once, and the first
		// check has no delay.
		Timer timer = new Timer("Monitor-" + configName, true);
		timer.schedule(new TimerTask() {
			public void run() {
				try {
					check();
				} catch (Exception e) {
					// Catching here keeps one failed check, such as an unparsable timestamp, from
					// ending the timer thread and with it all later checks.
					LogUtil.LOGGER.error(e, e);
				}
			}
		}, 0, Math.max(period, 1000));
	}

	//檢查心跳檔一次
	private void check() throws Exception {
		String apName = MonitorConfig.getAPName(configName);
		File heartbeat = new File(MonitorConfig.getFileName(configName));
		long now = System.currentTimeMillis();
		String problem = null;
		if (!heartbeat.exists()) {
			problem = "heartbeat file " + heartbeat + " is missing";
		} else {
			String content = new String(Files.readAllBytes(heartbeat.toPath())).trim();
			// With no comma, lastIndexOf gives -1 and the whole trimmed content is parsed as the
			// yyyyMMddHHmmss time.
			String time = content.substring(content.lastIndexOf(',') + 1);
			long last = new SimpleDateFormat("yyyyMMddHHmmss").parse(time).getTime();
			// Late means older than mail-alert-time seconds: with 300, a heartbeat 301,000 ms old
			// triggers and one exactly 300,000 ms old does not.
			if (now - last > NumberUtil.parseLong(MonitorConfig.getMailAlertTime(configName)) * 1000) {
				problem = "heartbeat is late, last at " + time;
			}
		}
		if (problem == null) {
			return;
		}
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)) + " " + apName + " " + problem
				+ StreamUtil.LINE_ENDING;
		OutputStream out = FileUtil.openOutputStream(new File(MonitorConfig.getLogPath()), true);
		try {
			out.write(line.getBytes());
		} finally {
			StreamUtil.close(out);
		}
		if (MonitorConfig.isMailAlertOn(configName)
				&& now - lastMailTime >= NumberUtil.parseLong(MonitorConfig.getMailIntervalTime(configName)) * 1000) {
			// Set before sending, so an exception from sendMail still delays the next mail; the
			// starting value 0 lets the first alert mail at once.
			lastMailTime = now;
			sendMail();
		}
	}

	//經由 notice 的 MailHandler 寄出警報信；MailHandler 的 session 為共用，init 與 process 須一次完成
	private void sendMail() {
		MonitorNoticeConfig config = new MonitorNoticeConfig(NoticeConfig.getConfigFile());
		config.setSmtpHost(MonitorConfig.getMailServer(configName));
		config.setSenderMail(MonitorConfig.getMailSender(configName));
		MailHandler handler = new MailHandler();
		handler.setName("mail");
		NoticeMessage message = new NoticeMessage(MonitorConfig.getMailReceiver(configName),
				MonitorConfig.getMailContent(configName));
		message.setTitle(MonitorConfig.getMailSubject(configName));
		synchronized (MailHandler.class) {
			handler.init(config.getHandlerProperties("mail"));
			handler.process(message);
		}
	}
}
