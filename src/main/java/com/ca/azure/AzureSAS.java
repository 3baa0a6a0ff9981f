/*
 * Delegates container name, write permission and error code to the held SASResponse, so those
 * getters always show the newest answer. The setters record what updateSAS passes to
 * CAAzureUtils.getSAS and must all be called before it; fields left unset go out as null, or 0 for
 * the region. toString reads through the same getters.
 */
package com.ca.azure;

import com.ca.AzureLibrary.CAAzureUtils;
import com.ca.CACloudPluginInterface.CCloudException;

import java.text.MessageFormat;

/**
 * The CACloud service's answer for one machine and archive set: the container it keeps for them
 * and whether it may be written. It keeps what the answer was asked with, so updateSAS can ask
 * again.
 */
public class AzureSAS {
	private SASResponse response;

	private ClientConfiguration clientConfiguration;
	private String serviceURL;
	private String storageKey;
	private String machineName;
	private int region;
	private String archiveSet;

	public AzureSAS(SASResponse response) {
		this.response = response;
	}

	/**
	 * Fetches a fresh answer from the service with the values this SAS was given.
	 */
	public void updateSAS() throws CCloudException {
		SASResponse fresh = CAAzureUtils.getSAS(clientConfiguration, serviceURL, storageKey, machineName, region, archiveSet);
		// A null reply leaves the previous answer in place, so the getters keep working on it.
		if (fresh != null) {
			response = fresh;
		}
	}

	public String getContainerName() {
		return response.getContainerName();
	}

	public boolean isHasWritePermission() {
		return response.isHasWritePermission();
	}

	public int getErrorCode() {
		return response.getErrorCode();
	}

	public void setClientConfiguration(ClientConfiguration clientConfiguration) {
		this.clientConfiguration = clientConfiguration;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}

	public void setStorageKey(String storageKey) {
		this.storageKey = storageKey;
	}

	public void setMachineName(String machineName) {
		this.machineName = machineName;
	}

	public void setRegion(int region) {
		this.region = region;
	}

	public void setArchiveSet(String archiveSet) {
		this.archiveSet = archiveSet;
	}

	@Override
	public String toString() {
		return MessageFormat.format("AzureSAS[containerName:{0}, hasWritePermission:{1}, errorCode:{2}, machineName:{3}, archiveSet:{4}]",
				getContainerName(), isHasWritePermission(), getErrorCode(), machineName, archiveSet);
	}
}
