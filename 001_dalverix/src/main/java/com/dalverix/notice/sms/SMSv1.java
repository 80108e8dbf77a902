/*
 * Client for an SMS gateway that uses a fixed-frame binary protocol over TCP. connect opens the
 * socket and logs in, and sendMessage sends one text per call over the streams that connect
 * opened. Every request is a full, zero-padded 258-byte frame, and every reply is one status byte
 * followed by 128 bytes of text, kept in returnCode and returnMsg. A non-zero status throws.
 */
package com.dalverix.notice.sms;

import com.dalverix.notice.NoticeRuntimeException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

/**
 * Short Message Service (SMS) Version 1.
 */
class SMSv1 extends SimpleMessageService {
		
	public SMSv1(String ip, int port, String user, String password) {
		super(ip, port, user, password);
	}

	public int connect() {
		final int buffer_size = 258;
		final int recv_size = 128;
		byte out_buffer[] = new byte[buffer_size];
		byte ret_out_buffer[] = new byte[recv_size];
		String acc_pwd_str;
		
		try	{
			socket = new Socket(ip, port);
			din = new DataInputStream(socket.getInputStream()); 
			dout = new DataOutputStream(socket.getOutputStream());

			int i;
			for(i = 0; i < buffer_size; i++) out_buffer[i] = 0;
			for(i = 0; i < recv_size; i++) ret_out_buffer[i] = 0;
			 
			// The login payload is the user and the password, each NUL-terminated, in the platform
			// default charset. Its byte length goes in byte 2 and its bytes start at offset 3.
			acc_pwd_str = new StringBuffer(user.trim())
									.append("\0")           // '\0' for C++
									.append(password.trim())
									.append("\0").toString();
			byte acc_pwd_byte[] = acc_pwd_str.getBytes();
			byte acc_pwd_size = (byte)acc_pwd_byte.length;
			
			// set login string
			out_buffer[0] = 0;                           // id: connect
			out_buffer[1] = 0;
			out_buffer[2] = acc_pwd_size;          // size of list
			for(i = 0; i < acc_pwd_size; i++) out_buffer[i+3] = acc_pwd_byte[i];
			
			dout.write(out_buffer); 
			
			// from Server
			returnCode = din.readByte();
			din.readFully(ret_out_buffer, 0, recv_size);
			returnMsg = new String(ret_out_buffer).trim();
		} catch (Exception e) {
		   throw new NoticeRuntimeException("Fail to connection to SMS server!",
		          e);
		}
		
      if (returnCode != CODE_SUCCESS) {
         throw new NoticeRuntimeException(returnMsg);
      }
      
		return returnCode;	
	}
	
	
	public int sendMessage(String phoneNo, String message) {
		final int buffer_size = 258;
		final int recv_size = 128;
		byte out_buffer[] = new byte[buffer_size];
		byte ret_out_buffer[] = new byte[recv_size];
		String msg_content;
		
		// This check runs before any I/O and counts characters of the untrimmed text. Returning 80
		// leaves returnCode at its earlier value, so callers must use the return value.
		if(message.length() > 160) {
		   returnMsg = "msg_content > max limit!";
			return 80;
		}
		
		try {			
			int i;
			for(i = 0; i < buffer_size; i++) out_buffer[i] = 0;
			for(i = 0; i < recv_size; i++) ret_out_buffer[i] = 0;
			 
			msg_content = new StringBuffer(phoneNo.trim())
						.append("\0").append(message.trim()).append("\0")
						.toString();

			// Big5 takes two bytes per Chinese character, so the byte check below is the tighter
			// one. For example, with phone 0912345678 the phone and two NULs use 12 of the 253
			// usable bytes, which leaves 241 bytes, enough for 120 Chinese characters.
			byte msg_content_byte[] = msg_content.getBytes("Big5");
			int msg_content_size = msg_content_byte.length;
			// The 258-byte frame holds the 3-byte header, the text and the 2 bytes after it.
			if(msg_content_size + 5 > buffer_size) {
			   returnMsg = "msg_content > max limit!";
				return 80;
			}

			// set sending string
			out_buffer[0] = 0;                           // id: sending message
			out_buffer[1] = 1;
			out_buffer[2] = (byte)(msg_content_size + 2);// PhoneNo + message size

			for(i = 0; i<msg_content_size; i++) out_buffer[i+3] = msg_content_byte[i];
			
			out_buffer[msg_content_size + 3] = (byte)100;
			out_buffer[msg_content_size + 4] = (byte)0;
			
			dout.write(out_buffer);

			// from Server
			returnCode = din.readByte();
			din.readFully(ret_out_buffer, 0, recv_size);
			returnMsg = new String(ret_out_buffer).trim();
		} catch (Exception e) {
		   throw new NoticeRuntimeException("Fail to send message!", e);
		}
		
      if (returnCode != CODE_SUCCESS) {
         throw new NoticeRuntimeException(returnMsg);
      }
      
		return returnCode;
	}
	
	
}
