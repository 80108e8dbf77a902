package com.dalverix.commons.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import com.dalverix.commons.io.FileUtil;
import com.dalverix.commons.io.StreamUtil;

/**
 * A properties file, found as a URL, a file or a classpath resource.
 */
public class Config {

	private final String path;

	private Properties properties = new Properties();

	/**
	 * @param path the properties file
	 * @throws IOException when the file cannot be found or read
	 */
	public Config(String path) throws IOException {
		this.path = path;
		reload();
	}

	/**
	 * Reads the file again.
	 */
	public void reload() throws IOException {
		URL url = FileUtil.toUrl(path);
		if (url == null) {
			throw new FileNotFoundException(path);
		}
		InputStream in = url.openStream();
		try {
			Properties loaded = new Properties();
			loaded.load(in);
			properties = loaded;
		} finally {
			StreamUtil.close(in);
		}
	}

	/**
	 * @return the value, null when absent
	 */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}
}
