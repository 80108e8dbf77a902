/*
 * Extends NoticeConfig so that the properties of each handler also carry the SMTP host and sender
 * address held on this object.
 */
package com.dalverix.monitor;

import com.dalverix.notice.NoticeConfig;

import java.util.Properties;

/**
 * 警報系統的設置管理
 *
 */
public class MonitorNoticeConfig extends NoticeConfig {

	private String smtpHost;
	
	private String senderMail;

	//申請一個設置管理物件
	public MonitorNoticeConfig(String conf) {
		super(conf);
	}	


	//取得發信郵件的smtp主機位置
	public String getSmtpHost() {
		return smtpHost;
	}

	//取得發信郵件的寄件者
	public String getSenderMail() {
		return senderMail;
	}

	//設定發信郵件的寄件者
	public void setSenderMail(String senderMail) {
		this.senderMail = senderMail;
	}

	//設定發信郵件的smtp主機位置
	public void setSmtpHost(String smtpHost) {
		this.smtpHost = smtpHost;
	}


	//取得handler的properties, 並加入smtp主機位置與寄件者
	@Override
	public Properties getHandlerProperties(String handlerName) {
		
		// Both setters must have been called first, because setProperty refuses null values and
		// throws NullPointerException. The Properties object the parent returned is changed in
		// place and then returned.
		Properties prop = super.getHandlerProperties(handlerName);
		prop.setProperty("smtp-host", smtpHost);
		prop.setProperty("sender", senderMail);
		return prop;
	}
}
