/*
 * Two values that select which backend, Azure storage or the CACloud service, the plug-in talks
 * to.
 */
package com.ca.AzureLibrary;

/**
 * The cloud vendors the plug-in serves, chosen by the config's VendorName.
 */
public enum VendorType {
	AZURE,
	CACLOUD
}
