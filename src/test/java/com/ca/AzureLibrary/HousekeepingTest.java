/*
 * Three separate JUnit tests call static helpers of CAAzureUtils against a temporary folder that
 * JUnit creates before each test and deletes after it. The tests that change process-wide state
 * (the backup-count constant and the default HTTPS socket factory) put it back in finally blocks,
 * so a failing assertion cannot carry that state into later tests.
 */
package com.ca.AzureLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;
import com.microsoft.azure.storage.blob.PageRange;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The housekeeping jobs of CAAzureUtils: old log files, page ranges and the SSL set-up.
 */
public class HousekeepingTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void clearOldLogFilesKeepsTheNewestAzureLogs() throws Exception {
		// The test assumes clearOldLogFiles looks under PlugIn/Azure/Log below the root path it is
		// given.
		File logFolder = folder.newFolder("PlugIn", "Azure", "Log");
		for (int i = 1; i <= 4; i++) {
			File log = new File(logFolder, "Azure-" + i + ".log");
			log.createNewFile();
			// Modification times are one minute apart, so Azure-4 is the newest and Azure-3 the
			// next; for example Azure-4 gets 1000000000000 + 4 * 60000. With a limit of 2 backups,
			// those two are expected to survive.
			log.setLastModified(1000000000000L + i * 60000L);
		}
		// Both files are expected to survive, so only the numbered Azure-*.log files are
		// candidates for deletion.
		new File(logFolder, "Other.log").createNewFile();
		new File(logFolder, "Azure.txt").createNewFile();

		CAAzureConstants.AZURE_LOG_MAX_BACKUP_NUMBER = 2;
		try {
			CAAzureUtils.clearOldLogFiles(folder.getRoot().getPath(), "");
			// A second call with a path that does not exist must not throw, and it must not delete
			// more than the first call did.
			CAAzureUtils.clearOldLogFiles(folder.getRoot().getPath(), new File(folder.getRoot(), "missing").getPath());
		} finally {
			CAAzureConstants.AZURE_LOG_MAX_BACKUP_NUMBER = CAAzureConstants.DEFAULT_AZURE_LOG_MAX_BACKUP_NUMBER;
		}
		assertEquals(new TreeSet<String>(Arrays.asList("Azure-3.log", "Azure-4.log", "Azure.txt", "Other.log")),
				new TreeSet<String>(Arrays.asList(logFolder.list())));
	}

	@Test
	public void splitPageRangesCoversTheUploadInAlignedRanges() throws Exception {
		// 10,000,000 bytes give three ranges of at most 4,194,304 bytes. The last range ends at
		// 10,000,383 because the size is rounded up to 10,000,384, which is 19,532 pages of 512
		// bytes.
		PageRange[] ranges = CAAzureUtils.splitPageRanges(10000000);
		assertEquals(3, ranges.length);
		long[][] expected = { { 0, 4194303 }, { 4194304, 8388607 }, { 8388608, 10000383 } };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], ranges[i].getStartOffset());
			assertEquals(expected[i][1], ranges[i].getEndOffset());
		}
		try {
			// A size of zero must fail with INVLAID_ARGUMENTS, spelled as the enum spells it.
			CAAzureUtils.splitPageRanges(0);
			fail();
		} catch (CCloudException e) {
			assertEquals(ERRORID.INVLAID_ARGUMENTS, e.ErrorValue.ErrorId);
		}
	}

	@Test
	public void prepareTrustAllSSLEnvInstallsASocketFactoryWithoutAKeyStore() throws Exception {
		// The folder passed below holds no key store, yet a new default factory must still be
		// installed; the old factory is restored in finally.
		SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
		try {
			CAAzureUtils.prepareTrustAllSSLEnv(folder.getRoot().getPath());
			assertNotSame(before, HttpsURLConnection.getDefaultSSLSocketFactory());
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(before);
		}
	}
}
