/*
 * Holds a home path and a log file path as public mutable fields, filled by the constructor and
 * changeable through the two setters.
 */
package com.ca.AzureLibrary;

public class CPluginInitData {
	public String homePath;
	public String logFilePath;
	public CPluginInitData(String homePath, String logFilePath){
		this.homePath = homePath;
		this.logFilePath = logFilePath;
	}
			
	
	public void setHomePath(String homePath){
		this.homePath = homePath;
	}	
	
	public void setLogFilePath(String logFilePath){
		this.logFilePath = logFilePath;
	}
	

}
