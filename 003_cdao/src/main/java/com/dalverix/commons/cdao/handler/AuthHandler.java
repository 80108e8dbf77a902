package com.dalverix.commons.cdao.handler;

import com.dalverix.commons.cdao.DaoConfig;

/**
 * Gives the id and password of a domain's database account; DataSourceFactory creates it by the
 * AUTH_HANDLER class name.
 */
public abstract class AuthHandler {

	private String id;

	private String password;

	public AuthHandler() {
	}

	public abstract void init(DaoConfig config, String domain);

	public String getId() {
		return id;
	}

	public String getPassword() {
		return password;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
