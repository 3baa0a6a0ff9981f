package com.ca.CACloudPluginInterface;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the backup host's proxy store: it keeps the proxies the plug-in registers, in the
 * order they are registered, for the whole process.
 */
public class CProxyStore {
	public static final Map<Integer, ProxyDetails> registered = new LinkedHashMap<Integer, ProxyDetails>();

	public void RegisterProxy(int order, ProxyDetails details) {
		synchronized (registered) {
			registered.put(order, details);
		}
	}
}
