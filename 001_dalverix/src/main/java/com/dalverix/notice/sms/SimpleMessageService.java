/*
 * Base class for SMS gateway clients. It holds the connection settings, the socket and data
 * streams that connect opens and sendMessage uses, and the status and text of the latest server
 * reply. close releases the streams and the socket.
 */
package com.dalverix.notice.sms;

import com.dalverix.commons.io.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

/**
 * 定義SMS Clinet的介面
 */
public abstract class SimpleMessageService {
	public static final int CODE_SUCCESS = 0;

	protected Socket socket = null;
	protected DataInputStream din = null;
	protected DataOutputStream dout = null;
	protected String ip;
	protected int port;
	protected String user;
	protected String password;
	
	/**
	 * Overwritten by each server reply; the early limit returns in sendMessage leave both fields
	 * as they were.
	 */
	protected byte returnCode;
	protected String returnMsg;
	
	public SimpleMessageService(String ip, int port, String user, String password) {
		this.ip = ip;
		this.port = port;
		this.user = user;
		this.password = password;
	}
	
	/**
	 * 與簡訊伺服器（中介伺服器）做連結
	 * @return 0 : 成功
	 */
	public abstract int connect();
	
	/**
	 * 送出簡訊至簡訊伺服器（中介伺服器）
	 * @return 0 : 成功
	 * 		  80 : msg_set > max limit
	 * 		  81 : msg_content > max limit
	 */
	public abstract int sendMessage(String phoneNo, String message);
	
	public byte getReturnCode() {
		return returnCode;
	}
	
	public String getReturnMessage() {
		return returnMsg;
	}
	
	public void close() {
		StreamUtil.close(din);
		StreamUtil.close(dout);
		// Errors while closing the socket are ignored, so this step never throws.
		try {
			if (socket != null) {
				socket.close();
			}
		} catch(Exception e) {
		}
	}
	
}
