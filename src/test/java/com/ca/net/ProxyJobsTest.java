/*
 * These tests drive AzureLibrary.Init with config XML, the proxy helpers of CAAzureUtils and the
 * availability checks of Utilities. They then read the results from JVM-wide state: system
 * properties, the default Authenticator, the default ProxySelector and the static
 * CProxyStore.registered map. Because every test shares that state, a snapshot of the six proxy
 * properties is taken before each test and restored after it, and the selector is saved once for
 * the whole class. The availability tests need a server listening at AZURITE_URL, and closedPort
 * supplies a port with nothing listening on it for the failure cases.
 */
package com.ca.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ca.AzureLibrary.AzureLibrary;
import com.ca.AzureLibrary.CAAzureUtils;
import com.ca.AzureLibrary.CACloudProxyAuthenticator;
import com.ca.AzureLibrary.CAzurePlugInConfig;
import com.ca.CACloudPluginInterface.CProxyStore;
import com.ca.CACloudPluginInterface.ERRORID;
import com.ca.CACloudPluginInterface.ProxyDetails;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The proxy jobs: the config's proxy sections, the proxy selector, and the availability checks,
 * which reach Azurite on 127.0.0.1:10000. System properties, the default Authenticator and the
 * default ProxySelector are put back after each test.
 */
public class ProxyJobsTest {
	private static final String AZURITE_URL = "http://127.0.0.1:10000";
	/**
	 * proxyProperties and the restore loop both index this array by position, so its order must
	 * stay fixed.
	 */
	private static final String[] PROXY_PROPERTIES = { "java.net.useSystemProxies", "proxySet", "http.proxyHost", "http.proxyPort",
			"https.proxyHost", "https.proxyPort" };

	private static ProxySelector defaultSelector;
	private String[] propertiesBefore;

	@BeforeClass
	public static void keepDefaultSelector() {
		defaultSelector = ProxySelector.getDefault();
	}

	@AfterClass
	public static void putBackDefaultSelector() {
		ProxySelector.setDefault(defaultSelector);
	}

	@Before
	public void keepProperties() {
		propertiesBefore = proxyProperties();
	}

	@After
	public void putBackPropertiesAndAuthenticator() {
		Authenticator.setDefault(null);
		for (int i = 0; i < PROXY_PROPERTIES.length; i++) {
			// A property that was absent before is cleared rather than set, because
			// System.setProperty throws NullPointerException on a null value.
			if (propertiesBefore[i] == null) {
				System.clearProperty(PROXY_PROPERTIES[i]);
			} else {
				System.setProperty(PROXY_PROPERTIES[i], propertiesBefore[i]);
			}
		}
	}

	private static String[] proxyProperties() {
		String[] values = new String[PROXY_PROPERTIES.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = System.getProperty(PROXY_PROPERTIES[i]);
		}
		return values;
	}

	/**
	 * Builds the smallest CloudConfig that Init accepts and places proxySection inside VendorName;
	 * an empty string means the config has no proxy section.
	 */
	private static ERRORID init(String proxySection) {
		return new AzureLibrary().Init("<CloudConfig><VendorName Name=\"CACloud\"><VendorURL>https://cloud.test/service</VendorURL>"
				+ "<UserPassword>key</UserPassword><ContainerName>machine1</ContainerName>" + proxySection + "</VendorName></CloudConfig>", null);
	}

	private static String describe(List<Proxy> proxies) {
		Proxy proxy = proxies.get(0);
		if (proxy.type() == Proxy.Type.DIRECT) {
			return "DIRECT";
		}
		InetSocketAddress address = (InetSocketAddress) proxy.address();
		return proxy.type() + " " + address.getHostString() + ":" + address.getPort();
	}

	/**
	 * Binding to port 0 lets the OS choose a free port, which is closed again at once, so
	 * connections to it are expected to be refused.
	 */
	private static int closedPort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	/**
	 * The proxy is always marked Customer; a null host with port 0 means it has no proxy host.
	 */
	private static CAProxy caProxy(String url, String proxyHost, int proxyPort) {
		CAProxy caProxy = new CAProxy();
		caProxy.setUrl(url);
		caProxy.setStatus(ProxyStatus.Customer);
		caProxy.setProxyHost(proxyHost);
		caProxy.setProxyPort(proxyPort);
		return caProxy;
	}

	@Test
	public void proxyServerSetsTheSystemProxyAndAuthenticatorUntilReset() {
		assertEquals(ERRORID.NOERROR, init("<ProxyServer><ProxyServerURL>http://proxy.test:3128</ProxyServerURL><ProxyDomain>corp</ProxyDomain>"
				+ "<ProxyUserName>alice</ProxyUserName><ProxyPassword>pw</ProxyPassword></ProxyServer>"));
		assertEquals("proxy.test", System.getProperty("http.proxyHost"));
		assertEquals("3128", System.getProperty("http.proxyPort"));
		assertEquals("proxy.test", System.getProperty("https.proxyHost"));
		assertEquals("3128", System.getProperty("https.proxyPort"));
		// Asking the default Authenticator for proxy.test:3128 shows that Init installed one
		// holding the configured credentials.
		PasswordAuthentication credentials = Authenticator.requestPasswordAuthentication("proxy.test", null, 3128, "http", "", "basic");
		assertEquals("corp\\alice", credentials.getUserName());
		assertEquals("pw", new String(credentials.getPassword()));

		CAAzureUtils.resetProxy();
		// resetProxy must return all six properties to the values they had before the test.
		assertEquals(Arrays.asList(propertiesBefore), Arrays.asList(proxyProperties()));
		// A proxy URL without a scheme must still give the host proxy.test.
		assertEquals(ERRORID.NOERROR, init("<ProxyServer><ProxyServerURL>proxy.test:3128</ProxyServerURL></ProxyServer>"));
		assertEquals("proxy.test", System.getProperty("http.proxyHost"));
		Authenticator.setDefault(new CACloudProxyAuthenticator("", "carol", null));
		// With a null third argument, the authenticator still answers, and with a zero-length
		// password rather than null.
		assertEquals(0, Authenticator.requestPasswordAuthentication("proxy.test", null, 3128, "http", "", "basic").getPassword().length);

		// A stale value is set here so the next Init can show that a config without a proxy
		// section clears it.
		System.setProperty("http.proxyHost", "stale.test");
		assertEquals(ERRORID.NOERROR, init(""));
		assertNull(System.getProperty("http.proxyHost"));
	}

	@Test
	public void proxyDetailsReachTheProxyStoreInPreferenceOrder() {
		// registered is static and lives for the whole process, so it is cleared to show only what
		// this Init registers.
		CProxyStore.registered.clear();
		StringWriter log = new StringWriter();
		// Log4j output of CAAzureUtils is captured at DEBUG to check that the logged config masks
		// passwords.
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger logger = Logger.getLogger(CAAzureUtils.class);
		logger.addAppender(appender);
		logger.setLevel(Level.DEBUG);
		try {
			// The entries are out of order, one has no PreferenceOrder, one has no port and one
			// has no scheme; ProxyCount says 4, but only three entries are expected to be
			// registered.
			assertEquals(ERRORID.NOERROR, init("<ProxyDetails><ProxyCount>4</ProxyCount>"
					+ "<Proxy><PreferenceOrder>2</PreferenceOrder><ProxyServerURL>http://second.test:8080</ProxyServerURL></Proxy>"
					+ "<Proxy><ProxyServerURL>http://unordered.test:1</ProxyServerURL></Proxy>"
					+ "<Proxy><PreferenceOrder>1</PreferenceOrder><ProxyServerURL>http://first.test</ProxyServerURL><ProxyUserName>bob</ProxyUserName>"
					+ "<ProxyPassword>secret1</ProxyPassword></Proxy>"
					+ "<Proxy><PreferenceOrder>3</PreferenceOrder><ProxyServerURL>third.test:3128</ProxyServerURL><ProxyPassword>secret3</ProxyPassword></Proxy>"
					+ "</ProxyDetails>"));
		} finally {
			logger.removeAppender(appender);
			// In log4j, a null level makes the logger inherit its parent's level again.
			logger.setLevel(null);
		}
		assertTrue(log.toString().contains("<ProxyPassword>*******</ProxyPassword>"));
		assertFalse(log.toString().contains("secret"));
		// The stub map keeps insertion order, so this checks that RegisterProxy was called for
		// orders 1, 2 and 3 in that order, and never for the entry without an order.
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(CProxyStore.registered.keySet().toArray()));
		ProxyDetails first = CProxyStore.registered.get(1);
		assertEquals("first.test", first.ProxyHost);
		// A URL with no port gives 80.
		assertEquals(80, first.ProxyPort);
		assertEquals("bob", first.ProxyUserName);
		assertEquals("second.test", CProxyStore.registered.get(2).ProxyHost);
		assertEquals(8080, CProxyStore.registered.get(2).ProxyPort);
		assertEquals("third.test", CProxyStore.registered.get(3).ProxyHost);
	}

	@Test
	public void registeredURLsGetTheirProxyAndOthersTheSystemOnes() throws Exception {
		CAzurePlugInConfig config = new CAzurePlugInConfig();
		config.setBaseUrl("https://cloud.test:8443/service");
		config.setProxyHost("127.0.0.1");
		config.setProxyPort(3128);
		// Registration is expected to install a CAProxySelector as the default, as checked below.
		CAAzureUtils.registerProxy(config);
		CAzurePlugInConfig direct = new CAzurePlugInConfig();
		direct.setBaseUrl("https://direct.test/service");
		CAAzureUtils.registerProxy(direct);
		Utilities.registerProxy("https://utilities.test", "127.0.0.3", 8080, null, null, null);
		Utilities.registerProxy("https://none.test", null, 0, null, null, null);

		ProxySelector selector = ProxySelector.getDefault();
		assertTrue(selector instanceof CAProxySelector);
		// The registered base URL matches a deeper path on the same scheme, host and port.
		assertEquals("HTTP 127.0.0.1:3128", describe(selector.select(new URI("https://cloud.test:8443/service/call"))));
		// A config without a proxy host is registered as a direct connection.
		assertEquals("DIRECT", describe(selector.select(new URI("https://direct.test/service"))));
		assertEquals("HTTP 127.0.0.3:8080", describe(selector.select(new URI("https://utilities.test/x"))));
		assertEquals("DIRECT", describe(selector.select(new URI("https://none.test/"))));
		// The key left by the last registration reads as scheme, host and -1, which is the port
		// java.net.URI reports when none is given.
		assertEquals("https-none.test--1", Utilities.CA_CLOUD_KEY);

		// A URL that is not registered falls back to the system proxy properties; @After restores
		// them.
		System.setProperty("http.proxyHost", "127.0.0.2");
		System.setProperty("http.proxyPort", "8888");
		assertEquals("HTTP 127.0.0.2:8888", describe(selector.select(new URI("http://other.test/"))));
	}

	/**
	 * The timeout bounds 102 network checks, so a hung connection fails the test instead of
	 * blocking the run.
	 */
	@Test(timeout = 60000)
	public void isAvailableTellsWhetherTheURLAnswers() throws Exception {
		// Every one of the 101 checks against the live server must return true.
		for (int check = 0; check <= 100; check++) {
			assertTrue(Utilities.isAvailable(caProxy(AZURITE_URL, null, 0)));
		}
		assertFalse(Utilities.isAvailable(caProxy("http://127.0.0.1:" + closedPort(), null, 0)));
	}

	@Test
	public void getAvailabelCAProxyFallsBackFromADeadCustomerProxy() throws Exception {
		int closed = closedPort();
		CAProxy live = caProxy(AZURITE_URL, "127.0.0.1", 10000);
		// A customer proxy that answers (the server itself used as the proxy) is returned as the
		// same object.
		assertSame(live, Utilities.getAvailabelCAProxy(live));
		// If the proxy is dead but the URL answers, the result falls back to System; if both are
		// dead, it falls back to NoProxy.
		assertEquals(ProxyStatus.System, Utilities.getAvailabelCAProxy(caProxy(AZURITE_URL, "127.0.0.1", closed)).getStatus());
		assertEquals(ProxyStatus.NoProxy, Utilities.getAvailabelCAProxy(caProxy("http://127.0.0.1:" + closed, "127.0.0.1", closed)).getStatus());
	}

	@Test
	public void getAvailabelProxyListFallsBackFromADeadCustomerProxy() throws Exception {
		int closed = closedPort();
		CAProxy live = caProxy(AZURITE_URL, "127.0.0.1", 10000);
		// If the customer proxy is live, the list holds that proxy and Utilities.customerProxy
		// records the same object; retryAvailabelProxyList must leave it in place.
		CAProxyList proxies = Utilities.getAvailabelProxyList(live);
		assertEquals(ProxyStatus.Customer, proxies.getStatus());
		assertEquals("HTTP 127.0.0.1:10000", describe(proxies.getProxyList()));
		assertSame(live, Utilities.customerProxy);
		Utilities.retryAvailabelProxyList();
		assertSame(live, Utilities.customerProxy);

		// A dead proxy with a reachable URL gives System, and here the list resolves to DIRECT.
		proxies = Utilities.getAvailabelProxyList(caProxy(AZURITE_URL, "127.0.0.1", closed));
		assertEquals(ProxyStatus.System, proxies.getStatus());
		assertEquals("DIRECT", describe(proxies.getProxyList()));

		// If both are dead, the list call reports Unavailable with a null list, unlike
		// getAvailabelCAProxy, which reports NoProxy.
		proxies = Utilities.getAvailabelProxyList(caProxy("http://127.0.0.1:" + closed, "127.0.0.1", closed));
		assertEquals(ProxyStatus.Unavailable, proxies.getStatus());
		assertNull(proxies.getProxyList());
	}
}
