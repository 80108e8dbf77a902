/*
 * Command-line entry that loads settings, builds one Monitor per config name and runs them. An
 * optional first argument names the config file; without it, the default file loaded when
 * MonitorConfig initialises is used.
 */
package com.dalverix.monitor;

import java.util.Map;

import org.apache.commons.collections.map.HashedMap;
import org.apache.commons.validator.GenericValidator;

public class MonitorHandler {

	public static void main(String[] args){
		
		try{
						
			if(args.length != 0){
				MonitorHandler.monitor(args[0]);
			}else{			
				MonitorHandler.monitor(null);
			}
		
		}catch(Exception e1){
			throw new RuntimeException(e1);
		}
		
	}
	
	public static void monitor(String configPath) throws InterruptedException{
						
	 //讀入設定檔	
	 if(!GenericValidator.isBlankOrNull(configPath)){
		 System.out.println("Load config from: " + configPath);
		 MonitorConfig.loadConfig(configPath);
	 }

		System.out.println("Monitor Handler starts");
						
		// All monitors are built before any runs, so a failing constructor stops startup before
		// run is called on any of them.
		Map<String,Monitor> monitorMap = new HashedMap();
		
		 //取得清單內所有設定
		 for(String configName : MonitorConfig.listConfigs()){
			 Monitor monitor = new Monitor(configName);
			 monitorMap.put(configName, monitor);
		 }
		 
		 //開始listen
		 for(String key : monitorMap.keySet()){
			 Monitor monitor = monitorMap.get(key);
			 // run is called directly, so the monitors run one after another on this thread, in
			 // the map's key order.
			 monitor.run();
		 }
		 
		 // Keeps the process alive, waking once a day; the method ends only by exception, which
		 // main wraps in RuntimeException.
		 while(true){
			 Thread.sleep(24*60*60*1000);
		 }
	
	 }

}
