/*
 * Carries one listed name in a public field that callers read and write directly.
 */
package com.ca.AzureLibrary;

/**
 * One container (Azure), machine or archive set (CACloud) of a listing.
 */
public class CAAzureContainer {
	public String containerName;
}
