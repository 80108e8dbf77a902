package com.dalverix.commons.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * File utilities.
 */
public class FileUtil {

	public static InputStream openInputStream(File file) throws IOException {
		return new FileInputStream(file);
	}

	/**
	 * Opens a file for writing, creating its parent folders.
	 */
	public static OutputStream openOutputStream(File file, boolean append) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("Cannot create the folder " + parent);
		}
		return new FileOutputStream(file, append);
	}

	/**
	 * Matches a name against a pattern with the wildcards * (any run) and ? (one char).
	 * @param caseSensitive false compares without regard to case
	 */
	public static boolean wildcardMatch(String name, String pattern, boolean caseSensitive) {
		if (name == null || pattern == null) {
			return false;
		}
		if (!caseSensitive) {
			name = name.toLowerCase();
			pattern = pattern.toLowerCase();
		}
		int n = 0, p = 0, star = -1, mark = 0;
		while (n < name.length()) {
			if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == name.charAt(n))) {
				n++;
				p++;
			} else if (p < pattern.length() && pattern.charAt(p) == '*') {
				star = p++;
				mark = n;
			} else if (star >= 0) {
				p = star + 1;
				n = ++mark;
			} else {
				return false;
			}
		}
		while (p < pattern.length() && pattern.charAt(p) == '*') {
			p++;
		}
		return p == pattern.length();
	}

	/**
	 * Finds a location: a URL string, else an existing file, else a classpath resource.
	 * @return the URL, or null when nothing is found
	 */
	public static URL toUrl(String location) {
		if (location == null) {
			return null;
		}
		try {
			return new URL(location);
		} catch (MalformedURLException e) {
			// not a URL
		}
		File file = new File(location);
		if (file.exists()) {
			try {
				return file.toURI().toURL();
			} catch (MalformedURLException e) {
				return null;
			}
		}
		String resource = location.startsWith("/") ? location.substring(1) : location;
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		URL url = (loader == null) ? null : loader.getResource(resource);
		return (url != null) ? url : FileUtil.class.getClassLoader().getResource(resource);
	}

	public static void write(File file, byte[] data) throws IOException {
		OutputStream out = openOutputStream(file, false);
		try {
			out.write(data);
		} finally {
			StreamUtil.close(out);
		}
	}

	/**
	 * Creates the file when it is missing, else sets its modification time to now.
	 */
	public static void touch(File file) throws IOException {
		if (!file.exists()) {
			StreamUtil.close(openOutputStream(file, false));
		} else {
			file.setLastModified(System.currentTimeMillis());
		}
	}

	/**
	 * @return the extension without the dot, "" when there is none
	 */
	public static String getExtension(String filename) {
		if (filename == null) {
			return null;
		}
		int dot = filename.lastIndexOf('.');
		int sep = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
		return (dot > sep) ? filename.substring(dot + 1) : "";
	}

	/**
	 * @return the file of a file: URL, null for any other
	 */
	public static File toFile(URL url) {
		if (url == null || !"file".equalsIgnoreCase(url.getProtocol())) {
			return null;
		}
		try {
			return new File(URLDecoder.decode(url.getFile(), "UTF-8"));
		} catch (IOException e) {
			return new File(url.getFile());
		}
	}
}
