/*
 * Locates a configuration file, optionally creates it, and loads it as a properties, XML or
 * combined configuration into the inherited configuration field. All three constructors go through
 * init, which does five things in order: it validates the type, records the file, type and
 * options, reads auto.create and config.encoding, resolves the URL with getConfigUrl, and loads
 * through loadConfiguration. The options kept in prop are consulted again later: for the XPath
 * engine, for the XML skeleton written when a file is created, and when reload rebuilds a combined
 * configuration. reload re-reads file-based configurations in place, and rebuilds combined ones
 * from their definition file.
 */
package com.dalverix.commons.config;

import com.dalverix.commons.io.FileUtil;
import com.dalverix.commons.io.StreamUtil;
import com.dalverix.commons.lang.BooleanUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.commons.configuration.AbstractFileConfiguration;
import org.apache.commons.configuration.AbstractHierarchicalFileConfiguration;
import org.apache.commons.configuration.CombinedConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.DefaultConfigurationBuilder;
import org.apache.commons.configuration.FileConfiguration;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.UnionCombiner;
import org.apache.commons.configuration.tree.xpath.XPathExpressionEngine;

/**
 * <p>
 * 設定來源。<br>
 * 支援自動更新，指修改設定檔後，存取這個設定檔的物件將自動更新呼叫端的變數。
 * </p>
 * 
 */
public class FileConfigSource extends ConfigSource {
	
	/**
	 * 組態來源為屬性檔
	 */
	public static final int TYPE_PROPERTIES = 1;
	
	/**
	 * 組態來源為 xml 檔
	 */
	public static final int TYPE_XML = 2;
	
	/**
	 * 組態來源為複合式(xml+properties)檔
	 */
	public static final int TYPE_COMBINED = 3;
	
	/**
	 * 當設定來源為 xml 或複合式時，設定此屬性可改變 xml 的宣告。<br>
	 * 當系統沒指定時，預設為 <xmp>&lt;?xml version="1.0" encoding="UTF-8" ?&gt;</xmp>
	 */
	public static final String XML_DECLARATION = "xml.declaraction";
	
	/**
	 * 當設定來源為 xml 或複合式時，設定此屬性可改變 xml 的 root node name。<br>
	 * 當系統沒指定時，預設為 <xmp>&lt;configuration&gt;</xmp>
	 */
	public static final String XML_ROOT_NAME = "xml.root.name";
	
	/**
	 * 當設定來源為 xml 或複合式時，可指定是否允許使用 XPATH。
	 * 當須使用 XPATH 時，指定此屬性為 true．
	 * 否則指定為 false 或空字串或 null．
	 * 當系統沒指定此屬性時，預設為 false.
	 */
	public static final String ENABLE_XPATH = "xml.xpath";
	
	/**
	 * 指定設定檔不存在時是否自動建立。真為自動建立；假為不建立。
	 */
	public static final String AUTO_CREATE = "auto.create";
	
	/**
	 * 組態檔的編碼
	 */
	public static final String CONFIG_ENCODING = "config.encoding";
	
	/**
	 * Used when an XML or combined file is auto-created and the options name no declaration or
	 * root element.
	 */
	private static final String _DEFAULT_XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
	private static final String _DEFAULT_XML_ROOT_NAME = "configuration";
	
	private String configFile = null;
	/**
	 * Zero until init runs. Afterwards it is one of the three TYPE_ constants, since init rejects
	 * anything else.
	 */
	private int configType = 0;
	/**
	 * Null unless config.encoding is given. When null, loaded configurations keep the library's
	 * default decoding.
	 */
	private String encoding = null;
	/**
	 * May be null; every reader in this class checks for null before using it.
	 */
	private Properties prop = null;
	
	/**
	 * 指定資料來源名稱。
	 */
	public FileConfigSource(String configFile, int sourceType) throws ConfigException, IOException {
		init(configFile, sourceType, null);
	}
	
	/**
	 * 指定資料來源名稱。
	 */
	public FileConfigSource(String configFile, int sourceType, boolean autoCreate) throws ConfigException, IOException {
		Properties p = new Properties();
		// Turns the flag into the same auto.create option the Properties constructor reads, so
		// both paths share init.
		p.setProperty(AUTO_CREATE, Boolean.toString(autoCreate));
		init(configFile, sourceType, p);
	}
	
	/**
	 * 指定資料來源名稱。
	 */
	public FileConfigSource(String configFile, int sourceType, Properties prop) throws ConfigException, IOException {
		init(configFile, sourceType, prop);
	}
	
	/**
	 * 傳回組態檔名稱。
	 */
	public String getConfigFile() {
		return this.configFile;
	}

	/**
	 * 傳回組態類型。
	 */
	public int getConfigType() {
		return this.configType;
	}
	
	/**
	 * 強制重新載入組態檔。
	 */
	public void reload() {
		try {
			// Concurrent reload calls on the same source run one at a time.
			synchronized (this) {
				if (configuration instanceof CombinedConfiguration) {
					// A combined configuration is rebuilt from its definition file instead of
					// being refreshed. autoCreate is false here, so a definition file that has
					// vanished raises ConfigException and is not recreated.
					CombinedConfiguration rebuilt = createCombinedConfiguration(getConfigUrl(false));
					CombinedConfiguration old = (CombinedConfiguration)configuration;
					// The old instance's force-reload flag and expression engine are copied over,
					// so callers keep the same lookup syntax; for example, XPath keys still work
					// after a reload.
					rebuilt.setForceReloadCheck(old.isForceReloadCheck());
					rebuilt.setExpressionEngine(old.getExpressionEngine());
					configuration = rebuilt;
				} else {
					// File-based configurations are re-read in place from their own location.
					refresh(configuration);
				}
			}
		} catch (Exception e) {
			// reload never throws. In the combined case a failure leaves the old object in the
			// field, because the assignment comes last.
			e.printStackTrace();
		}
	}
	///////////////////////////////////////////////////////////////////////////
	// PRIVATE FUNCTION
	///////////////////////////////////////////////////////////////////////////
	private void init(String configFile, int sourceType, Properties prop) throws ConfigException, IOException {
		if (sourceType != TYPE_PROPERTIES && sourceType != TYPE_XML && sourceType != TYPE_COMBINED) {
			throw new ConfigException("source type must be one of TYPE_PROPERTIES, TYPE_XML, or TYPE_COMBINED.");
		}
		this.configFile = configFile;
		this.configType = sourceType;
		this.prop = prop;
		boolean autoCreate = false;
		if (prop != null) {
			// auto.create is read only when options are given. Without options autoCreate stays
			// false, so a missing file is an error.
			autoCreate = BooleanUtil.booleanValue(prop.getProperty(AUTO_CREATE));
			// Falls back to the current field, which is still null at this point, so omitting
			// config.encoding leaves encoding null.
			encoding = prop.getProperty(CONFIG_ENCODING, encoding);
		}
		// The URL must be resolved, and the file possibly created, before anything is loaded.
		URL url = getConfigUrl(autoCreate);
		loadConfiguration(url);
	}
	
	private CombinedConfiguration createCombinedConfiguration(URL url) throws ConfigurationException, IOException {
		DefaultConfigurationBuilder configBuilder = new DefaultConfigurationBuilder();
		// The builder is prepared by ConfigRegistry before the definition file at url is loaded
		// into it. It can go through the FileConfiguration helper because
		// DefaultConfigurationBuilder is itself a file configuration.
		ConfigRegistry.initConfigBuilder(configBuilder);
		configBuilder = (DefaultConfigurationBuilder)loadConfiguration(
			configBuilder, url);

		// The builder has already been loaded, so false asks it not to load again.
		CombinedConfiguration cc = configBuilder.getConfiguration(false);
		if (prop != null && "true".equals(prop.getProperty(ENABLE_XPATH))) {
			cc.setExpressionEngine(new XPathExpressionEngine());
		}
		// Merges the node trees of the child configurations as a union into one tree.
		cc.setNodeCombiner(new UnionCombiner());
		return cc;
	}

	private URL getConfigUrl(boolean autoCreate) throws ConfigException, IOException {
		// A null result from FileUtil.toUrl is treated as the file not existing.
		URL url = FileUtil.toUrl(configFile);
		if (url == null) {
			if (!autoCreate) {
				throw new ConfigException(configFile + " is not found!");
			} else {
				File file = new File(configFile);
				// XML and combined files need a root element to parse, so a minimal document is
				// written. With the defaults, this is the declaration, a line ending,
				// <configuration>, a line ending and </configuration>. A properties file is simply
				// touched into existence.
				if (configType == TYPE_XML || configType == TYPE_COMBINED) {
					String xmlDeclaration = _DEFAULT_XML_DECLARATION;
					String xmlRootName = _DEFAULT_XML_ROOT_NAME;
					if (prop != null) {
						xmlDeclaration = prop.getProperty(XML_DECLARATION, _DEFAULT_XML_DECLARATION);
						xmlRootName = prop.getProperty(XML_ROOT_NAME, _DEFAULT_XML_ROOT_NAME);
					}
					StringBuffer sb = new StringBuffer(xmlDeclaration + StreamUtil.LINE_ENDING);
					sb.append("<" + xmlRootName + ">");
					sb.append(StreamUtil.LINE_ENDING);
					sb.append("</" + xmlRootName + ">");
					// The skeleton is encoded as UTF-8, which is also what the default declaration
					// names.
					FileUtil.write(file, sb.toString().getBytes("UTF-8"));
				} else {
					FileUtil.touch(file);
				}
				// The new file's URL stands in for the missing one, so loading continues normally.
				url = file.toURL();
			}
		}
		return url;
	}
	
	private void loadConfiguration(URL url) throws ConfigException {
		try {
			switch (configType) {
				case TYPE_PROPERTIES:
					configuration = loadConfiguration(new PropertiesConfiguration(), url);
					break;
				case TYPE_XML:
					XMLConfiguration xmlc = new XMLConfiguration();
					if (prop != null && "true".equals(prop.getProperty(ENABLE_XPATH))) {
						xmlc.setExpressionEngine(new XPathExpressionEngine());
					}
					configuration = loadConfiguration(xmlc, url);
					break;
				case TYPE_COMBINED:
					configuration = createCombinedConfiguration(url);
					break;
				default:
			}
			// Sets the XPath engine again on any hierarchical result when it is enabled, so XML
			// and combined results end with the same setting.
			initConfiguration(configuration);
		} catch (Exception e) {
			throw new ConfigException(e);
		}
	}

	/**
	 * Applies the chosen encoding before load, so the content is decoded with it.
	 */
	private FileConfiguration loadConfiguration(
		FileConfiguration config, URL url) throws ConfigurationException, IOException {
		
		if (encoding != null) {
			config.setEncoding(encoding);
		}
		// The protocol is compared exactly to "http". Such content is read once from a stream, and
		// the configuration is not given the URL. Other protocols set the URL first, so later
		// saves and refreshes have a location.
		if (url.getProtocol().equals("http")) {
			InputStream is = null;
			try {
				is = url.openStream();
				config.load(is);
			} finally {
				if (is != null) {
					is.close();
				}
			}
		} else {
			config.setURL(url);
			config.load(url);
		}
		return config;
	}

	// 供同套件的組態類別呼叫，清除後重新讀取檔案組態；組合組態則重新讀取其下每個子組態
	static void refresh(Configuration c) throws ConfigurationException {
		// PropertiesConfiguration derives from AbstractFileConfiguration, while XMLConfiguration
		// derives from AbstractHierarchicalFileConfiguration, which is not a subclass of it, so
		// both branches are needed.
		if (c instanceof AbstractFileConfiguration) {
			((AbstractFileConfiguration)c).refresh();
		} else if (c instanceof AbstractHierarchicalFileConfiguration) {
			((AbstractHierarchicalFileConfiguration)c).refresh();
		} else if (c instanceof CombinedConfiguration) {
			CombinedConfiguration cc = (CombinedConfiguration)c;
			// Recursion handles combined configurations nested inside others. Any other
			// configuration type is left as it is.
			for (int i = 0; i < cc.getNumberOfConfigurations(); i++) {
				refresh(cc.getConfiguration(i));
			}
		}
	}

	// 供同套件的組態類別呼叫，依設定啟用 XPATH
	void initConfiguration(Configuration c) {
		// Only hierarchical configurations accept an expression engine. The option must equal
		// "true" exactly; "TRUE" or "yes" keeps the default engine.
		if (c instanceof HierarchicalConfiguration 
				&& prop != null 
				&& "true".equals(prop.getProperty(ENABLE_XPATH))) {
			HierarchicalConfiguration hc = (HierarchicalConfiguration)c;
			hc.setExpressionEngine(new XPathExpressionEngine());
		}
	}
}
