/*
 * Keeps monitor settings in static state: a map from config name to a Properties set, plus one log
 * path. loadConfig fills the map from an XML file. It reads the name attribute of each
 * MonitorConfig element, then that element's properties. addConfig adds entries built from a
 * MonitorConfigBean once checkMonitorBean passes. The getters read single keys from the map, and
 * getConfigByAPName and getConfigName search it by ap-name. Because a static block loads the
 * default file first, a later loadConfig call clears whatever was loaded or added before.
 */
package com.dalverix.monitor;

import com.dalverix.commons.config.ConfigFactory;
import com.dalverix.commons.config.XmlConfig;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.collections.map.HashedMap;
import org.apache.commons.validator.GenericValidator;

/**
 *
 *	Monitor 設定類別
 *
 */
public class MonitorConfig {

	/**
	 * Selector for the name attribute of each MonitorConfig element; each name becomes a key of
	 * propertyMap.
	 */
	private final static String PATH_MONITOR_ID = "MonitorConfig/@name";

	private final static String PATH_MONITOR = "MonitorConfig[@name='\'{0}\'']";

	private static String DEFAULT_CONFIG = "/conf/MonitorConfig.xml";
	
	private static String LOG_PATH = "log-path";
	
	private static String logPath; //MonitorAgent的log檔路徑
	
	// ************** 不同AP的共同設定 **************
	
	private static String AP_NAME = "ap-name" ;

	/**
	 * addConfig stores bean values under these same keys, which are the ones the getters below
	 * read.
	 */
	private static String FILE_NAME = "file-name" ;

	private static String SCAN_INTERVAL_DAY = "scan-interval-day" ;

	private static String SCAN_INTERVAL_TIME = "scan-interval-time" ;

	private static String MAIL_ALERT = "mail-alert" ;

	private static String MAIL_SENDER = "mail-sender" ;

	private static String MAIL_RECEIVER = "mail-receiver" ;

	private static String MAIL_SERVER = "mail-server" ;

	private static String MAIL_SUBJECT = "mail-subject" ;

	private static String MAIL_CONTENT = "mail-content" ;
	
	private static String MAIL_ALERT_TIME = "mail-alert-time";
	
	private static String MAIL_INTERVAL_TIME = "mail-interval-time";
	
	// ************** xml configuration **************

	private static Map<String, Properties> propertyMap = null;	

	/**
	 * The XmlConfig most recently opened by loadConfig; each load replaces it.
	 */
	private static XmlConfig config = null;

	// ************** static variable **************
	
	//load default config
	static {
		// Runs once at class load, so the default file is read before any caller can pass its own
		// path; a missing default leaves the list empty.
		loadConfig(null);
	}

	// ************** public method **************
	//讀取設定檔	
	public static void loadConfig(String confPath){
		// The map is cleared rather than replaced, so key sets already handed out by listConfigs,
		// which are views of this map, show the new contents.
		if(propertyMap == null){
			propertyMap = new HashedMap();
		}else{
			propertyMap.clear();
		}		
		
		if(!GenericValidator.isBlankOrNull(confPath)){				
				
			config = (XmlConfig) ConfigFactory.newConfig(confPath);
			
			List<String> configNames = config.getList(PATH_MONITOR_ID);
			
			// The file must hold a log-path value, since toString is called on what getProperty
			// returns.
			logPath = config.getProperty(LOG_PATH).toString();
			
			// A name listed twice is stored once, because put replaces the value under an equal
			// key.
			for(String configName : configNames){
				propertyMap.put(configName, config.getProperties(MessageFormat.format(PATH_MONITOR, new Object[]{configName})));
			}	
			
		}else{
			
			config = (XmlConfig) ConfigFactory.newConfig(DEFAULT_CONFIG);
			
			// Without a default file there is nothing to load; a path can still be given later.
			if(config == null){
				return;
			}
			
			logPath = config.getProperty(LOG_PATH).toString();
			
			List<String> configNames = config.getList(PATH_MONITOR_ID);
			
			for(String configName : configNames){
				propertyMap.put(configName, config.getProperties(MessageFormat.format(PATH_MONITOR, new Object[]{configName})));
			}		
			
		}
		

	}
		
	//加入一筆設定
	// parameter 1 : MonitorConfigBean
	// parameter 2 : config name
	public static void addConfig(MonitorConfigBean bean, String configName){
		
		// Invalid beans and beans whose ap-name is already mapped are dropped with no signal to
		// the caller. configName itself is not checked, so passing an existing name overwrites
		// that entry.
		if(! checkMonitorBean(bean)){
			return;
		}
		
		if(getConfigByAPName(bean.getApName()) != null) {
			return;
		}
		
		if(propertyMap == null){
			propertyMap = new HashedMap();
		}	
				
		Properties property = new Properties();
		
		property.put(AP_NAME , bean.getApName());
		property.put(FILE_NAME , bean.getFileName());
		// Receiver, subject and content are the fields checkMonitorBean does not require. Putting
		// a null one would throw NullPointerException, since Properties refuses null values, so
		// blank ones are left out and their getters return null.
		if(!GenericValidator.isBlankOrNull(bean.getMailContent())){
			property.put(MAIL_CONTENT , bean.getMailContent());
		}
		if(!GenericValidator.isBlankOrNull(bean.getMailReceiver())){
			property.put(MAIL_RECEIVER , bean.getMailReceiver());	
		}
		if(!GenericValidator.isBlankOrNull(bean.getMailSender())){
			property.put(MAIL_SENDER , bean.getMailSender());	
		}
		if(!GenericValidator.isBlankOrNull(bean.getMailServer())){
			property.put(MAIL_SERVER , bean.getMailServer());	
		}
		if(!GenericValidator.isBlankOrNull(bean.getMailSubject())){
			property.put(MAIL_SUBJECT , bean.getMailSubject());	
		}
		if(!GenericValidator.isBlankOrNull(bean.getMailAlert())){
			property.put(MAIL_ALERT , bean.getMailAlert());	
		}
		if(!GenericValidator.isBlankOrNull(bean.getMailAlertTime())){
			property.put(MAIL_ALERT_TIME , bean.getMailAlertTime());	
		}
		if(!GenericValidator.isBlankOrNull(bean.getMailIntervalTime())){
			property.put(MAIL_INTERVAL_TIME , bean.getMailIntervalTime());	
		}
		
		property.put(SCAN_INTERVAL_DAY , bean.getScanIntervalDay());
		property.put(SCAN_INTERVAL_TIME , bean.getScanIntervalTime());
			
		propertyMap.put(configName, property);
	}
	
	//確認設定類別中屬性的正確	
	public static boolean checkMonitorBean(MonitorConfigBean bean){
		
		// Nine fields must be non-blank; mail receiver, subject and content may be blank.
		if(GenericValidator.isBlankOrNull(bean.getApName())){
			return false;
		}
		
		if(GenericValidator.isBlankOrNull(bean.getFileName())){
			return false;
		}
		
		if(GenericValidator.isBlankOrNull(bean.getScanIntervalDay())){
			return false;
		}
		
		if(GenericValidator.isBlankOrNull(bean.getScanIntervalTime())){
			return false;
		}
		
		if(GenericValidator.isBlankOrNull(bean.getMailAlert())){
			return false;
		}
		
		if(GenericValidator.isBlankOrNull(bean.getMailSender())){
			return false;
		}
		
		if(GenericValidator.isBlankOrNull(bean.getMailServer())){
			return false;
		}
		
		if(GenericValidator.isBlankOrNull(bean.getMailAlertTime())){
			return false;
		}
		
		if(GenericValidator.isBlankOrNull(bean.getMailIntervalTime())){
			return false;
		}

		return true;
		
	}
	
	//查詢所有設定的名稱
	public static Set<String> listConfigs(){
		// Returns the live key set, not a copy, so later loads and adds change what callers see,
		// and removing through it removes entries.
		return propertyMap.keySet();
	}
	
	//查詢一筆設定的所有properties
	public static Properties getConfigProperties(String configName){
		// Returns null for an unknown name.
		return propertyMap.get(configName);
	}
	
	//查詢AP名字	
	public static String getAPName(String configName){
		// This and the getters below need a name present in the map; for an unknown one get
		// returns null and the call throws NullPointerException. A key missing from the entry
		// returns null.
		return propertyMap.get(configName).getProperty(AP_NAME);
	}
	
	//查詢Log檔路徑	
	public static String getFileName(String configName){		
		return propertyMap.get(configName).getProperty(FILE_NAME);		
	}
	
	//查詢掃描間隔天數	
	public static String getScanIntervalDay(String configName){		
		return propertyMap.get(configName).getProperty(SCAN_INTERVAL_DAY);
	}
	
	//查詢掃描間隔時間	
	public static String getScanIntervalTime(String configName){		
		return propertyMap.get(configName).getProperty(SCAN_INTERVAL_TIME);		
	}
	
	//查詢是否寄Mail	
	public static String getMailAlert(String configName){	
		return propertyMap.get(configName).getProperty(MAIL_ALERT);		
	}
	
	//查詢寄Mail的發送者	
	public static String getMailSender(String configName){		
		return propertyMap.get(configName).getProperty(MAIL_SENDER);		
	}
	
	//查詢寄Mail的接收者	
	public static String getMailReceiver(String configName){		
		return propertyMap.get(configName).getProperty(MAIL_RECEIVER);		
	}
	
	//查詢寄Mail的伺服器	
	public static String getMailServer(String configName){		
		return propertyMap.get(configName).getProperty(MAIL_SERVER);		
	}
	
	//查詢寄Mail的標題	
	public static String getMailSubject(String configName){		
		return propertyMap.get(configName).getProperty(MAIL_SUBJECT);		
	}
	//查詢寄Mail的內文	
	public static String getMailContent(String configName){		
		return propertyMap.get(configName).getProperty(MAIL_CONTENT);		
	}
	
	public static String getMailAlertTime(String configName){
		return propertyMap.get(configName).getProperty(MAIL_ALERT_TIME);
	}
	
	public static String getMailIntervalTime(String configName){
		return propertyMap.get(configName).getProperty(MAIL_INTERVAL_TIME);
	}
	
	//透過AP的名字取得該AP的Config
	public static Properties getConfigByAPName(String apName){
		
		if(propertyMap == null){
			return null;
		}
		
		// Linear scan in map order where the first entry whose ap-name equals apName wins; every
		// entry must carry an ap-name or equals throws NullPointerException.
		Iterator iter = propertyMap.keySet().iterator();
		
		while(iter.hasNext()){
			
			String key = (String)iter.next();
			
			if(propertyMap.get(key).get(AP_NAME).equals(apName)){
				return propertyMap.get(key);
			}
			
		}
		
		return null;
		
	}
	
	//透過AP的名字取得該AP所屬的configName
	public static String getConfigName(String apName){
		
		Set<String> configs = listConfigs();
		
		for(Iterator iter = configs.iterator(); iter.hasNext();){
			
			String configName = (String)iter.next();
			
			// Same search as getConfigByAPName but returns the key; a null apName never matches,
			// so the result is null.
			if(getAPName(configName).equals(apName)){
				return configName;
			}
			
		}
		
		return null;
		
	}
	
	/**
	 * Replaces the value read from log-path until a later load reads the file again.
	 */
	public static void setLogPath(String logPath){
		MonitorConfig.logPath = logPath;
	}
	
	public static String getLogPath(){
		return logPath;
	}
	
	//判斷AP是否需要寄送警報信件
	public static boolean isMailAlertOn(String configName){
		
		// Only the exact string Y turns alerts on; y, N or any other value means off, and a
		// missing mail-alert throws NullPointerException.
		if(getMailAlert(configName).equals("Y")){
			return true;
		}
		
		return false;
		
	}

}
