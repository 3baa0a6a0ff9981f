package com.ca.azure;

/**
 * Stand-in for the cloud web service's generated client: the answer of getSAS, the container
 * that the service keeps for a machine and archive set, and whether it may be written.
 */
public class SASResponse {
	protected String containerName;
	protected boolean hasWritePermission;
	protected int errorCode;

	public SASResponse(String containerName, boolean hasWritePermission, int errorCode) {
		this.containerName = containerName;
		this.hasWritePermission = hasWritePermission;
		this.errorCode = errorCode;
	}

	public String getContainerName() {
		return containerName;
	}

	public boolean isHasWritePermission() {
		return hasWritePermission;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
