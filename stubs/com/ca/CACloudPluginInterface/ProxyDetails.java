package com.ca.CACloudPluginInterface;

/**
 * Stand-in for the backup host's plug-in interface: one proxy of the config's ProxyDetails.
 */
public class ProxyDetails {
	public String ProxyDomain;
	public String ProxyUserName;
	public String ProxyPassword;
	public String ProxyHost;
	public int ProxyPort;
}
