/*
 * Wraps a Commons Configuration object, held in the inherited config field, as a file-backed
 * configuration whose reload, auto-save and save behaviour can be switched at runtime. Every
 * method casts config to FileConfiguration, so config must hold a file-based configuration before
 * any of them is called. The save overloads resolve a target and an encoding, then funnel into one
 * byte-stream writer and one Writer-based writer. With saveNative set, the configuration is first
 * written to memory, rewritten by CharUtil.unicodeToStr and only then sent out. Library failures
 * are wrapped in ConfigException.
 */
package com.dalverix.commons.config;

import com.dalverix.commons.io.FileUtil;
import com.dalverix.commons.io.StreamUtil;
import com.dalverix.commons.lang.CharUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.FileConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.apache.commons.configuration.reloading.InvariantReloadingStrategy;
import org.apache.commons.configuration.reloading.ReloadingStrategy;

/**
 * <p>
 * 這是 {@linkplain Config} 的預設實作。
 * 支援組態檔的自動更新及存檔。
 * </p>
 */
public class DefaultConfig extends Config {
	
	/**
	 * 建構子。
	 */
	DefaultConfig(ConfigSource configSource) {
		super(configSource);
	}
	
	/**
	 * Adopts an already-built configuration instead of relying on the source. When the source is
	 * file-based, it also lets the source apply its XPath option to that configuration.
	 */
	DefaultConfig(ConfigSource configSource, Configuration configuration) {
		super(configSource);
		config = configuration;
		if (configSource instanceof FileConfigSource) {
			((FileConfigSource) configSource).initConfiguration(config);
		}
	}
	
	/**
	 * 設定組態檔是否自動重新載入(Auto Reload)。<br>
	 * 啓用後若有第三者更新組態檔，組態檔會自動同步更新。
	 */
	public void setAutoReload(boolean autoReload) {
		FileConfiguration fileConfig = (FileConfiguration)config;
		ReloadingStrategy reloadingStrategy = fileConfig.getReloadingStrategy();
		if (autoReload) {
			// Only a missing strategy or the fixed InvariantReloadingStrategy is replaced. An
			// existing change-watching strategy is kept, so repeated calls with true do not reset
			// it.
			if (reloadingStrategy == null || reloadingStrategy instanceof InvariantReloadingStrategy) {
				if (reloadingStrategy != null) {
					// The discarded strategy is detached from the configuration before the new one
					// is installed.
					reloadingStrategy.setConfiguration(null);
				}
				fileConfig.setReloadingStrategy(new FileChangedReloadingStrategy());
			}
		} else {
			// This branch calls the current strategy directly, so a reloading strategy must
			// already be set.
			reloadingStrategy.setConfiguration(null);
			fileConfig.setReloadingStrategy(new InvariantReloadingStrategy());
		}
	}
	
	/**
	 * 此組態是否自動重新載入(Auto Reload)。
	 */
	public boolean isAutoReload() {
		FileConfiguration fileConfig = (FileConfiguration)config;
		ReloadingStrategy reloadingStrategy = fileConfig.getReloadingStrategy();
		// A null strategy counts as auto reload being on, because null is not an instance of
		// InvariantReloadingStrategy. Only the invariant strategy means off.
		return !(reloadingStrategy instanceof InvariantReloadingStrategy);
	}
	
	/**
	 * 設定組態檔是否自動寫入(Auto Save)。
	 */
	public void setAutoSave(boolean autoSave) {
		((FileConfiguration)config).setAutoSave(autoSave);
	}
	
	/**
	 * 此組態是否自動寫入(Auto Save)。<br>
	 * 啓用後將自動存檔。<br>
	 * 將存檔於成 {@link ConfigSource#getConfigFile()} 所指定的檔案路徑及檔名。
	 */
	public boolean isAutoSave() {
		return ((FileConfiguration)config).isAutoSave();
	}
	
	/**
	 * 儲存組態檔。
	 */
	public void save() throws ConfigException {
		try {
			FileConfiguration fileConfig = (FileConfiguration)config;
			// Writes to the location the configuration was loaded from or last given.
			fileConfig.save();
		} catch (Exception e) {
			throw new ConfigException(e);
		}
	}
	
	/**
	 * 儲存組態檔。<br>
	 * 這個方法主要為解決屬性值存有非 ISO8859 字型問題。<br>
	 */
	public void save(boolean saveNative) throws ConfigException {
		FileConfiguration fileConfig = (FileConfiguration)config;
		save(fileConfig.getFile(), saveNative);
	}
	
	/**
	 * 另存新檔。<br>
	 * 這個方法主要為解決屬性值存有非 ISO8859 字型問題。<br>
	 */
	public void save(File file, boolean saveNative) throws ConfigException {
		FileOutputStream fos = null;
		try {
			FileConfiguration fileConfig = (FileConfiguration)config;
			// The stream is opened here and handed to StreamUtil.close in finally, so it is closed
			// whether or not saving succeeds.
			fos = new FileOutputStream(file);
			// Passes the configuration's own encoding, which may be null. The three-argument save
			// substitutes UTF-8 only on the native path.
			save(fos, fileConfig.getEncoding(), saveNative);
		} catch (Exception e) {
			throw new ConfigException(e);
		} finally {
			StreamUtil.close(fos);
		}
	}
	
	/**
	 * 儲存到指定輸出串流。<br>
	 * 這個方法主要為解決屬性值存有非 ISO8859 字型問題。<br>
	 */
	public void save(OutputStream output, boolean saveNative) throws ConfigException {
		try {
			FileConfiguration fileConfig = (FileConfiguration)config;
			save(output, fileConfig.getEncoding(), saveNative);
		} catch (Exception e) {
			throw new ConfigException(e);
		}
	}
	
	/**
	 * 儲存到指定輸出串流。<br>
	 * 這個方法主要為解決屬性值存有非 ISO8859 字型問題。<br>
	 */
	public void save(OutputStream output, String encoding, boolean saveNative) throws ConfigException {
		try {
			FileConfiguration fileConfig = (FileConfiguration)config;
			if (saveNative) {
				// An XML file opened without an encoding is UTF-8.
				if (encoding == null) {
					encoding = "UTF-8";
				}
				// Buffering first lets the whole text be decoded, rewritten and re-encoded before
				// anything reaches output. The same encoding is used for all three steps, so the
				// bytes round-trip.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				fileConfig.save(baos, encoding);
				String tmp = baos.toString(encoding);
				tmp = CharUtil.unicodeToStr(tmp);
				StreamUtil.write(tmp.getBytes(encoding), output);
			} else {
				// Without saveNative, the library writes directly, and a null encoding is passed
				// through unchanged.
				fileConfig.save(output, encoding);
			}
		} catch (Exception e) {
			throw new ConfigException(e);
		}
	}
	
	/**
	 * 儲存到指定的網址。<br>
	 * 這個方法主要為解決屬性值存有非 ISO8859 字型問題。<br>
	 */
	public void save(URL url, boolean saveNative) throws ConfigException {
		try {
			// The URL is turned into a File by FileUtil.toFile, then saved through the file
			// overload with the configuration's encoding.
			save(FileUtil.toFile(url), saveNative);
		} catch (Exception e) {
			throw new ConfigException(e);
		}
	}
	
	/**
	 * 儲存到指定的輸出字元串流。<br>
	 * 這個方法主要為解決屬性值存有非 ISO8859 字型問題。<br>
	 */
	public void save(Writer output, boolean saveNative) throws ConfigException {
		try {
			FileConfiguration fileConfig = (FileConfiguration)config;
			if (saveNative) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Here the encoding only serves the in-memory round trip; the Writer decides the
				// final bytes. An XML file opened without an encoding is UTF-8.
				String encoding = (fileConfig.getEncoding() == null) ? "UTF-8" : fileConfig.getEncoding();
				fileConfig.save(baos, encoding);
				String tmp = baos.toString(encoding);
				tmp = CharUtil.unicodeToStr(tmp);
				StreamUtil.write(tmp, output);
			} else {
				// On the plain path the Writer goes straight to the library, and no encoding is
				// involved.
				fileConfig.save(output);
			}
		} catch (Exception e) {
			throw new ConfigException(e);
		}
	}
}
