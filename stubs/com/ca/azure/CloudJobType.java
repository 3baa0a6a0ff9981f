package com.ca.azure;

/**
 * Stand-in for the cloud web service's generated client: the kind of a job.
 */
public enum CloudJobType {
	BACKUP,
	RESTORE,
	PURGE
}
