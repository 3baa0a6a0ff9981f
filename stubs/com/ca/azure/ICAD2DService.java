/*
 * Every call but configureStorageKey and getGeminareRegionList takes the storage key that
 * configureStorageKey returned.
 */
package com.ca.azure;

import javax.xml.ws.Holder;

/**
 * Stand-in for the cloud web service's generated client: the calls of the service's endpoint.
 * A fault comes back as a SOAPFaultException.
 */
public interface ICAD2DService {
	String configureStorageKey(String userName, String password, int region);

	ArrayOfint getGeminareRegionList(String userName);

	String updateGeminareStorageKey(int region, String storageKey);

	SASResponse getSAS(String storageKey, String machineName, String archiveSet);

	ArrayOfstring getMachineNameList(String storageKey);

	ArrayOfstring getArchiveSetList(String storageKey, String machineName);

	void addJobInfo(String storageKey, String machineName, String archiveSet, JobInfo jobInfo);

	String getGeminarePortalURL(String storageKey);

	Integer canBackup(String storageKey, String machineName);

	int consumeLicense(String storageKey, String machineName, String agentVersion, int destType);

	void checkLicenseAndQuota(String storageKey, String agentVersion, String machineName, String protectResourceName,
			ARCFLASHLICINFO licenseInfo, boolean singleInstanceBackup, boolean encryption, Holder<Integer> license,
			Holder<ARCFLASHLICINFO> info);
}
