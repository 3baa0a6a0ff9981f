package com.ca.azure;

/**
 * Stand-in for the cloud web service's generated client: how a job ended.
 */
public enum JobStatus {
	SUCCEED,
	FAIL
}
