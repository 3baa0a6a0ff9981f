/*
 * Plain bean of proxy host, port, domain, user name and password; nothing is checked here, and an
 * unset port stays 0, which CAProxy.getProxy treats as no proxy.
 */
package com.ca.azure;

/**
 * The proxy settings a connection to the cloud uses.
 */
public class ClientConfiguration {
	private String proxyHost;
	/**
	 * 0 until set; CAProxy.getProxy needs it above 0 together with a host.
	 */
	private int proxyPort;
	private String proxyDomainname;
	private String proxyUsername;
	private String proxyPassword;

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getProxyDomainname() {
		return proxyDomainname;
	}

	public void setProxyDomainname(String proxyDomainname) {
		this.proxyDomainname = proxyDomainname;
	}

	public String getProxyUsername() {
		return proxyUsername;
	}

	public void setProxyUsername(String proxyUsername) {
		this.proxyUsername = proxyUsername;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}
}
