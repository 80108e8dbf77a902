/*
 * Builds a new SMS client on each getSMS call from stored gateway settings: version 1 gives SMSv1,
 * version 2 gives SMSv2, and any other number gives null. Both classes are package-private, so
 * code outside this package cannot construct them directly.
 */
package com.dalverix.notice.sms;

/**
 *  建立SMS Factory物件
 */
public class SmsFactory {
	public static final int SMS_V1 = 1;
	public static final int SMS_V2 = 2;
	
	protected String ip;
	protected int port;
	protected String user;
	protected String password;
	
	public SmsFactory(String ip, int port, String user, String password) {
		this.ip = ip;
		this.port = port;
		this.user = user;
		this.password = password;
	}
	
	
	public SimpleMessageService getSMS(int version) {
		switch(version) {
		case SMS_V1:
			return new SMSv1(ip, port, user, password);
		case SMS_V2:
			return new SMSv2(ip, port, user, password);
		default:
			return null;
		}
	}
}
