/*
 * Each public call holds the instance lock, and each call given a storage key looks it up first,
 * so an unknown or replaced key faults with InvalidStorageKey before anything else, the licence
 * calls included. The first configureStorageKey for a user name creates the account with that
 * password, and later calls must match it. updateGeminareStorageKey retires the given key and
 * issues a new one for the region passed. getSAS names a container once per machine and archive
 * set and reuses it.
 */
package com.ca.azure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.ws.Holder;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

/**
 * Stand-in for the maker's cloud web service, in process and in memory. Accounts are made by
 * configureStorageKey (the sign-in stand-in); each has a storage key per region, the machines and
 * archive sets that getSAS registered, each with the container the service keeps for it, and
 * the jobs reported for it. The licence calls stand in for a licence server and always refuse.
 * Faults are SOAP faults whose code names the error.
 */
class CloudServiceStandIn implements ICAD2DService {
	private static final String FAULT_NAMESPACE = "urn:cloud-service-stand-in";

	private static class Account {
		final String userName;
		final String password;
		final Map<Integer, String> keys = new TreeMap<Integer, String>();
		final Map<String, Map<String, String>> machines = new LinkedHashMap<String, Map<String, String>>();
		final List<JobInfo> jobs = new ArrayList<JobInfo>();

		Account(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}
	}

	private final String serviceURL;
	private final Map<String, Account> accountsByUser = new HashMap<String, Account>();
	private final Map<String, Account> accountsByKey = new HashMap<String, Account>();

	CloudServiceStandIn(String serviceURL) {
		this.serviceURL = serviceURL;
	}

	private static SOAPFaultException fault(String code, String message) {
		try {
			return new SOAPFaultException(SOAPFactory.newInstance().createFault(message, new QName(FAULT_NAMESPACE, code, "s")));
		} catch (SOAPException e) {
			throw new WebServiceException(e);
		}
	}

	private Account account(String storageKey) {
		Account account = accountsByKey.get(storageKey);
		if (account == null) {
			throw fault("InvalidStorageKey", "The storage key is not valid.");
		}
		return account;
	}

	private String newKey(Account account, int region) {
		String key = UUID.randomUUID().toString();
		String replaced = account.keys.put(region, key);
		if (replaced != null) {
			accountsByKey.remove(replaced);
		}
		accountsByKey.put(key, account);
		return key;
	}

	@Override
	public synchronized String configureStorageKey(String userName, String password, int region) {
		if (userName == null || userName.trim().isEmpty()) {
			throw fault("UserNameInvalid", "The user name is empty.");
		}
		Account account = accountsByUser.get(userName);
		if (account == null) {
			account = new Account(userName, password);
			accountsByUser.put(userName, account);
		} else if (account.password == null ? password != null : !account.password.equals(password)) {
			throw fault("UserNameInvalid", "The user name or password is not valid.");
		}
		String key = account.keys.get(region);
		return key != null ? key : newKey(account, region);
	}

	@Override
	public synchronized ArrayOfint getGeminareRegionList(String userName) {
		ArrayOfint result = new ArrayOfint();
		Account account = accountsByUser.get(userName);
		if (account != null) {
			result.getInt().addAll(account.keys.keySet());
		}
		return result;
	}

	@Override
	public synchronized String updateGeminareStorageKey(int region, String storageKey) {
		Account account = account(storageKey);
		account.keys.values().remove(storageKey);
		accountsByKey.remove(storageKey);
		return newKey(account, region);
	}

	@Override
	public synchronized SASResponse getSAS(String storageKey, String machineName, String archiveSet) {
		Account account = account(storageKey);
		Map<String, String> archiveSets = account.machines.get(machineName);
		if (archiveSets == null) {
			archiveSets = new LinkedHashMap<String, String>();
			account.machines.put(machineName, archiveSets);
		}
		String containerName = archiveSets.get(archiveSet);
		if (containerName == null) {
			containerName = "c" + UUID.randomUUID().toString().replace("-", "");
			archiveSets.put(archiveSet, containerName);
		}
		return new SASResponse(containerName, true, 0);
	}

	@Override
	public synchronized ArrayOfstring getMachineNameList(String storageKey) {
		ArrayOfstring result = new ArrayOfstring();
		result.getString().addAll(account(storageKey).machines.keySet());
		return result;
	}

	@Override
	public synchronized ArrayOfstring getArchiveSetList(String storageKey, String machineName) {
		ArrayOfstring result = new ArrayOfstring();
		Map<String, String> archiveSets = account(storageKey).machines.get(machineName);
		if (archiveSets != null) {
			result.getString().addAll(archiveSets.keySet());
		}
		return result;
	}

	@Override
	public synchronized void addJobInfo(String storageKey, String machineName, String archiveSet, JobInfo jobInfo) {
		account(storageKey).jobs.add(jobInfo);
	}

	@Override
	public synchronized String getGeminarePortalURL(String storageKey) {
		return serviceURL + "/portal/" + account(storageKey).userName;
	}

	private SOAPFaultException refuseLicense(String storageKey) {
		account(storageKey);
		return fault("LicenseRefused", "The licence server refused the request.");
	}

	@Override
	public synchronized Integer canBackup(String storageKey, String machineName) {
		throw refuseLicense(storageKey);
	}

	@Override
	public synchronized int consumeLicense(String storageKey, String machineName, String agentVersion, int destType) {
		throw refuseLicense(storageKey);
	}

	@Override
	public synchronized void checkLicenseAndQuota(String storageKey, String agentVersion, String machineName,
			String protectResourceName, ARCFLASHLICINFO licenseInfo, boolean singleInstanceBackup, boolean encryption,
			Holder<Integer> license, Holder<ARCFLASHLICINFO> info) {
		throw refuseLicense(storageKey);
	}
}
