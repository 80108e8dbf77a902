/*
 * Client for a second gateway protocol. It follows the same connect-then-send flow as SMSv1 but
 * uses a 266-byte frame: a 6-byte header, destination bytes from offset 6, and the text from
 * offset 106. Replies are one status byte, an 80-byte block that is read and not used, and a
 * 160-byte block that becomes returnMsg. A non-zero status throws NoticeRuntimeException.
 */
package com.dalverix.notice.sms;

import com.dalverix.notice.NoticeRuntimeException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

/**
 * Short Message Service (SMS) Version 2.
 */
class SMSv2 extends SimpleMessageService {
	
	public SMSv2(String ip, int port, String user, String password) {
		super(ip, port, user, password);
	}
	
	public int connect() {
		final int buffer_size = 266;
		final int ret_set_size = 80;
		final int ret_content_size = 160;
		byte out_buffer[] = new byte[buffer_size];
		byte ret_set[] = new byte[ret_set_size];
		byte ret_content[] = new byte[ret_content_size];
		String acc_pwd_str;
		
		try	{
			socket = new Socket(ip, port);
			din = new DataInputStream(socket.getInputStream()); 
			dout = new DataOutputStream(socket.getOutputStream());

			int i;
			for(i = 0; i < buffer_size; i++) out_buffer[i] = 0;
			for(i = 0; i < ret_set_size; i++) ret_set[i] = 0;
			for(i = 0; i < ret_content_size; i++) ret_content[i] = 0;
			
			acc_pwd_str =  new StringBuffer(user.trim())
									.append("\0")           // '\0' for C++
									.append(password.trim())
									.append("\0").toString();
			
			byte acc_pwd_byte[] = acc_pwd_str.getBytes();
			byte acc_pwd_size = (byte) acc_pwd_byte.length;
			
			// set login string
			out_buffer[0] = 0;                           // msg_class:  unused
			out_buffer[1] = 1;                           // req_access: connect
			out_buffer[2] = 0;                           // msg_destination size   
			out_buffer[3] = 0;                           // msg_content size       
			out_buffer[4] = acc_pwd_size;          // user/password size
			out_buffer[5] = 0;                           // reserve

			// The user/password bytes follow the 6-byte header, and their length sits in byte 4.
			for(i = 0; i < acc_pwd_size; i++) out_buffer[i+6] = acc_pwd_byte[i];
			
			dout.write(out_buffer); 
			
			// from Server
			returnCode = din.readByte();
			din.readFully(ret_set,0,ret_set_size);
			din.readFully(ret_content,0,ret_content_size);
			returnMsg = new String(ret_content).trim();
		} catch(Exception e) {
		   throw new NoticeRuntimeException("Fail to connection to SMS server!", e);
		}
      if (returnCode != CODE_SUCCESS) {
         throw new NoticeRuntimeException(returnMsg);
      }
      
		return returnCode;	
	}
	
	
	public int sendMessage(String phoneNo, String message) {
		final int buffer_size = 266;
		final int ret_set_size = 80;
		final int ret_content_size = 160;
		byte out_buffer[] = new byte[buffer_size];
		byte ret_set[] = new byte[ret_set_size];
		byte ret_content[] = new byte[ret_content_size];
		String msg_destination;
		String msg_content;
		
		try {			
			int i;
			for(i = 0; i < buffer_size; i++) out_buffer[i] = 0;
			for(i = 0; i < ret_set_size; i++) ret_set[i] = 0;
			for(i = 0; i < ret_content_size; i++) ret_content[i] = 0;
			 
			// The destination is the trimmed phone number followed by the string 01, each
			// NUL-terminated. For example, 0912345678 gives 11 + 3 = 14 bytes, well under the
			// 80-byte limit.
			msg_destination = new StringBuffer(phoneNo.trim())
						.append("\0").append("01").append("\0").toString();
         
			byte msg_set_byte[] = msg_destination.getBytes();
			int msg_set_size = msg_set_byte.length;

			msg_content = new StringBuffer(message.trim()).append("\0").toString();
			
			byte msg_content_byte[] = msg_content.getBytes("Big5");
			// The -1 drops the NUL appended above. The frame was zeroed, so the byte after the
			// text is still 0.
			int msg_content_size = msg_content_byte.length-1;
			
			// Both checks return before any I/O and leave returnCode unchanged, so the result must
			// be read from the return value: 80 for the destination, 81 for the text.
			if(msg_set_size > 80) {
				returnMsg = "msg_set > max limit!";
				return 80;
			} else if(msg_content_size > 159) {
				returnMsg = "msg_content > max limit!";
				return 81;
			}
			
			// set sending string
			if(phoneNo.startsWith("+"))	out_buffer[0] = 15;
			else out_buffer[0] = 1;	                        // msg_class: 15 (0000 1111) for numbers starting with '+', otherwise 1 (0000 0001)
			out_buffer[1] = 1;                           // req_access: sending msg
			out_buffer[2] = 0;
			out_buffer[3] = 0;
			out_buffer[4] = (byte)msg_set_size;          // msg_set size
			out_buffer[5] = (byte)msg_content_size;      // msg_content size

			for(i = 0; i<msg_set_size; i++) out_buffer[i+6] =  msg_set_byte[i];
         
			// The 159-byte limit keeps the text inside the frame at offsets 106 to 264 at most, so
			// byte 265 stays 0.
			for(i = 0; i<msg_content_size; i++) out_buffer[i+106] =  msg_content_byte[i];  // (80+(2*8)+10)
			
			// dout comes from connect. Without an earlier connect this throws
			// NullPointerException, which the catch wraps as NoticeRuntimeException.
			dout.write(out_buffer);
			
			// from Server
			returnCode = din.readByte();
			din.readFully(ret_set, 0, ret_set_size);
			din.readFully(ret_content, 0, ret_content_size);
			returnMsg = new String(ret_content).trim();
		} catch(Exception e) {
		   throw new NoticeRuntimeException("Fail to send message!", e);
		}
		
      if (returnCode != CODE_SUCCESS) {
         throw new NoticeRuntimeException(returnMsg);
      }
      
		return returnCode;
	}
	
}
