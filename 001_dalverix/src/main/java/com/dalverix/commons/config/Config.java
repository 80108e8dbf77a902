/*
 * Wraps a commons-configuration Configuration taken from a ConfigSource and forwards key reads and
 * writes to it, leaving autoreload, autosave and save to subclasses. The config field starts as
 * the source's configuration. reload compares the two by identity to tell a child inside a
 * combined configuration from the source's own top-level configuration. enableXpath switches a
 * hierarchical (XML) configuration between XPath keys and the library's default key syntax, which
 * changes how every key passed to the accessors is read.
 */
package com.dalverix.commons.config;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.tree.ExpressionEngine;
import org.apache.commons.configuration.tree.xpath.XPathExpressionEngine;

/**
 * <p>
 * 組態的基礎類別，包裝 commons-configuration 的 {@link Configuration}。
 * </p>
 */
public abstract class Config {

	/**
	 * The object every accessor delegates to; reload may replace it, so callers should go through
	 * this wrapper rather than keep the Configuration it holds.
	 */
	protected Configuration config;

	protected ConfigSource configSource;

	/**
	 * Package-private, so instances are created inside this package; the source's configuration is
	 * taken once, here.
	 */
	Config(ConfigSource configSource) {
		this.configSource = configSource;
		this.config = configSource.getConfiguration();
	}

	public abstract void setAutoReload(boolean autoReload);

	public abstract boolean isAutoReload();

	public abstract void setAutoSave(boolean autoSave);

	public abstract boolean isAutoSave();

	public abstract void save() throws ConfigException;

	/**
	 * 重新載入組態檔。<br>
	 * 組合組態中的子組態只重新讀取自己的檔案。
	 */
	public void reload() {
		// Unequal only when this wrapper holds a configuration other than the source's own, as a
		// child of a combined config does; then only that configuration is re-read, and a failure
		// is printed, not thrown.
		if (config != configSource.getConfiguration()) {
			try {
				FileConfigSource.refresh(config);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			configSource.reload();
			// Fetched again after the source reloads so this wrapper reads whatever configuration
			// the source now holds, not the one it held before.
			config = configSource.getConfiguration();
		}
	}

	/**
	 * 設定是否允許使用 XPATH。
	 */
	public void enableXpath(boolean enabled) {
		// Disabling sets the engine to null, which returns it to the library's default key syntax.
		if (config instanceof HierarchicalConfiguration) {
			// Enabling twice keeps the current XPath engine instead of installing a new one.
			ExpressionEngine ee = ((HierarchicalConfiguration)config).getExpressionEngine();
			if (enabled) {
				if (!(ee instanceof XPathExpressionEngine)) {
					((HierarchicalConfiguration)config).setExpressionEngine(new XPathExpressionEngine());
				}
			} else {
				if (ee instanceof XPathExpressionEngine) {
					((HierarchicalConfiguration)config).setExpressionEngine(null);
				}
			}
		} else {
			// Properties files and other non-hierarchical configurations end here, whether XPath
			// is being enabled or disabled.
			throw new RuntimeException("XPATH only supports XML config.");
		}
	}
	
	public void addProperty(String key, Object value) {
		config.addProperty(key, value);
	}

	public void clear() {
		config.clear();
	}

	public void clearProperty(String key) {
		config.clearProperty(key);
	}

	public boolean containsKey(String key) {
		return config.containsKey(key);
	}

	public void setProperty(String key, Object value) {
		config.setProperty(key, value);
	}

	public Object getProperty(String key) {
		return config.getProperty(key);
	}

	public String getString(String key) {
		return config.getString(key);
	}

	public String getString(String key, String defaultValue) {
		return config.getString(key, defaultValue);
	}

	public String[] getStringArray(String key) {
		return config.getStringArray(key);
	}

	public List getList(String key) {
		return config.getList(key);
	}

	public List getList(String key, List defaultValue) {
		return config.getList(key, defaultValue);
	}

	public Iterator getKeys() {
		return config.getKeys();
	}

	public Iterator getKeys(String prefix) {
		return config.getKeys(prefix);
	}

	/**
	 * 傳回所有鍵值的清單。
	 */
	public List getKeyList() {
		// A new list filled from the key iterator, so later changes to the configuration do not
		// alter the returned list.
		List keys = new ArrayList();
		for (Iterator it = config.getKeys(); it.hasNext();) {
			keys.add(it.next());
		}
		return keys;
	}

	public Properties getProperties(String key) {
		return config.getProperties(key);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return config.getBoolean(key, defaultValue);
	}

	public Boolean getBoolean(String key, Boolean defaultValue) {
		return config.getBoolean(key, defaultValue);
	}

	/**
	 * Like the other typed getters that take a default, it returns that default when the key is
	 * absent, following commons-configuration.
	 */
	public int getInt(String key, int defaultValue) {
		return config.getInt(key, defaultValue);
	}

	public Integer getInteger(String key, Integer defaultValue) {
		return config.getInteger(key, defaultValue);
	}

	public long getLong(String key, long defaultValue) {
		return config.getLong(key, defaultValue);
	}

	public Long getLong(String key, Long defaultValue) {
		return config.getLong(key, defaultValue);
	}

	public double getDouble(String key, double defaultValue) {
		return config.getDouble(key, defaultValue);
	}

	public Double getDouble(String key, Double defaultValue) {
		return config.getDouble(key, defaultValue);
	}

	public BigDecimal getBigDecimal(String key, BigDecimal defaultValue) {
		return config.getBigDecimal(key, defaultValue);
	}

	public BigInteger getBigInteger(String key, BigInteger defaultValue) {
		return config.getBigInteger(key, defaultValue);
	}
}
