package com.dalverix.commons.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Stream utilities.
 */
public class StreamUtil {

	public static final String LINE_ENDING = System.getProperty("line.separator");

	/**
	 * Closes quietly; null is ignored.
	 */
	public static void close(InputStream in) {
		try {
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Closes quietly; null is ignored.
	 */
	public static void close(OutputStream out) {
		try {
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Writes and flushes; the stream stays open.
	 */
	public static void write(byte[] data, OutputStream out) throws IOException {
		out.write(data);
		out.flush();
	}

	/**
	 * Writes and flushes; the writer stays open.
	 */
	public static void write(String data, Writer out) throws IOException {
		out.write(data);
		out.flush();
	}
}
