package com.ca.plugin.model;

/**
 * Stand-in for the backup host's model: the answer of a licence and quota check.
 */
public class CCheckLicenseResult {
	public int value;
	public String licenseInfo;
}
