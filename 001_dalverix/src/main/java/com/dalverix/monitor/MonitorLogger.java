/*
 * Writes a one-line file for an AP holding its name, a comma and the current time as fourteen
 * digits, year down to second. One overload finds the file path by looking up the AP name in
 * MonitorConfig, and the other takes it from a bean. Each call replaces the file's previous
 * content.
 */
package com.dalverix.monitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.validator.GenericValidator;

public class MonitorLogger {
	
	public static void log(String apName) throws IOException,Exception{
		
		String configName = MonitorConfig.getConfigName(apName);
		
		// An AP name with no matching entry is an error here, unlike MonitorConfig's lookups,
		// which return null.
		if(configName == null){
			throw new Exception("Monitor did not find the appropriate config");
		}
		
		File logFile = new File(MonitorConfig.getFileName(configName));
		
		// Parent directories are created only when the file does not exist yet; a path with no
		// directory part is written relative to the working directory.
		if(logFile.exists()){
			logFile.delete();
		}else if(logFile.getParent() != null){
			File parentDirectory = new File(logFile.getParent());
			if(!parentDirectory.exists() || !parentDirectory.isDirectory()){
				parentDirectory.mkdirs();
			}
		}
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		String dateString = formatter.format(new Date());
		
		// getBytes uses the platform default charset.
		byte[] logContent = (apName + "," + dateString).getBytes(); 
		
		FileOutputStream fileOutputStream = new FileOutputStream(logFile);
		
		try {
			fileOutputStream.write(logContent);
		} finally {
			fileOutputStream.close();
		}
	}
	
	public static void log(MonitorConfigBean monitorConfig) throws IOException, Exception{
		
		// Only the two fields used here are checked, not the full checkMonitorBean set, so a bean
		// never added to MonitorConfig can still be logged.
		if(GenericValidator.isBlankOrNull(monitorConfig.getApName())){
			throw new Exception("The apName of monitor config can not be null");
		}
		
		if(GenericValidator.isBlankOrNull(monitorConfig.getFileName())){
			throw new Exception("The monitor log path can not be null");
		}
		
		File logFile = new File(monitorConfig.getFileName());
		
		if(logFile.exists()){
			logFile.delete();
		}else if(logFile.getParent() != null){
			File parentDirectory = new File(logFile.getParent());
			if(!parentDirectory.exists() || !parentDirectory.isDirectory()){
				parentDirectory.mkdirs();
			}
		}
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		String dateString = formatter.format(new Date());
		
		byte[] logContent = (monitorConfig.getApName() + "," + dateString).getBytes(); 
		
		FileOutputStream fileOutputStream = new FileOutputStream(logFile);
		
		try {
			fileOutputStream.write(logContent);
		} finally {
			fileOutputStream.close();
		}		
	}

}
