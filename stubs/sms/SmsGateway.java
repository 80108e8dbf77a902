/*
 * Stand-in for the SMS gateway that SMSv1 and SMSv2 (com.dalverix.notice.sms) talk to, which
 * cannot be had here. It is not part of the product: it speaks the two frame formats those classes
 * send, checks the login against the user and password it was started with, decodes each message,
 * prints phone and text, and answers each frame with the reply size the client reads.
 *
 *   java -cp 001_dalverix/target/test-classes sms.SmsGateway <port> <user> <password>
 */
package sms;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmsGateway implements Runnable {

	private static final Charset BIG5 = Charset.forName("Big5");

	private final ServerSocket server;

	private final String user;

	private final String password;

	/** "phone:text" of every message received, in order. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	public SmsGateway(int port, String user, String password) throws IOException {
		this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.user = user;
		this.password = password;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public SmsGateway start() {
		Thread t = new Thread(this, "sms-gateway");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void stop() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				serve(new DataInputStream(socket.getInputStream()), socket.getOutputStream());
			} catch (IOException e) {
				// a closed client or a stopped server
			}
		}
	}

	private void serve(DataInputStream in, OutputStream out) throws IOException {
		byte[] head = new byte[2];
		in.readFully(head);
		boolean v2 = head[1] == 1;
		byte[] frame = new byte[v2 ? 266 : 258];
		System.arraycopy(head, 0, frame, 0, 2);
		in.readFully(frame, 2, frame.length - 2);
		String[] login = split(frame, v2 ? 6 : 3, frame[v2 ? 4 : 2] & 0xff, Charset.defaultCharset());
		boolean ok = login.length >= 2 && login[0].equals(user) && login[1].equals(password);
		reply(out, v2, ok ? 0 : 1, ok ? "login ok" : "login refused");
		if (!ok) {
			return;
		}
		while (true) {
			try {
				in.readFully(frame);
			} catch (IOException eof) {
				return;
			}
			String phone, text;
			if (v2) {
				phone = split(frame, 6, frame[4] & 0xff, BIG5)[0];
				text = new String(frame, 106, frame[5] & 0xff, BIG5);
			} else {
				String[] parts = split(frame, 3, (frame[2] & 0xff) - 2, BIG5);
				phone = parts[0];
				text = parts.length > 1 ? parts[1] : "";
			}
			received.add(phone + ":" + text);
			System.out.println("SMS to " + phone + ": " + text);
			reply(out, v2, 0, "sent");
		}
	}

	private static String[] split(byte[] frame, int from, int length, Charset charset) {
		return new String(frame, from, length, charset).split("\0");
	}

	private static void reply(OutputStream out, boolean v2, int status, String text) throws IOException {
		byte[] answer = new byte[v2 ? 241 : 129];
		answer[0] = (byte) status;
		byte[] bytes = text.getBytes("US-ASCII");
		System.arraycopy(bytes, 0, answer, v2 ? 81 : 1, bytes.length);
		out.write(answer);
		out.flush();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.out.println("Usage: SmsGateway <port> <user> <password>");
			return;
		}
		SmsGateway gateway = new SmsGateway(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("SMS gateway stand-in on 127.0.0.1:" + gateway.getPort());
		gateway.run();
	}
}
