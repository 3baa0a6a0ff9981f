/*
 * Each test gets a fresh container and an AzureLibrary initialised on it, drives one group of
 * plug-in calls, and checks the blobs through a separate storage client rather than the plug-in's
 * own reads. The checks pin down the naming rules the plug-in keeps: names are stored lower-case
 * with backslashes turned into slashes, a plain write keeps the name as given in CA_ROOT metadata,
 * and metadata values are stored encoded. The download retry setting is static, so the class
 * lowers it once and restores it at the end.
 */
package com.ca.AzureLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ca.CACloudPluginInterface.ERRORID;
import com.ca.CACloudPluginInterface.JMetaDataList;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Azure jobs, through AzureLibrary as the host calls it, against Azurite on 127.0.0.1:10000.
 * Each test has a container of its own; what the plug-in wrote is read back with the storage
 * library directly.
 */
public class AzureJobsTest {
	static final String AZURITE_KEY = "Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==";

	private String containerName;
	private AzureLibrary library;

	/**
	 * Values are pasted into the XML unescaped, so names passed here must hold no markup
	 * characters.
	 */
	static String azureConfig(String userName, String containerName) {
		return "<CloudConfig><VendorName Name=\"Azure\"><VendorURL>http://127.0.0.1:10000</VendorURL><UserName>" + userName
				+ "</UserName><UserPassword>" + AZURITE_KEY + "</UserPassword><ContainerName>" + containerName
				+ "</ContainerName></VendorName></CloudConfig>";
	}

	@BeforeClass
	public static void shortRetries() {
		// Static and shared by every AzureLibrary in the JVM, so it stays at 10 until the class
		// ends.
		CAAzureConstants.AZURE_BLOB_DOWNLOAD_RETRYTIME = 10;
	}

	@AfterClass
	public static void defaultRetries() {
		// Puts back the default so later test classes see the usual retry setting.
		CAAzureConstants.AZURE_BLOB_DOWNLOAD_RETRYTIME = CAAzureConstants.DEFAULT_AZURE_BLOB_DOWNLOAD_RETRYTIME;
	}

	@Before
	public void init() {
		// 't' plus 32 lower-case hex digits is 33 characters starting with a letter, a valid Azure
		// container name unique to this test.
		containerName = "t" + UUID.randomUUID().toString().replace("-", "");
		library = new AzureLibrary();
		assertEquals(ERRORID.NOERROR, library.Init(azureConfig("devstoreaccount1", containerName), null));
	}

	private static CloudBlobContainer container(String name) throws Exception {
		// Uses the storage library's development account, apart from the plug-in's own client.
		return CloudStorageAccount.getDevelopmentStorageAccount().createCloudBlobClient().getContainerReference(name);
	}

	private CloudBlockBlob blob(String name) throws Exception {
		CloudBlockBlob blob = container(containerName).getBlockBlobReference(name);
		// Without this fetch, getMetadata on a fresh reference holds nothing from the service.
		blob.downloadAttributes();
		return blob;
	}

	private String content(String name) throws Exception {
		return container(containerName).getBlockBlobReference(name).downloadText();
	}

	private void write(String name, String text) {
		byte[] content = text.getBytes(StandardCharsets.UTF_8);
		JMetaDataList metaList = new JMetaDataList();
		metaList.metaDataList.put("owner", "job test");
		assertEquals(ERRORID.NOERROR, library.WriteObject(name, content, content.length, metaList, new StringBuilder()));
	}

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	@Test
	public void initCreatesTheContainerWithItsVersionAndDeInitEndsTheSession() throws Exception {
		CloudBlobContainer container = container(containerName);
		container.downloadAttributes();
		// Init is expected to create the container and stamp it with these two values.
		assertEquals("6.0", container.getMetadata().get("UDPFILECOPY_VERSION"));
		assertEquals("2", container.getMetadata().get("pluginversion"));

		// An upper-case letter and an underscore make the name invalid; an empty config is
		// reported as bad arguments.
		assertEquals(ERRORID.INVALID_BUKET_NAME, new AzureLibrary().Init(azureConfig("devstoreaccount1", "Bad_Name"), null));
		assertEquals(ERRORID.INVLAID_ARGUMENTS, new AzureLibrary().Init("", null));

		assertEquals(ERRORID.NOERROR, library.DeInit());
		// After DeInit the session is gone, so a connectivity check no longer succeeds.
		assertEquals(ERRORID.UNKNOWN_ERROR, library.CheckConnectivity());
	}

	/**
	 * The timeout ends the test if the second caller never gets a client.
	 */
	@Test(timeout = 30000)
	public void aSecondCallerWaitsForTheClientThatIsBeingBuilt() throws Exception {
		final CountDownLatch validating = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		// Holds the first caller inside validate, during the client build, until release is
		// counted down.
		final CAzurePlugInConfig config = new CAzurePlugInConfig() {
			@Override
			public void validate() {
				validating.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				super.validate();
			}
		};
		// Fills the config without Init, so no client exists yet when the two threads ask for one.
		CAAzureUtils.parseConfigXML(azureConfig("devstoreaccount1", containerName), config);
		new Thread(new FutureTask<CloudBlobClient>(config::getCloudBlobClient)).start();
		validating.await();
		FutureTask<CloudBlobClient> second = new FutureTask<CloudBlobClient>(config::getCloudBlobClient);
		Thread secondCaller = new Thread(second);
		secondCaller.start();
		// Waits until the second thread is blocked on a lock, waiting on the first build instead
		// of starting its own; a finished thread also ends the wait.
		while (secondCaller.isAlive() && secondCaller.getState() != Thread.State.BLOCKED) {
			Thread.sleep(10);
		}
		// Lets the first build finish; the blocked caller must then get a client too.
		release.countDown();
		assertNotNull(second.get());
	}

	@Test
	public void checkConnectivityAndTestConnectionReachTheService() throws Exception {
		assertEquals(ERRORID.NOERROR, library.CheckConnectivity());
		assertTrue(new CAzureMiscFunctions(library.getConfig()).TestConnectionToCloud());
	}

	@Test
	public void writeObjectByNameStoresContentAndMetadata() throws Exception {
		StringBuilder handle = new StringBuilder();
		JMetaDataList metaList = new JMetaDataList();
		metaList.metaDataList.put("owner", "a b");
		assertEquals(ERRORID.NOERROR, library.WriteObject("Top.TXT", bytes("top"), 3, metaList, handle));
		// The handle is the name lower-cased, the form the blob is stored under.
		assertEquals("top.txt", handle.toString());
		// The blob checks below show this path stored lower-case with the backslash turned into a
		// slash.
		assertEquals(ERRORID.NOERROR, library.WriteCachedObject("Dir\\Sub.txt", bytes("sub"), 3, metaList, new StringBuilder()));

		assertEquals("top", content("top.txt"));
		// The space comes back as '+', so metadata values are stored URL-encoded.
		assertEquals("a+b", blob("top.txt").getMetadata().get("owner"));
		assertEquals("Top.TXT", blob("top.txt").getMetadata().get("CA_ROOT"));
		assertEquals("sub", content("dir/sub.txt"));
		// The cached write leaves no CA_ROOT entry on its blob.
		assertFalse(blob("dir/sub.txt").getMetadata().containsKey("CA_ROOT"));
	}

	@Test
	public void writeObjectByHandleStoresContentAndMetadata() throws Exception {
		StringBuilder handle = new StringBuilder();
		assertEquals(ERRORID.NOERROR, library.CreateObject("Handle.bin", handle));
		// Open names match without regard to case, so the same name in other case counts as
		// already open.
		assertEquals(ERRORID.OBJECT_OPENED_ALREADY, library.CreateObject("HANDLE.bin", new StringBuilder()));
		assertEquals(ERRORID.NOERROR, library.SetObjectMetaData(handle.toString(), "owner", "one"));
		assertEquals(ERRORID.NOERROR, library.WriteObject(handle.toString(), bytes("by handle"), 9));
		// The blob is checked only after CloseObject; metadata was set on the handle before the
		// write.
		assertEquals(ERRORID.NOERROR, library.CloseObject(handle.toString()));

		StringBuilder cached = new StringBuilder();
		assertEquals(ERRORID.NOERROR, library.CreateCachedObject("Cached.bin", cached));
		TreeMap<String, Object> meta = new TreeMap<String, Object>();
		meta.put("owner", "two");
		// This form of SetObjectMetaData takes a single key and value entry.
		assertEquals(ERRORID.NOERROR, library.SetObjectMetaData(cached.toString(), meta.firstEntry()));
		assertEquals(ERRORID.NOERROR, library.WriteObject(cached.toString(), bytes("cached"), 6));
		assertEquals(ERRORID.NOERROR, library.CloseObject(cached.toString()));

		assertEquals("by handle", content("handle.bin"));
		assertEquals("one", blob("handle.bin").getMetadata().get("owner"));
		assertEquals("Handle.bin", blob("handle.bin").getMetadata().get("CA_ROOT"));
		assertEquals("two", blob("cached.bin").getMetadata().get("owner"));
	}

	@Test
	public void writeRejectsAnEmptyNameAndAnEmptyBuffer() throws Exception {
		assertEquals(ERRORID.INVALID_OBJECT_NAME, library.CreateObject("", new StringBuilder()));
		// A zero-length buffer is refused, and no empty blob is left behind.
		assertEquals(ERRORID.NULLBUFFER, library.WriteObject("empty.bin", new byte[0], 0, null, new StringBuilder()));
		assertFalse(container(containerName).getBlockBlobReference("empty.bin").exists());
	}

	@Test
	public void updateReplacesAnExistingObject() throws Exception {
		write("Doc.txt", "first");
		// Each update form replaces the whole body; the handle and metadata may be null.
		assertEquals(ERRORID.NOERROR, library.UpdateObject(null, "Doc.txt", bytes("second"), 6, null, new StringBuilder()));
		assertEquals("second", content("doc.txt"));
		assertEquals(ERRORID.NOERROR, library.UpdateCachedObjectByName("Doc.txt", bytes("third"), 5, null));
		assertEquals("third", content("doc.txt"));
		assertEquals(ERRORID.NOERROR, library.UpdateCachedObjectByHandle(null, "Doc.txt", bytes("fourth"), 6, null));
		assertEquals("fourth", content("doc.txt"));
	}

	@Test
	public void updateThatFailsWritesNothingAndKeepsTheOldObject() throws Exception {
		// Updating a name that does not exist is a provider error and creates nothing.
		assertEquals(ERRORID.PROVIDERERROR, library.UpdateCachedObjectByName("Missing.txt", bytes("x"), 1, null));
		assertFalse(container(containerName).getBlockBlobReference("missing.txt").exists());

		write("Kept.txt", "kept");
		JMetaDataList refused = new JMetaDataList();
		// Azure accepts only identifier-style metadata names, so the hyphen makes the service
		// refuse the write.
		refused.metaDataList.put("owner-name", "not a metadata name");
		assertEquals(ERRORID.PROVIDERERROR, library.UpdateCachedObjectByName("Kept.txt", bytes("lost"), 4, refused));
		// The refused update leaves the earlier body in place.
		assertEquals("kept", content("kept.txt"));
	}

	@Test
	public void readObjectByNameReturnsContentAndMetadata() {
		write("Read.txt", "read me");
		// Once by name in other case, once by handle with the stored lower-case name used as the
		// handle.
		for (int call = 0; call < 2; call++) {
			byte[] buffer = new byte[64];
			// In: the buffer capacity, 64; out: the bytes read, 7 for 'read me'.
			CARefObject<Long> size = new CARefObject<Long>(64L);
			JMetaDataList metaList = new JMetaDataList();
			ERRORID rc = call == 0 ? library.ReadObjectByName("READ.txt", buffer, 64, size, new String[] { "owner" }, metaList)
					: library.ReadObjectByHandle("read.txt", buffer, 64, size, new String[] { "owner" }, metaList);
			assertEquals(ERRORID.NOERROR, rc);
			assertEquals("read me", new String(buffer, 0, size.argvalue.intValue(), StandardCharsets.UTF_8));
			assertEquals("job test", metaList.metaDataList.get("owner"));
		}
	}

	@Test
	public void readObjectByHandleReturnsContentAndMetadata() {
		write("Open.txt", "opened");
		StringBuilder handle = new StringBuilder();
		assertEquals(ERRORID.NOERROR, library.OpenObject("Open.txt", handle));
		byte[] buffer = new byte[16];
		CARefObject<Long> size = new CARefObject<Long>(16L);
		assertEquals(ERRORID.NOERROR, library.ReadObject(handle.toString(), buffer, buffer.length, size));
		assertEquals("opened", new String(buffer, 0, size.argvalue.intValue(), StandardCharsets.UTF_8));

		CObjectPropertyValue value = new CObjectPropertyValue();
		// Property names are looked up without regard to case.
		assertEquals(ERRORID.NOERROR, library.GetObjectMetaData(handle.toString(), "OWNER", value));
		assertEquals("job test", value.getValue());
		JMetaDataList metaList = new JMetaDataList();
		assertEquals(ERRORID.NOERROR, library.GetObjectMetaData(handle.toString(), metaList));
		// The full list also holds the CA_ROOT entry with the name as written.
		assertEquals("Open.txt", metaList.metaDataList.get("CA_ROOT"));
		assertEquals(ERRORID.PROPERTY_NOT_FOUND, library.GetObjectMetaData(handle.toString(), "absent", value));
		// By now the handle is expected to be refused for further reads.
		assertEquals(ERRORID.INVALIDHANDLE, library.ReadObject(handle.toString(), buffer, buffer.length, size));
	}

	@Test
	public void readOfAMissingObjectFails() {
		CARefObject<Long> size = new CARefObject<Long>(8L);
		// With 8 bytes of room the missing object gives UNKNOWN_ERROR; with 4 the call reports the
		// buffer too small even though nothing is there.
		assertEquals(ERRORID.UNKNOWN_ERROR, library.ReadObject("absent.txt", new byte[8], 8, size, null, null));
		assertEquals(ERRORID.NOT_ENOUGH_BUFFER, library.ReadObject("absent.txt", new byte[4], 4, size, null, null));
	}

	@Test
	public void deleteRemovesObjectsAndContainers() throws Exception {
		// Eight objects, so each delete form below removes a different one.
		String[] names = { "a.txt", "b.txt", "c.txt", "d.txt", "e.txt", "f.txt", "g.txt", "h.txt" };
		for (String name : names) {
			write(name, name);
		}
		assertEquals(ERRORID.NOERROR, library.DeleteObjectByName("A.txt"));
		assertEquals(ERRORID.NOERROR, library.DeleteObject("b.txt"));
		assertEquals(ERRORID.NOERROR, library.DeleteCachedObject("C.txt"));
		assertEquals(ERRORID.NOERROR, library.DeleteCachedObjectByName("D.TXT"));
		assertEquals(ERRORID.NOERROR, library.DeleteObjectByHandle("e.txt"));
		// Written again so the array form removes one recreated and one untouched object.
		write("a.txt", "again");
		assertEquals(ERRORID.NOERROR, library.DeleteObjectByHandle(new String[] { "a.txt", "f.txt" }));
		// Called on CDeleteObject directly with the library's config; its outcome is checked only
		// by the loop below.
		new CDeleteObject(library.getConfig()).DeleteObject(new String[] { "g.txt", "h.txt" });
		for (String name : names) {
			assertFalse(name, container(containerName).getBlockBlobReference(name).exists());
		}

		new CDeleteObject(library.getConfig()).DeleteContainer(containerName);
		assertFalse(container(containerName).exists());
	}

	@Test
	public void getObjectSubListListsTopLevelObjectsWithMetadata() {
		write("One.txt", "1");
		write("Two.txt", "2");
		write("dir/three.txt", "3");
		TreeMap<String, JMetaDataList> objects = new TreeMap<String, JMetaDataList>();
		// Only top-level objects are listed; dir/three.txt is left out.
		assertEquals(ERRORID.NOERROR, library.GetObjectSubList(containerName, objects));
		// Keys keep the case they were written with, though the blobs are stored lower-case, and
		// come in sorted order.
		assertEquals(Arrays.asList("One.txt", "Two.txt"), Arrays.asList(objects.keySet().toArray()));
		assertEquals("job test", objects.get("One.txt").metaDataList.get("owner"));
	}

	@Test
	public void isObjectExistTellsWhetherAnObjectIsThere() {
		write("Here.txt", "here");
		// Starts null; each successful call sets it.
		CARefObject<Boolean> exists = new CARefObject<Boolean>(null);
		assertEquals(ERRORID.NOERROR, library.IsObjectExist("HERE.txt", exists));
		assertTrue(exists.argvalue);
		// A missing object is not an error: the call succeeds and reports false.
		assertEquals(ERRORID.NOERROR, library.IsObjectExist("gone.txt", exists));
		assertFalse(exists.argvalue);
		assertEquals(ERRORID.INVALID_OBJECT_NAME, library.IsObjectExist("", exists));
	}

	@Test
	public void isValidContainerTellsWhetherAContainerIsThere() {
		assertEquals(ERRORID.BUCKET_EXISTED, library.IsValidContainer(containerName));
		assertEquals(ERRORID.BUCKET_NOT_EXISTED, library.IsValidContainer("no-such-container"));
		assertEquals(ERRORID.INVALID_BUKET_NAME, library.IsValidContainer("No_Such"));
	}

	@Test
	public void listContainersIncludesTheConfiguredContainer() {
		CARefObject<CAAzureContainer[]> containers = new CARefObject<CAAzureContainer[]>(null);
		assertEquals(ERRORID.NOERROR, library.ListContainers(containers));
		// Other tests' containers may share the account, so only this one is looked for.
		boolean found = false;
		for (CAAzureContainer container : containers.argvalue) {
			found |= containerName.equals(container.containerName);
		}
		assertTrue(found);
	}

	@Test
	public void getAllObjectsSizeAddsUpTheObjects() {
		write("x.bin", "12345");
		write("y/z.bin", "1234567");
		CARefObject<Long> size = new CARefObject<Long>(null);
		assertEquals(ERRORID.NOERROR, library.GetAllObjectsSize(size));
		// 5 plus 7 bytes: objects under a folder path count too.
		assertEquals(12L, size.argvalue.longValue());
	}

	@Test
	public void accountNameAndOwnerNameAreTheStorageAccount() {
		StringBuilder account = new StringBuilder();
		assertEquals(ERRORID.NOERROR, library.GetUniqueAccountName(account));
		assertEquals("devstoreaccount1", account.toString());
		StringBuilder owner = new StringBuilder();
		assertEquals(ERRORID.NOERROR, library.GetOwnerName(owner));
		assertEquals("devstoreaccount1", owner.toString());
	}

	@Test
	public void isSameAccountComparesTheConfiguredAccounts() {
		CARefObject<Boolean> same = new CARefObject<Boolean>(null);
		// Account names compare without regard to case, and the differing container names do not
		// matter.
		assertEquals(ERRORID.NOERROR, library.IsSameAccount(azureConfig("devstoreaccount1", "a"), azureConfig("DevStoreAccount1", "b"), same));
		assertTrue(same.argvalue);
		// A rejected config still sets the out value, to false.
		assertEquals(ERRORID.INVLAID_ARGUMENTS, library.IsSameAccount("", azureConfig("other", "a"), same));
		assertFalse(same.argvalue);
		assertEquals(ERRORID.NOERROR, library.IsSameAccount(azureConfig("devstoreaccount1", "a"), azureConfig("other", "a"), same));
		assertFalse(same.argvalue);
	}

	@Test
	public void getObjectActualSizeAlignsUnflaggedSizes() {
		// Flag 0 raises 1000 to 1024 and keeps 1024; flag 1 leaves 1000 as it is; flag 2 turns a
		// negative size into 0.
		assertEquals(1024L, library.GetObjectActualSize(0, 1000));
		assertEquals(1024L, library.GetObjectActualSize(0, 1024));
		assertEquals(1000L, library.GetObjectActualSize(1, 1000));
		assertEquals(0L, library.GetObjectActualSize(2, -5));
	}

	@Test
	public void isObjectPathSupportedComparesTheEncodedPathWithTheLimit() {
		CARefObject<Boolean> supported = new CARefObject<Boolean>(null);
		// The 3-character 'a b' passes a limit of 6 but not 5, so what is measured is longer than
		// the raw name.
		assertEquals(ERRORID.NOERROR, library.IsObjectPathSupported("a b", 6, supported));
		assertTrue(supported.argvalue);
		assertEquals(ERRORID.NOERROR, library.IsObjectPathSupported("a b", 5, supported));
		assertFalse(supported.argvalue);
		char[] longName = new char[1024];
		Arrays.fill(longName, 'n');
		// A 1024-character name with a limit of 0 is reported unsupported.
		assertEquals(ERRORID.NOERROR, library.IsObjectPathSupported(new String(longName), 0, supported));
		assertFalse(supported.argvalue);
	}

	@Test
	public void getBucketRegionIsNotSupported() {
		StringBuilder region = new StringBuilder();
		// Unsupported for Azure, and the region builder is left empty.
		assertEquals(ERRORID.PROVIDERNOTSUPPORTED, library.GetBucketRegion(containerName, region));
		assertEquals("", region.toString());
	}
}
