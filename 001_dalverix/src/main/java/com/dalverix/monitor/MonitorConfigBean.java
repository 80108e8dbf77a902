/*
 * Plain holder for one application's monitor settings; every setting is kept as a String, with no
 * parsing or checking on set or get.
 */
package com.dalverix.monitor;

/**
 * 一個AP的監控設定，供 MonitorConfig.addConfig 與 MonitorLogger.log 使用。
 */
public class MonitorConfigBean {

	private String apName;

	private String fileName;

	/**
	 * Kept as text, like the other counts and intervals here; a value that is not a number is
	 * stored unchanged and only fails wherever it is later parsed.
	 */
	private String scanIntervalDay;

	private String scanIntervalTime;

	/**
	 * Only stored here; which value turns mail alerts on is decided by the code that reads it.
	 */
	private String mailAlert;

	private String mailSender;

	/**
	 * Held as one unsplit string.
	 */
	private String mailReceiver;

	private String mailServer;

	private String mailSubject;

	private String mailContent;

	/**
	 * Seconds a heartbeat may age before it counts as late, in the same text form.
	 */
	private String mailAlertTime;

	/**
	 * Minimum seconds between two alert mails, also as text.
	 */
	private String mailIntervalTime;

	public String getApName() {
		return apName;
	}

	public void setApName(String apName) {
		this.apName = apName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getScanIntervalDay() {
		return scanIntervalDay;
	}

	public void setScanIntervalDay(String scanIntervalDay) {
		this.scanIntervalDay = scanIntervalDay;
	}

	public String getScanIntervalTime() {
		return scanIntervalTime;
	}

	public void setScanIntervalTime(String scanIntervalTime) {
		this.scanIntervalTime = scanIntervalTime;
	}

	public String getMailAlert() {
		return mailAlert;
	}

	public void setMailAlert(String mailAlert) {
		this.mailAlert = mailAlert;
	}

	public String getMailSender() {
		return mailSender;
	}

	public void setMailSender(String mailSender) {
		this.mailSender = mailSender;
	}

	public String getMailReceiver() {
		return mailReceiver;
	}

	public void setMailReceiver(String mailReceiver) {
		this.mailReceiver = mailReceiver;
	}

	public String getMailServer() {
		return mailServer;
	}

	public void setMailServer(String mailServer) {
		this.mailServer = mailServer;
	}

	public String getMailSubject() {
		return mailSubject;
	}

	public void setMailSubject(String mailSubject) {
		this.mailSubject = mailSubject;
	}

	public String getMailContent() {
		return mailContent;
	}

	public void setMailContent(String mailContent) {
		this.mailContent = mailContent;
	}

	public String getMailAlertTime() {
		return mailAlertTime;
	}

	public void setMailAlertTime(String mailAlertTime) {
		this.mailAlertTime = mailAlertTime;
	}

	public String getMailIntervalTime() {
		return mailIntervalTime;
	}

	public void setMailIntervalTime(String mailIntervalTime) {
		this.mailIntervalTime = mailIntervalTime;
	}

}
