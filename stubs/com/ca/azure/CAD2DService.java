package com.ca.azure;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud web service's generated client. It reaches no server: the endpoint it
 * hands out is CloudServiceStandIn, which keeps the service's state in memory, one state for
 * each service URL, shared by every CAD2DService made with that URL.
 */
public class CAD2DService {
	private static final Map<String, CloudServiceStandIn> services = new HashMap<String, CloudServiceStandIn>();

	private final String serviceURL;

	public CAD2DService(String serviceURL) throws MalformedURLException {
		new URL(serviceURL);
		this.serviceURL = serviceURL;
	}

	public ICAD2DService getD2DServiceEndPoint() {
		synchronized (services) {
			CloudServiceStandIn service = services.get(serviceURL);
			if (service == null) {
				service = new CloudServiceStandIn(serviceURL);
				services.put(serviceURL, service);
			}
			return service;
		}
	}
}
