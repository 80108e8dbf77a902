package com.dalverix.commons.cdao.handler;

import com.dalverix.commons.cdao.DaoConfig;
import com.dalverix.commons.cdao.util.LogFactory;
import com.dalverix.commons.lang.StringUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class TVAuthHandler extends AuthHandler {

	private static final String AUTH_CONFIG = "AUTH_CONFIG";
	private static final String AUTH_APID = "AUTH_APID";
	private static final String AUTH_USER = "AUTH_USER";

	private DaoConfig config = null;
	private String apid = null;
	private String user = null;

	public TVAuthHandler() {
	}

	/**
	 * The JDBC user and password are the defaults. A matching line in the auth file replaces them.
	 */
	public void init(DaoConfig config, String domain) {
		this.config = config;
		setId(config.getDomainProperty(domain, "JDBC_USER"));
		setPassword(config.getDomainProperty(domain, "JDBC_PASSWORD"));

		// AUTH_APID falls back to the domain name. It is the first field searched for in the auth
		// file.
		String authConfig = config.getProperty(domain, AUTH_CONFIG);
		apid = config.getProperty(domain, AUTH_APID);
		if(apid == null || "".equals(apid)) {
			apid = domain;
		}
		user = config.getProperty(domain, AUTH_USER);

		// With no auth file configured, the JDBC credentials stay in effect.
		if(authConfig == null || "".equals(authConfig)) {
			return;
		} else {
			read(authConfig, apid);
		}
	}

	/**
	 * Each line is space-separated: prefix, id, password. The first line whose first field is the
	 * prefix wins. Read errors are only logged, and the earlier credentials remain.
	 */
	private void read(String conf, String domain) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(conf)));
			String line = null;
			String[] arr;
			while((line = br.readLine()) != null) {
				if(line.startsWith(domain + " ")) {
					arr = StringUtil.splitStr2Arr(line, " ");

					// When AUTH_USER is set, lines for other ids are skipped so that user's
					// password is picked.
					if(user != null && !"".equals(user)) {
						if(!arr[1].equals(user)) {
							continue;
						}
					}
					setId(arr[1]);
					setPassword(arr[2]);

					break;
				}
			}
		} catch(Exception e) {
			LogFactory.error("read "+conf+" failed! "+e);
		}finally {
			try {
				if(br != null) {
					br.close();
					br = null;
				}
			} catch(Exception e) {}
		}
	}
}
