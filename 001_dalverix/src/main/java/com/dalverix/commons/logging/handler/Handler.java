/*
 * Base for log handlers: a name, a one-time init from Properties, then write for each record with
 * its level, message and optional throwable.
 */
package com.dalverix.commons.logging.handler;

import com.dalverix.commons.logging.LogLevel;

import java.util.Properties;

/**
 * 記錄處理器的基礎類別，由 LogFactory 依類別名稱建立。
 * 
 */
public abstract class Handler {

	private String name = null;

	public Handler() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public abstract void init(Properties prop);

	public abstract void write(LogLevel level, Object message, Throwable t);
}
