/*
 * library() builds a CACloud config for this test's service URL with region 3, and storageKey()
 * registers the user and fetches the key most tests then use. The tests pin down what the service
 * keeps per key: one container per machine, machines and archive sets once a container is asked
 * for, and keys that stop working once replaced. Results mostly arrive as a CErrorValue whose
 * ErrorId is checked, with the payload in an out holder.
 */
package com.ca.AzureLibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.ca.CACloudPluginInterface.CErrorValue;
import com.ca.CACloudPluginInterface.ERRORID;
import com.ca.plugin.model.CCheckLicenseResult;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;

/**
 * The CACloud jobs, through AzureLibrary as the host calls it, against the in-process stand-in of
 * the cloud web service. Each test has a service URL, and so a service state, of its own.
 */
public class CACloudJobsTest {
	private static final String USER = "owner@example.com";

	private String serviceURL;

	@Before
	public void newService() {
		serviceURL = "https://cloud-" + UUID.randomUUID() + ".test/service";
	}

	private AzureLibrary library(String storageKey, String containerName) {
		AzureLibrary library = new AzureLibrary();
		// UserPassword carries the storage key and ContainerName the machine, optionally followed
		// by '#' and an archive set.
		ERRORID rc = library.Init("<CloudConfig><VendorName Name=\"CACloud\"><VendorURL>" + serviceURL + "</VendorURL><UserName>" + USER
				+ "</UserName><UserPassword>" + storageKey + "</UserPassword><ContainerName>" + containerName
				+ "</ContainerName><Region>3</Region></VendorName></CloudConfig>", null);
		// A name with '#' is expected to make Init report INVALID_BUKET_NAME, yet the library is
		// still returned and its service calls still work.
		assertEquals(containerName.contains("#") ? ERRORID.INVALID_BUKET_NAME : ERRORID.NOERROR, rc);
		return library;
	}

	private String storageKey() {
		CARefObject<String> key = new CARefObject<String>(null);
		// The library's own key, 'none', does not matter when asking for a key by user name and
		// password.
		assertEquals(ERRORID.NOERROR, library("none", "machine1").getStorageKey(USER, "secret", key).ErrorId);
		return key.argvalue;
	}

	private String containerName(AzureLibrary library) throws Exception {
		StringBuilder containerName = new StringBuilder();
		assertEquals(ERRORID.NOERROR, library.GetContainerName(containerName));
		return containerName.toString();
	}

	@Test
	public void theServiceIsReachedOnlyThroughAnHttpsURL() {
		AzureLibrary library = new AzureLibrary();
		String config = "<CloudConfig><VendorName Name=\"CACloud\"><VendorURL>%s</VendorURL><UserPassword>key</UserPassword></VendorName></CloudConfig>";
		assertEquals(ERRORID.INVLAID_ARGUMENTS, library.Init(String.format(config, ""), null));
		assertEquals(ERRORID.NOERROR, library.Init(String.format(config, "cloud.test/service"), null));
		assertEquals("https://cloud.test/service", library.getConfig().getBaseUrl());
		// An http URL passes Init, but the first service call refuses it.
		assertEquals(ERRORID.NOERROR, library.Init(String.format(config, "http://cloud.test/service"), null));
		assertEquals(ERRORID.INVLAID_ARGUMENTS, library.getServerNameList(new CARefObject<String[]>(null)).ErrorId);
	}

	@Test
	public void storageKeysAreIssuedReplacedAndListedByRegion() {
		String key = storageKey();
		// The same user and password give back the same key.
		assertEquals(key, storageKey());
		AzureLibrary library = library(key, "machine1");
		CARefObject<String[]> regions = new CARefObject<String[]>(null);
		assertEquals(ERRORID.NOERROR, library.GetRegions(regions));
		// The only region listed is 3, the one the config set.
		assertArrayEquals(new String[] { "3" }, regions.argvalue);

		CARefObject<String> newKey = new CARefObject<String>(null);
		// Replacing the key hands out a new one, and this library goes on working with it while
		// the old key is refused.
		assertEquals(ERRORID.NOERROR, library.updateStorageKey(newKey).ErrorId);
		assertNotEquals(key, newKey.argvalue);
		CARefObject<String[]> servers = new CARefObject<String[]>(null);
		assertEquals(ERRORID.NOERROR, library.getServerNameList(servers).ErrorId);
		assertEquals(ERRORID.INVALID_STORAGE_KEY, library(key, "machine1").getServerNameList(servers).ErrorId);
	}

	@Test
	public void anInvalidUserGetsTheErrorKeyBack() {
		// Registers the user first, so the failures below are about the name and password given.
		storageKey();
		CARefObject<String> key = new CARefObject<String>(null);
		AzureLibrary library = library("none", "machine1");
		// A blank user name and a wrong password both succeed as calls; the refusal arrives as the
		// text 'Error_UserNameInvalid' in place of a key.
		assertEquals(ERRORID.NOERROR, library.getStorageKey(" ", "secret", key).ErrorId);
		assertEquals("Error_UserNameInvalid", key.argvalue);
		key.argvalue = null;
		assertEquals(ERRORID.NOERROR, library.getStorageKey(USER, "wrong", key).ErrorId);
		assertEquals("Error_UserNameInvalid", key.argvalue);
	}

	@Test
	public void getContainerNameAnswersTheContainerKeptForTheMachine() throws Exception {
		String key = storageKey();
		String containerName = containerName(library(key, "machine1"));
		assertFalse(CAAzureUtils.isEmpty(containerName));
		// A second library for the same machine gets the same container; another machine gets a
		// different one.
		assertEquals(containerName, containerName(library(key, "machine1")));
		assertNotEquals(containerName, containerName(library(key, "machine2")));
		assertEquals(ERRORID.INVALID_STORAGE_KEY, library("unknown", "machine1").GetContainerName(new StringBuilder()));
	}

	@Test
	public void machinesAndArchiveSetsAreListedOnceRegistered() throws Exception {
		String key = storageKey();
		AzureLibrary library = library(key, "machine1#set1");
		// Asking for the container name registers machine1 and set1 with the service before the
		// listings.
		containerName(library);
		CARefObject<CAAzureContainer[]> containers = new CARefObject<CAAzureContainer[]>(null);
		assertEquals(ERRORID.NOERROR, library.ListContainers(containers));
		assertEquals(1, containers.argvalue.length);
		// The '#' name splits in two: the container and server lists give the machine,
		// GetArchiveSet the set.
		assertEquals("machine1", containers.argvalue[0].containerName);
		CARefObject<String[]> servers = new CARefObject<String[]>(null);
		assertEquals(ERRORID.NOERROR, library.getServerNameList(servers).ErrorId);
		assertArrayEquals(new String[] { "machine1" }, servers.argvalue);
		CARefObject<CAAzureContainer[]> archiveSets = new CARefObject<CAAzureContainer[]>(null);
		assertEquals(ERRORID.NOERROR, library.GetArchiveSet(archiveSets));
		assertEquals(1, archiveSets.argvalue.length);
		assertEquals("set1", archiveSets.argvalue[0].containerName);
	}

	@Test
	public void portalURLAndJobInfoReachTheService() {
		AzureLibrary library = library(storageKey(), "machine1");
		CARefObject<String> portalURL = new CARefObject<String>(null);
		assertEquals(ERRORID.NOERROR, library.getGeminarePortalURL(portalURL).ErrorId);
		// The portal address is the service URL, '/portal/' and the user name.
		assertEquals(serviceURL + "/portal/" + USER, portalURL.argvalue);

		// addJobInfo hands its arguments on by position: the fourth is taken as the job type
		// (0 backup) and the fifth as the status (1 fail).
		assertEquals(ERRORID.NOERROR, library.addJobInfo(1000L, 2000L, 7, 0, 1, 4096).ErrorId);
		// Job type 5 is outside the accepted values and is refused as bad arguments.
		assertEquals(ERRORID.INVLAID_ARGUMENTS, library.addJobInfo(1000L, 2000L, 7, 5, 1, 4096).ErrorId);
		assertEquals(ERRORID.INVALID_STORAGE_KEY, library("unknown", "machine1").addJobInfo(1000L, 2000L, 7, 0, 0, 1).ErrorId);
	}

	@Test
	public void licenceCallsAreRefusedAndTheRefusalReachesTheCaller() {
		AzureLibrary library = library(storageKey(), "machine1");
		CARefObject<Integer> count = new CARefObject<Integer>(null);
		// The service refuses licence calls; the refusal arrives as UNKNOWN_ERROR with the
		// service's message, and the count holder stays null.
		CErrorValue refused = library.canBackup(count);
		assertEquals(ERRORID.UNKNOWN_ERROR, refused.ErrorId);
		assertEquals("The licence server refused the request.", refused.ErrorMsg);
		assertNull(count.argvalue);

		refused = library.consumeLicense("machine1", "6.0", 1, count);
		assertEquals(ERRORID.UNKNOWN_ERROR, refused.ErrorId);
		assertEquals("The licence server refused the request.", refused.ErrorMsg);
		assertNull(count.argvalue);

		CCheckLicenseResult result = new CCheckLicenseResult();
		String licenceInfo = "os#true#true#true#true#true#true#true#true#true#true#true#true#true#true#true#true#true#true#true#true#name";
		refused = library.checkLicenseAndQuota("6.0", "server1", licenceInfo, true, false, result);
		assertEquals(ERRORID.UNKNOWN_ERROR, refused.ErrorId);
		assertEquals("The licence server refused the request.", refused.ErrorMsg);
		// On refusal the result keeps its defaults: value 0 and no licence info.
		assertEquals(0, result.value);
		assertNull(result.licenseInfo);
		// A licence string with only two '#'-separated fields is refused as bad arguments instead.
		assertEquals(ERRORID.INVLAID_ARGUMENTS, library.checkLicenseAndQuota("6.0", "server1", "os#true", true, false, result).ErrorId);
	}
}
