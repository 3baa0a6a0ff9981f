/*
 * Static helpers for a backup plugin that stores data in Azure blob storage or a hosted service.
 * parseConfigXML fills a CAzurePlugInConfig from the plugin's XML configuration, and most other
 * public methods read that config to call the ICAD2DService SOAP endpoint for SAS tokens, machine
 * and archive-set lists, storage keys, licences and job records. Storage, SOAP, network and
 * runtime failures are turned into CCloudException values that carry an ERRORID code, through the
 * processXxx and GetPlugInError helpers. The class also sizes page blobs, sets JVM-wide proxy and
 * SSL defaults, and prunes old log files. Two pieces of static state are shared by all callers:
 * the proxy snapshot taken by the first setProxy and restored by resetProxy, and the container
 * version cached by getVersion and cleared by init.
 */
package com.ca.AzureLibrary;

import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.CProxyStore;
import com.ca.CACloudPluginInterface.ERRORID;
import com.ca.CACloudPluginInterface.ProxyDetails;
import com.ca.azure.ARCFLASHLICINFO;
import com.ca.azure.ArrayOfstring;
import com.ca.azure.AzureSAS;
import com.ca.azure.CAD2DService;
import com.ca.azure.ClientConfiguration;
import com.ca.azure.CloudJobType;
import com.ca.azure.ICAD2DService;
import com.ca.azure.JobInfo;
import com.ca.azure.JobStatus;
import com.ca.azure.ObjectFactory;
import com.ca.azure.SASResponse;
import com.ca.net.CAProxySelector;

import com.ca.net.SystemProxySetting;
import com.ca.net.Utilities;
import com.ca.plugin.model.CCheckLicenseResult;
import com.microsoft.azure.storage.StorageErrorCode;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.PageRange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.rmi.dgc.VMID;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.X509KeyManager;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPFault;
import javax.xml.ws.Holder;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.http.conn.HttpHostConnectException;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Every member is static, so the mutable fields below are shared by every caller in the JVM and
 * are not tied to any one config object.
 */
public class CAAzureUtils {
	private static final Logger logger = Logger.getLogger(CAAzureUtils.class);

	public static String RootPropertyName = "CA_ROOT";
	public static final String configurtionFolder = "/Config/";

	/**
	 * Relative folder that clearOldLogFiles appends to the root path when it is given an empty log
	 * folder.
	 */
	public static final String logFilePath = "/PlugIn/Azure/Log/";
	/**
	 * The postfix of the log file name, derived from the VM id. The ":"
	 * characters are not valid for a file name, so they are replaced with "-".
	 */
	private static String postfix = new VMID().toString();
	static {
		// Drops the last colon-separated segment and then turns the remaining colons into dashes,
		// so "a:b:c:d" becomes "a-b-c".
		postfix = postfix.substring(0, postfix.lastIndexOf(":"));
		postfix = postfix.replaceAll(":", "-");
	}

	/**
	 * Both log names start with "Azure" and contain ".log", so the filter in clearOldLogFiles
	 * matches them when it prunes old files.
	 */
	public static final String szlogFileName = logFilePath + "Azure-" + postfix
			+ ".log";
	public static final String logFileName = "Azure-" + postfix + ".log";

	/**
	 * prepareTrustAllSSLEnv joins the root path, this folder and keyStoreName to find the keystore
	 * file.
	 */
	public static final String keyStoreFolder = "/KeyStore/";
	public static final String keyStoreName = "ASCloud.keyStore";
	public static final String keyStorePassword = "<keystore-password>";

	/**
	 * Taken only by the first setProxy call and never replaced afterwards, so resetProxy always
	 * returns to the settings in force before this class first changed them.
	 */
	private static SystemProxySetting originalProxySetting = null;

	/**
	 * Cached container layout version, "1" or "2". It is volatile because getVersion reads it
	 * without a lock, while checkVersion and init write it.
	 */
	private static volatile String VERSION = "2";
	/**
	 * Becomes true only after a successful checkVersion and goes back to false in init. It guards
	 * the unlocked fast path in getVersion.
	 */
	private static volatile boolean VERSION_CHECKED = false;

	/**
	 * Walks every VendorName element, sets the vendor type and name from its Name attribute, and
	 * then reads each child element by case-insensitive tag name into PluginConfig. The elements
	 * are applied in document order, so a later element of the same kind overwrites an earlier
	 * one. If there are no VendorName elements, the config is left unchanged and no error is
	 * raised.
	 */
	public static void parseConfigXML(String szConfigXML,
			CAzurePlugInConfig PluginConfig) throws CCloudException {
		if (isEmpty(szConfigXML) || PluginConfig == null) {
			logger.error("The configXML is empty or config object is null!");
			throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
		}
		// The masked copy is built only when debug logging is on. The proxy and user passwords are
		// replaced by stars of the same length before the XML is logged.
		if (logger.isDebugEnabled()) {
			String maskedConfigXML = replaceRange(szConfigXML, "<ProxyPassword>",
					"</ProxyPassword>", '*');
			maskedConfigXML = replaceRange(maskedConfigXML, "<UserPassword>",
					"</UserPassword>", '*');
			logger.debug("Configuration XML:-  " + maskedConfigXML);
		}
		try {
			InputSource is = new InputSource(new StringReader(szConfigXML));
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			// Do not resolve external entities in the configuration XML.
			docBuilderFactory.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			docBuilderFactory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			// Entity references stay as reference nodes instead of being replaced by their text
			// while parsing.
			docBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(is);
			// Normalizing merges adjacent text nodes, so getFirstChildNodeValue returns the whole
			// text of an element rather than only its first fragment.
			doc.getDocumentElement().normalize();
			NodeList vendorNodeList = doc.getElementsByTagName("VendorName");
			// An empty list is not null, so a document with no VendorName elements gets past this
			// check and the loop below simply does nothing.
			if (vendorNodeList == null) {
				logger.error("There are no VendorName node in the configuration file!");
				throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
			}
			for (int index = 0; index < vendorNodeList.getLength(); index++) {
				Node vendorNode = vendorNodeList.item(index);
				// When the Name attribute is missing, the vendor type and name keep their earlier
				// values, but the child elements are still parsed.
				Node vendorNameNode = vendorNode.getAttributes().getNamedItem(
						"Name");
				if (vendorNameNode != null) {
					String strVendorName = vendorNameNode.getNodeValue();
					// The vendor name match ignores case, so "AZURE" and "azure" both select
					// VendorType.AZURE.
					if ("Azure".equalsIgnoreCase(strVendorName)) {
						PluginConfig.setVendorType(VendorType.AZURE);
					} else if ("CACloud".equalsIgnoreCase(strVendorName)) {
						PluginConfig.setVendorType(VendorType.CACLOUD);
					} else {
						logger.error("Unsupport Vendor:" + strVendorName);
						// Skips this whole VendorName element, child settings included, instead of
						// failing the parse.
						continue;
					}
					PluginConfig.setVendorName(strVendorName);
				}
				// Whitespace between elements shows up here as text nodes named "#text". They
				// match none of the branches below and are ignored.
				NodeList vendorDetailList = vendorNode.getChildNodes();
				for (int i = 0; i < vendorDetailList.getLength(); i++) {
					Node vendorDetailNode = vendorDetailList.item(i);
					String strNodeName = vendorDetailNode.getNodeName();
					if (isEmpty(strNodeName)) {
						continue;
					}
					if ("VendorURL".equalsIgnoreCase(strNodeName)) {
						// An empty element yields null, and trim passes null through unchanged, so
						// isEmpty below treats it as unset.
						String vendorURL = trim(getFirstChildNodeValue(vendorDetailNode));
						// The type was set from the Name attribute before any child was read, so
						// the choice here depends on the attribute and not on where VendorURL sits
						// among the children.
						if (PluginConfig.getVendorType() == VendorType.AZURE) {
							if (isEmpty(vendorURL)) {
								logger.debug("The base url is not specified, use the default one.");
								vendorURL = "https://blob.core.windows.net";
							} else {
								// The vendor URL should start with https or
								// http.
								String lowerVendorURL = vendorURL.toLowerCase();
								if (!lowerVendorURL.startsWith("https://")
										&& !lowerVendorURL.startsWith("http://")) {
									String originalURL = vendorURL;
									// Add https if neither https nor http is
									// specified.
									vendorURL = "https://" + vendorURL;
									logger.debug(String
											.format("Change baseURL from %s to %s",
													originalURL, vendorURL));
								}
							}
						} else {
							// A CACloud vendor has no default endpoint, so an empty URL stops the
							// parse with INVLAID_ARGUMENTS.
							if (isEmpty(vendorURL)) {
								logger.error("The base url for CACloud is empty!!");
								throw new CCloudException(
										ERRORID.INVLAID_ARGUMENTS);
							} else {
								String lowerVendorURL = vendorURL.toLowerCase();
								if (!lowerVendorURL.startsWith("https://")
										&& !lowerVendorURL.startsWith("http://")) {
									String originalURL = vendorURL;
									vendorURL = "https://" + vendorURL;
									logger.debug(String
											.format("Change baseURL from %s to %s",
													originalURL, vendorURL));
								}
							}
						}
						PluginConfig.setBaseUrl(vendorURL);
					} else if ("DontCreateBucket"
							.equalsIgnoreCase(strNodeName)) {
						String strBool = getFirstChildNodeValue(vendorDetailNode);
						// Only the text TRUE in any case gives true. An empty element or any other
						// text gives false.
						if ("TRUE".equalsIgnoreCase(strBool)) {
							PluginConfig.setbDontCreateBucket(true);
						} else
							PluginConfig.setbDontCreateBucket(false);

					} else if ("UserName".equalsIgnoreCase(strNodeName)) {
						PluginConfig.setUserName(trim(getFirstChildNodeValue(vendorDetailNode)));
						/**
						 * For local emulator use path style URI.
						 */
						if (PluginConfig.getVendorType() == VendorType.AZURE
								&& "devstoreaccount1"
										.equalsIgnoreCase(PluginConfig
												.getUserName())) {
							PluginConfig.setUsePathStyleUris(true);
						}
					} else if ("UserPassword".equalsIgnoreCase(strNodeName)) {
						PluginConfig.setUserPassword(trim(getFirstChildNodeValue(vendorDetailNode)));
					} else if ("ContainerName".equalsIgnoreCase(strNodeName)) {
						PluginConfig.setContainerName(trim(getFirstChildNodeValue(vendorDetailNode)));
					} else if ("Region".equalsIgnoreCase(strNodeName)) {
						String strRegion = trim(getFirstChildNodeValue(vendorDetailNode));
						if (!isEmpty(strRegion)) {
							// Non-numeric text makes parseInt throw NumberFormatException, which
							// none of the catch blocks here handle, so it reaches the caller
							// unwrapped.
							PluginConfig.setRegion(Integer
									.parseInt(strRegion));
						}
					} else if ("UsePathStyleUris".equalsIgnoreCase(strNodeName)) {
						PluginConfig.setUsePathStyleUris(trim(getFirstChildNodeValue(vendorDetailNode)));
					} else if ("ProxyServer".equalsIgnoreCase(strNodeName)) {
						// This single-proxy form fills the proxy fields on PluginConfig directly.
						// The ProxyDetails form below registers several proxies with CProxyStore
						// instead.
						NodeList nodelist = vendorDetailNode.getChildNodes();
						if (nodelist != null) {
							for (int j = 0; j < nodelist.getLength(); j++) {
								Node node = nodelist.item(j);
								String nodeName = node.getNodeName();
								if (isEmpty(nodeName)) {
									continue;
								}
								if ("ProxyDomain".equalsIgnoreCase(nodeName)) {
									if (node.getFirstChild() != null) {
										PluginConfig
												.setProxyDomain(trim(getFirstChildNodeValue(node)));
									}
								} else if ("ProxyUserName"
										.equalsIgnoreCase(nodeName)) {
									if (node.getFirstChild() != null) {
										PluginConfig
												.setProxyUsername(trim(getFirstChildNodeValue(node)));
									}
								} else if ("ProxyPassword"
										.equalsIgnoreCase(nodeName)) {
									if (node.getFirstChild() != null) {
										PluginConfig
												.setProxyPassword(trim(getFirstChildNodeValue(node)));
									}
								} else if ("ProxyServerURL"
										.equalsIgnoreCase(nodeName)) {
									if (node.getFirstChild() != null) {
										String sz_ProxyURL = getFirstChildNodeValue(node);
										if (!isEmpty(sz_ProxyURL)) {
											String szProxyPort = "";
											String sz_ProxyHost = "";
											int slashIndex = sz_ProxyURL
													.indexOf('/');
											int hostIndex = slashIndex == -1 ? 0 : slashIndex + 2;
											// The search starts after the first slash, so the
											// colon that ends the scheme in "http:" is skipped and
											// only a port colon is found.
											int colonIndex = sz_ProxyURL
													.indexOf(':',
															slashIndex + 1);
											// Check if the URL contains : i.e
											// port.
											if (colonIndex == -1) {
												// Without a colon the port defaults to 80, so
												// "proxy.local" becomes host "proxy.local" and port
												// 80.
												szProxyPort = "80";
												sz_ProxyHost = sz_ProxyURL
														.substring(hostIndex);
											} else {
												szProxyPort = sz_ProxyURL
														.substring(colonIndex + 1);
												sz_ProxyHost = sz_ProxyURL
														.substring(
																hostIndex,
																colonIndex);
											}
											PluginConfig
													.setProxyHost(sz_ProxyHost);

											logger.debug("sz_ProxyHost Name :- "
													+ PluginConfig.getProxyHost());
											int nLength = szProxyPort.length();
											// A URL that ends in a colon leaves the port empty,
											// and then the port is not set. Any other text after
											// the colon must be digits, or Integer.valueOf throws
											// NumberFormatException.
											if (nLength > 0) {
												PluginConfig
														.setProxyPort(Integer
																.valueOf(szProxyPort));
												logger.debug("ProxyPort Name :- "
														+ PluginConfig
																.getProxyPort());
											}
										}
									}
								}
							}
						}
					} else if ("ProxyDetails".equalsIgnoreCase(strNodeName)) {

						NodeList ProxyDetailsObjectList = vendorDetailNode
								.getChildNodes();
						// TreeMap keeps the proxy details sorted by their
						// preference order.
						TreeMap<Integer, ProxyDetails> ProxyDetailsMap = new TreeMap<Integer, ProxyDetails>();

						// The parsed proxies are registered in ascending preference order because
						// the map is a TreeMap.
						ParseProxyDetails(ProxyDetailsObjectList,
								ProxyDetailsMap);
						ConfigureProxy(ProxyDetailsMap, PluginConfig);

					}
				}
			}
		} catch (ParserConfigurationException e) {
			logger.error("Parse configuration file failed!", e);
			throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
		} catch (SAXException e) {
			logger.error("Parse configuration file failed!", e);
			throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
		} catch (IOException e) {
			logger.error("Read configuration file failed!", e);
			throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
		}
	}

	/**
	 * Registers each parsed proxy with a new CProxyStore under its preference order. It iterates
	 * the map it is given, which is in ascending key order for the TreeMap built by
	 * parseConfigXML.
	 */
	private static void ConfigureProxy(
			Map<Integer, ProxyDetails> proxyDetailModal,
			CAzurePlugInConfig config) {
		CProxyStore ProxyStore = new CProxyStore();
		for (Map.Entry<Integer, ProxyDetails> pdEntry : proxyDetailModal
				.entrySet()) {
			ProxyStore.RegisterProxy(pdEntry.getKey(), pdEntry.getValue());
		}
	}

	/**
	 * For each Proxy child it builds a ProxyDetails from the PreferenceOrder, ProxyDomain,
	 * ProxyUserName, ProxyPassword and ProxyServerURL elements. It adds the proxy to the map only
	 * when a preference order was read, and two proxies with the same order leave only the later
	 * one.
	 */
	private static void ParseProxyDetails(NodeList nodeList,
			Map<Integer, ProxyDetails> proxyDetailModal) {
		for (int forcnt = 0; forcnt < nodeList.getLength(); forcnt++) {
			int ProxyCount = 0;
			String strNodeName = nodeList.item(forcnt).getNodeName();
			// The ProxyCount element is read into a local variable and does not limit how many
			// Proxy elements are parsed.
			if (strNodeName.equalsIgnoreCase("ProxyCount")) {
				String szProxycount = nodeList.item(forcnt).getFirstChild()
						.getNodeValue();
				if (szProxycount.length() > 0)
					ProxyCount = Integer.valueOf(szProxycount);
			}
			else if (strNodeName.equalsIgnoreCase("Proxy")) {
				// -1 is the "no order" sentinel. A Proxy with no PreferenceOrder element, or with
				// the order -1, is dropped at the check after the loop.
				Integer intPreferenceOrder = -1;
				ProxyDetails details = new ProxyDetails();
				NodeList ProxydetailList = nodeList.item(forcnt).getChildNodes();
				for (int forcnt2 = 0; forcnt2 < ProxydetailList.getLength(); forcnt2++) {

					String szNodeName = ProxydetailList.item(forcnt2)
							.getNodeName();

					if (szNodeName.equalsIgnoreCase("PreferenceOrder")) {
						if (ProxydetailList.item(forcnt2).getFirstChild() != null) {
							String strPreferenceOrder = ProxydetailList
									.item(forcnt2).getFirstChild().getNodeValue();
							if (strPreferenceOrder == null) {
							    
								logger.debug("PreferenceOrder Empty");
								// Leaves this Proxy's detail loop early, so the elements after it
								// are not read and the order stays -1.
								break;
								
							}
							// Text that is not a number throws NumberFormatException out of the
							// whole configuration parse.
							intPreferenceOrder = Integer
									.valueOf(strPreferenceOrder);

						}
					} else if (szNodeName.equalsIgnoreCase("ProxyDomain")) {

						if (ProxydetailList.item(forcnt2).getFirstChild() != null) {
							String strProxyDomain = ProxydetailList.item(forcnt2)
									.getFirstChild().getNodeValue();
							if (strProxyDomain != null) {
								details.ProxyDomain = strProxyDomain;
							}
						}

					} else if (szNodeName.equalsIgnoreCase("ProxyUserName")) {
						if (ProxydetailList.item(forcnt2).getFirstChild() != null) {
							String strProxyDUserName = ProxydetailList
									.item(forcnt2).getFirstChild().getNodeValue();
							if (strProxyDUserName != null) {
								details.ProxyUserName = strProxyDUserName;
							}
						}
					} else if (szNodeName.equalsIgnoreCase("ProxyPassword")) {
						if (ProxydetailList.item(forcnt2).getFirstChild() != null) {

							String strProxyPassword = ProxydetailList
									.item(forcnt2).getFirstChild().getNodeValue();
							if (strProxyPassword != null) {

								details.ProxyPassword = strProxyPassword;
							}
						}
					} else if (szNodeName.equalsIgnoreCase("ProxyServerURL")) {
						if (ProxydetailList.item(forcnt2).getFirstChild() != null) {

							String sz_ProxyURL = ProxydetailList.item(forcnt2)
									.getFirstChild().getNodeValue();
							if (sz_ProxyURL != null) {
								if (sz_ProxyURL.length() > 0) {

									int nLength = 0;
									String szProxyPort = "";
									String sz_ProxyHost = "";
									int slashIndex = sz_ProxyURL.indexOf('/');
									int hostIndex = slashIndex == -1 ? 0 : slashIndex + 2;
									int colonIndex = sz_ProxyURL.indexOf(':',
											slashIndex + 1);

									if (colonIndex == -1) {
										szProxyPort = "80";
										sz_ProxyHost = sz_ProxyURL
												.substring(hostIndex);
									} else {
										szProxyPort = sz_ProxyURL
												.substring(colonIndex + 1);
										sz_ProxyHost = sz_ProxyURL.substring(
												hostIndex, colonIndex);
									}
									details.ProxyHost = sz_ProxyHost;

									nLength = szProxyPort.length();
									if (nLength > 0) {
										details.ProxyPort = Integer
												.valueOf(szProxyPort);
									}
								}
							}

						}
					}
				}
				if (intPreferenceOrder != -1) {
					logger.debug("Preference Order: " + intPreferenceOrder
							+ " ProxyDetails: " + details.toString());
					// put replaces any earlier proxy that used the same preference order.
					proxyDetailModal.put(intPreferenceOrder, details);

				}
			}
		}

	}

	/**
	 * Returns null when the node is null or has no children, so empty elements read as null rather
	 * than throwing.
	 */
	private static String getFirstChildNodeValue(Node node) {
		if(node == null) {
			return null;
		}
		Node childNode = node.getFirstChild();
		if(childNode == null) {
			return null;
		}
		return childNode.getNodeValue();
	}

	/**
	 * Unlike the other two overloads, this one also writes the trace to the log at error level
	 * before returning it. Overload resolution picks it for any RuntimeException argument.
	 */
	public static String PrintStackTrace(RuntimeException e) {
		StringWriter stringWriter = new StringWriter();
		e.printStackTrace(new PrintWriter(stringWriter));
		String errorString = stringWriter.toString();
		logger.error(errorString);
		return errorString;
	}

	public static String PrintStackTrace(CCloudException e) {
		StringWriter stringWriter = new StringWriter();
		e.printStackTrace(new PrintWriter(stringWriter));
		return stringWriter.toString();
	}

	public static String PrintStackTrace(Throwable e) {
		StringWriter stringWriter = new StringWriter();
		e.printStackTrace(new PrintWriter(stringWriter));
		return stringWriter.toString();

	}

	/**
	 * Turns backslashes into forward slashes and lowercases the key, so "Folder\Sub\File" becomes
	 * "folder/sub/file". Null or blank input is returned as it is.
	 */
	public static String StringConversionforAzure(String szKey) {
		if (isEmpty(szKey)) {
			return szKey;
		}

		return szKey.replace('\\', '/').toLowerCase();
	}

	public static String trim(String str) {
		if (str != null) {
			return str.trim();
		} else
			return str;
	}

	/**
	 * Treats null and whitespace-only strings, such as "  ", as empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Maps a service error code string to an ERRORID by exact, case-sensitive comparison. Any code
	 * not listed, including a different spelling of a listed one, gives PROVIDERERROR.
	 */
	public static ERRORID GetPlugInError(String azure_error_code) {
		ERRORID error_code = ERRORID.PROVIDERERROR;
		if (azure_error_code.equals("AccessDenied")) {
			error_code = ERRORID.PROXYAUTHENTICATIONERROR;
		} else if (azure_error_code.equals("AccountProblem")) {
			error_code = ERRORID.PROVIDER_ACCOUNTERROR;
		} else if (azure_error_code.equals("SignatureDoesNotMatch")
				|| azure_error_code.equals("InvalidAccessKeyId")
				|| azure_error_code.equals("NotSignedUp")) {
			error_code = ERRORID.PROVIDER_ACCOUNTERROR;

		} else if (azure_error_code.equals("NoSuchKey")) {
			error_code = ERRORID.OBJECTNOTPRESENT;
		} else if (azure_error_code.equals("NoSuchBucket")) {
			error_code = ERRORID.INVALID_BUKET_NAME;
		} else if (azure_error_code.equals("InvalidBucketName")) {
			error_code = ERRORID.INVALID_BUKET_NAME;
		} else if (azure_error_code.equals("NotImplemented")
				|| azure_error_code.equals("MethodNotAllowed")) {
			error_code = ERRORID.PROVIDER_NOTSUPPORTED;
		}

		else if (azure_error_code.equals("BadDigest")) {
			error_code = ERRORID.RETRY;
		} else if (azure_error_code.equals("BucketAlreadyExists")) {
			error_code = ERRORID.BUCKET_EXISTED;
		} else if (azure_error_code.equals("CredentialsNotSupported")) {
			error_code = ERRORID.PROVIDER_ACCOUNTERROR;
		} else if (azure_error_code.equals("EntityTooLarge")
				|| azure_error_code.equals("EntityTooSmall")) {
			error_code = ERRORID.OBJECTMAXSIZE_EXCEEDED;
		} else if (azure_error_code.equals("KeyTooLong")) {
			error_code = ERRORID.OBJECTNAME_TOOLONG;
		} else if (azure_error_code.equals("MetadataTooLarge")
				|| azure_error_code.equals("MaxMessageLengthExceeded")) {
			error_code = ERRORID.OBJECT_METADATA_LARGE;
		} else if (azure_error_code.equals("RequestTimeTooSkewed")) {
			error_code = ERRORID.HTTPERROR;
		}

		return error_code;
	}

	/**
	 * Looks only at the cause of e, not at e itself. A null cause, or any unlisted cause type,
	 * gives HTTPERROR, so PROVIDERERROR is never returned.
	 */
	public static ERRORID GetPlugInError(Exception e) {
		ERRORID errorID = ERRORID.PROVIDERERROR;
		Throwable cause = e.getCause();
		if (cause instanceof ConnectException
				|| cause instanceof PortUnreachableException) {
			errorID = ERRORID.HTTP_CONNECT_FAILED;
		} else if (cause instanceof NoRouteToHostException) {
			errorID = ERRORID.HTTPERROR;
		} else if (cause instanceof SSLHandshakeException) {
			errorID = ERRORID.HTTP_CONNECT_FAILED;
		} else {
			errorID = ERRORID.HTTPERROR;
		}

		return errorID;
	}

	/**
	 * Maps an Azure StorageErrorCode to an ERRORID. The first matching branch wins, NONE gives
	 * NOERROR, and any code not listed gives PROVIDERERROR.
	 */
	public static ERRORID GetPlugInError(StorageErrorCode stor_azrcode) {
		if(stor_azrcode == StorageErrorCode.NONE){
			return ERRORID.NOERROR;
		} 
		else if (stor_azrcode == StorageErrorCode.SERVICE_INTERNAL_ERROR
				|| stor_azrcode == StorageErrorCode.SERVICE_TIMEOUT
				|| stor_azrcode == StorageErrorCode.SERVICE_INTEGRITY_CHECK_FAILED
				|| stor_azrcode == StorageErrorCode.TRANSPORT_ERROR
				|| stor_azrcode == StorageErrorCode.SERVICE_BAD_REQUEST) {
			return ERRORID.HTTPERROR;
		} else if (stor_azrcode == StorageErrorCode.ACCESS_DENIED) {
			return ERRORID.SOAPERROR;
		} else if (stor_azrcode == StorageErrorCode.RESOURCE_NOT_FOUND) {
			return ERRORID.OBJECTNOTPRESENT;
		} else if (stor_azrcode == StorageErrorCode.ACCOUNT_NOT_FOUND) {
			return ERRORID.PROVIDER_ACCOUNTERROR;
		} else if (stor_azrcode == StorageErrorCode.CONTAINER_NOT_FOUND) {
			return ERRORID.BUCKET_NOT_EXISTED;
		} else if (stor_azrcode == StorageErrorCode.BLOB_NOT_FOUND) {
			return ERRORID.OBJECTNOTPRESENT;
		} else if (stor_azrcode == StorageErrorCode.AUTHENTICATION_FAILURE) {
			return ERRORID.PROVIDER_ACCOUNTERROR;
		} else if (stor_azrcode == StorageErrorCode.ACCESS_DENIED) {
			return ERRORID.ACCESS_DENIED;
		} else if (stor_azrcode == StorageErrorCode.RESOURCE_ALREADY_EXISTS) {
			return ERRORID.BUCKET_EXISTED;
		} else if (stor_azrcode == StorageErrorCode.CONTAINER_ALREADY_EXISTS) {
			return ERRORID.BUCKET_EXISTED;
		} else if (stor_azrcode == StorageErrorCode.BLOB_ALREADY_EXISTS) {
			return ERRORID.OBJECTPRESENT;
		} else if (stor_azrcode == StorageErrorCode.BAD_REQUEST) {
			return ERRORID.HTTPERROR;
		} else if (stor_azrcode == StorageErrorCode.CONDITION_FAILED) {
			return ERRORID.UNKNOWN_ERROR;
		} else if (stor_azrcode == StorageErrorCode.BAD_GATEWAY) {
			return ERRORID.HTTPERROR;
		}

		else {
			return ERRORID.PROVIDERERROR;
		}
	}

	/**
	 * Decodes with UTF-8, so "a+b%2Fc" becomes "a b/c". Java platforms must support UTF-8, so the
	 * catch branch, which returns the input unchanged, is not expected to run.
	 */
	public static String decodeURL(String urlWithEncoding) {
		if (logger.isDebugEnabled()) {
			logger.debug("The url for decode is:" + urlWithEncoding);
		}
		try {
			return URLDecoder.decode(urlWithEncoding,
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("Error on decode url:" + urlWithEncoding, e);
			return urlWithEncoding;
		}
	}

	/**
	 * Uses form encoding with UTF-8, so "a b/c" becomes "a+b%2Fc": spaces become "+" and slashes
	 * are escaped.
	 */
	public static String encodeURL(String urlWithoutEncoding) {
		if (logger.isDebugEnabled()) {
			logger.debug("The url for encode is:" + urlWithoutEncoding);
		}
		try {
			return URLEncoder.encode(urlWithoutEncoding,
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("Error on decode url:" + urlWithoutEncoding, e);
			return urlWithoutEncoding;
		}
	}

	/**
	 * Gathers the endpoint, storage key, region, machine name, archive set and proxy settings from
	 * config and passes them to the overload below.
	 */
	public static AzureSAS getAzureSAS(CAzurePlugInConfig config)
			throws CCloudException {
		String serviceURL = config.getBaseUrl();
		String storageKey = config.getUserPassword();
		int region = config.getRegion();
		String machineName = config.getMachineName();
		String archiveSet = config.getArchiveSet();

		ClientConfiguration clientConfig = config.getProxyConfig();
		return getAzureSAS(clientConfig, serviceURL, storageKey, machineName,
				region, archiveSet);
	}

	/**
	 * Returns null when the service returns no SAS response. Otherwise it copies every request
	 * parameter onto the AzureSAS, so the result holds the inputs that produced it.
	 */
	public static AzureSAS getAzureSAS(ClientConfiguration clientConfig,
			String serviceURL, String storageKey, String machineName,
			int region, String archiveSet) throws CCloudException {
		SASResponse sasResp = getSAS(clientConfig, serviceURL, storageKey,
				machineName, region, archiveSet);

		if (sasResp != null) {
			AzureSAS azureSAS = new AzureSAS(sasResp);
			if (logger.isDebugEnabled()) {
				logger.debug("AzureSAS=" + azureSAS);
			}

			azureSAS.setClientConfiguration(clientConfig);
			azureSAS.setServiceURL(serviceURL);
			azureSAS.setStorageKey(storageKey);
			azureSAS.setMachineName(machineName);
			azureSAS.setRegion(region);
			azureSAS.setArchiveSet(archiveSet);

			return azureSAS;
		}

		return null;

	}

	public static SASResponse getSAS(ClientConfiguration clientConfig,
			String serviceURL, String storageKey, String machineName,
			int region, String archiveSet) throws CCloudException {

		try {
			// The region and archiveSet are not checked here. Only the URL, the key and the
			// machine name must be non-blank.
			if (isEmpty(serviceURL) || isEmpty(storageKey)
					|| isEmpty(machineName)) {
				logger.error("The serviceURL or storageKey or machineName or region is empty!");
				throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
			}
			if (logger.isDebugEnabled()) {
				logger.debug(MessageFormat
						.format("Get AzureSAS, serviceURL:{0} machineName:{1} archiveSet:{2}",
								serviceURL, machineName, archiveSet));
			}
			ICAD2DService azureService = getCAAzureService(serviceURL);
			if (logger.isDebugEnabled()) {
				logger.debug("getSAS started.");
			}
			SASResponse sasResp = azureService.getSAS(storageKey, machineName,
					archiveSet);

			if (logger.isDebugEnabled()) {
				logger.debug("Get the AzureSAS successfully!");
			}
			return sasResp;
		} catch (SOAPFaultException e) {
			logger.error("Error on get AzureSAS!", e);
			throw processSOAPFaultException(e);
		}
	}

	/**
	 * Requires a non-blank storage key, which is held in the config's user password, and returns
	 * the machine names the service lists for that key.
	 */
	public static List<String> getMachineList(CAzurePlugInConfig config)
			throws CCloudException {

		try {
			String storageKey = config.getUserPassword();

			if (isEmpty(storageKey)) {
				logger.error("The storageKey is empty!");
				throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
			}

			ICAD2DService azureService = getCAAzureService(config);

			if (logger.isDebugEnabled()) {
				logger.debug("getMachineNameList started.");
			}

			ArrayOfstring machineNames = azureService
					.getMachineNameList(storageKey);

			if (logger.isDebugEnabled()) {
				logger.debug("getMachineNameList end.");
			}

			return machineNames.getString();
		} catch (SOAPFaultException e) {
			logger.error("Error on get MachineList!", e);
			throw processSOAPFaultException(e);
		}
	}

	/**
	 * Rejects a null config and then builds the endpoint from the config's base URL.
	 */
	private static ICAD2DService getCAAzureService(CAzurePlugInConfig config)
			throws CCloudException {
		if (config == null) {
			logger.error("The configuration object is empty!");
			throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
		}
		String serviceURL = config.getBaseUrl();
		return getCAAzureService(serviceURL);
	}

	private static ICAD2DService getCAAzureService(String serviceURL)
			throws CCloudException {
		try {
			if (isEmpty(serviceURL)) {
				logger.error("The serviceURL is empty!");
				throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
			}

			if (logger.isDebugEnabled()) {
				logger.debug(MessageFormat.format(
						"Create CAAzureService with URL:{0}", serviceURL));
			}
			CAD2DService service = new CAD2DService(serviceURL);
			/*
			 * Only support https protocal.
			 */
			if (serviceURL.startsWith("https")) {
				ICAD2DService azureService = service.getD2DServiceEndPoint();
				if (logger.isDebugEnabled()) {
					logger.debug("Create CAAzureService successfully!");
				}
				return azureService;
			} else {
				logger.error("The web service protocal http is not supported.");
				throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
			}

		} catch (MalformedURLException e) {
			ERRORID errorCode = ERRORID.INVLAID_ARGUMENTS;
			CCloudException cloudError = new CCloudException(errorCode);
			cloudError.ErrorValue.ErrorMsg = e.getMessage();
			logger.error(PrintStackTrace(e));
			throw cloudError;
		} catch (WebServiceException e) {

			ERRORID errorCode = ERRORID.HTTPERROR;
			// Joins the message with toString() so the text checks below see both. With a null
			// message, only toString() is searched.
			String errorText = e.getMessage();
			if (errorText == null) {
				errorText = e.toString();
			} else {
				errorText += e.toString();
			}
			// Refused connections map to HTTP_CONNECT_FAILED, a proxy authentication challenge
			// maps to PROXYAUTHENTICATIONERROR, and any other web service failure stays HTTPERROR.
			if (errorText != null && errorText.indexOf("Connection refused") != -1)
				errorCode = ERRORID.HTTP_CONNECT_FAILED;
			else if (errorText != null && errorText.indexOf("Proxy Authentication Required") != -1) {
				errorCode = ERRORID.PROXYAUTHENTICATIONERROR;
			}
			CCloudException cloudError = new CCloudException(errorCode);
			cloudError.ErrorValue.ErrorMsg = e.getMessage();
			logger.error(PrintStackTrace(e));
			throw cloudError;
		}
	}

	public static String getAccountName(CAzurePlugInConfig config)
			throws CCloudException {
		return config.getUserName();
	}

	/**
	 * Replaces every character between headerKey and endKey with replaceChar, matching the tags
	 * case-insensitively. The masked text keeps its original length, so
	 * "<UserPassword>abc</UserPassword>" becomes "<UserPassword>***</UserPassword>". Every
	 * occurrence of the tags is masked. If the tags are not found in that order, the input is
	 * returned unchanged.
	 */
	private static String replaceRange(String originalString, String headerKey,
			String endKey, char replaceChar) {

		if (isEmpty(originalString) || isEmpty(headerKey) || isEmpty(endKey)) {
			return originalString;
		} else {
			StringBuffer stringBuffer = new StringBuffer();
			boolean bReplace = false;
			// The search runs on lowercase copies so the tags match in any case. The indices found
			// are then used to slice the original string.
			String lowerCaseOfString = originalString.toLowerCase();
			String lowerHeaderKey = headerKey.toLowerCase();
			String lowerEndKey = endKey.toLowerCase();
			int iStartIndex = lowerCaseOfString.indexOf(lowerHeaderKey);
			if (iStartIndex > 0) {
				iStartIndex += lowerHeaderKey.length();
				int iEndIndex = lowerCaseOfString
						.indexOf(lowerEndKey, iStartIndex);
				if (iEndIndex > iStartIndex) {
					stringBuffer.append(originalString.substring(0, iStartIndex));
					for (int n = iStartIndex; n < iEndIndex; ++n) {
						stringBuffer.append(replaceChar);
					}
					// Recurses on the rest of the string, starting at the end tag, to mask later
					// pairs of tags, and appends the result after the stars.
					stringBuffer.append(replaceRange(originalString.substring(iEndIndex),
							headerKey, endKey, replaceChar));
					bReplace = true;
				}
			}
			if (bReplace) {
				return stringBuffer.toString();
			} else {
				return originalString;
			}
		}
	}

	/**
	 * Always throws. The checks run in this order: two message texts, then the not-found HTTP
	 * status, then the type of the cause, and finally the Azure error code through GetPlugInError.
	 * The first match decides the ERRORID.
	 */
	public static void processStorageException(StorageException e)
			throws CCloudException {
		String message = e.getMessage();
		ERRORID errorCode = ERRORID.PROVIDERERROR;
		// Message text is checked before the status code, so a "too old" date error gives
		// REQ_TIME_TOOSKEWED whatever the status was.
		if (message.indexOf("Request date header too old") != -1) {
			errorCode = ERRORID.REQ_TIME_TOOSKEWED;
		} else if (message.indexOf("Proxy Authentication Required") != -1) {
			/*
			 * the user name and\or password of proxy is invalid.
			 */
			errorCode = ERRORID.PROXYAUTHENTICATIONERROR;
		} else if (CAAzureConstants.STATUS_CODE_NOT_FOUND == e.getHttpStatusCode()) {
			errorCode = ERRORID.OBJECTNOTPRESENT;
		} else {
			Throwable cause = e.getCause();
			if (cause != null && cause instanceof HttpHostConnectException) {
				errorCode = ERRORID.HTTPERROR;
			} else if (cause != null && cause instanceof UnknownHostException) {
				errorCode = ERRORID.HTTPERROR;
			} else if (cause != null
					&& cause instanceof IllegalArgumentException) {
				errorCode = ERRORID.INVLAID_ARGUMENTS;
			} else {
				errorCode = GetPlugInError(e.getErrorCode());
			}

		}
		// The original StorageException is kept as the cause, and its message is copied into
		// ErrorMsg for callers that only read the error value.
		CCloudException cloudError = new CCloudException(e, errorCode);
		cloudError.ErrorValue.ErrorMsg = e.getMessage();
		logger.error("StatusCode:" + e.getHttpStatusCode() + " Error Code:"
				+ e.getErrorCode() + " Error Message:" + e.getMessage());
		logger.error(PrintStackTrace(e));
		throw cloudError;
	}


    public static boolean IsObjectNameContainingNotSupportedChars(String Objectname) {
	    boolean IsContainsNotSupportedChars = false;
	    for (int i = 0; i < Objectname.length(); i++) {
	        char c=Objectname.charAt(i); 	
	        if(Character.UnicodeBlock.of(c) == Character.UnicodeBlock.PRIVATE_USE_AREA || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.SUPPLEMENTARY_PRIVATE_USE_AREA_A || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.SUPPLEMENTARY_PRIVATE_USE_AREA_B  )
	        { 
	        	IsContainsNotSupportedChars = true;
	        	break;
	        }
	    }  
	    return IsContainsNotSupportedChars;
    }    

    
	/**
	 * A BAD_REQUEST for an object name that has private-use characters is reported as
	 * OBJECT_VERIFICATION_FAILED. Every other case goes to the general mapping above, so this
	 * method always throws.
	 */
	public static void processStorageException(StorageException e ,String ObjectName) throws CCloudException {

		
		
		if ("BAD_REQUEST".equals(e.getErrorCode()) && IsObjectNameContainingNotSupportedChars(ObjectName))
		{
			ERRORID errorCode = ERRORID.OBJECT_VERIFICATION_FAILED;
			CCloudException cloudError = new CCloudException(e, errorCode);
			cloudError.ErrorValue.ErrorMsg = e.getMessage();
			logger.error("StatusCode:" + e.getHttpStatusCode() + " Error Code:"
					+ e.getErrorCode() + " Error Message:" + e.getMessage());
			logger.error(PrintStackTrace(e));
			throw cloudError;

		}
		else
		{
		processStorageException(e);
		}
		

	}
	
	/**
	 * Always throws. A CCloudException is rethrown as it is, and any other exception becomes
	 * UNKNOWN_ERROR with its message copied over. The original is not kept as the cause.
	 */
	public static void processException(Exception e) throws CCloudException {
		if (e instanceof CCloudException) {
			throw (CCloudException) e;
		} else {
			ERRORID errorCode = ERRORID.UNKNOWN_ERROR;
			CCloudException cloudError = new CCloudException(errorCode);
			cloudError.ErrorValue.ErrorMsg = e.getMessage();
			logger.error(cloudError.ErrorValue.ErrorMsg);
			logger.error(PrintStackTrace(e));
			throw cloudError;
		}

	}

	public static void processRuntimeException(RuntimeException e)
			throws CCloudException {
		ERRORID errorCode = ERRORID.UNKNOWN_ERROR;
		// Subclasses count too, so a NumberFormatException also maps to INVLAID_ARGUMENTS.
		if (e instanceof IllegalArgumentException)
			errorCode = ERRORID.INVLAID_ARGUMENTS;
		CCloudException cloudError = new CCloudException(errorCode);
		cloudError.ErrorValue.ErrorMsg = e.getMessage();
		logger.error(cloudError.ErrorValue.ErrorMsg);
		logger.error(PrintStackTrace(e));
		throw cloudError;
	}

	/**
	 * Clamps a negative size to 0. Then, for data that is neither compressed nor encrypted, it
	 * rounds the size up to the next multiple of MIN_PAGEBLOB_SIZE. With a 512-byte page, 1000
	 * becomes 1024 and 1024 stays 1024. Compressed or encrypted sizes are returned as they are.
	 */
	public static long getObjectActualSize(long lFlags, long objectSize) {

		logger.debug("getObjectActualSize, flag=" + lFlags + " size="
				+ objectSize);

		if (objectSize < 0) {
			objectSize = 0;
		}
		long size = objectSize;
		if (0 == (lFlags & CAAzureConstants.DATA_FLAG_COMPRESSED)
				&& 0 == (lFlags & CAAzureConstants.DATA_FLAG_ENCRYPTED)) {
			// For Azure, the actual size must be aligned with 512 bytes.
			long remainingSize = size % CAAzureConstants.MIN_PAGEBLOB_SIZE;
			if (remainingSize != 0) {
				size = size + (CAAzureConstants.MIN_PAGEBLOB_SIZE - remainingSize);
			}
		}

		return size;
	}

	/**
	 * Builds an "SSL" context whose key managers come from the keystore under szRootPath. The
	 * trust manager argument is null, so the context uses the JSSE default trust managers. Its
	 * socket factory becomes the default for every HttpsURLConnection in the JVM that is created
	 * afterwards.
	 */
	public static void prepareTrustAllSSLEnv(String szRootPath)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException {
		SSLContext sslcontext = SSLContext.getInstance("SSL");
		sslcontext.init(
				getKeyManagers(szRootPath + keyStoreFolder + keyStoreName,
						keyStorePassword),
				null,
				new SecureRandom());

		HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext
				.getSocketFactory());
	}

	/**
	 * Loads the keystore file with the given password and returns its key managers. Any failure,
	 * such as a missing file, a wrong password or a null password, is logged and gives an empty
	 * array instead of an exception.
	 */
	public static KeyManager[] getKeyManagers(String keystorePath,
			String keystorePass) {
		KeyManager[] keyManagers = new X509KeyManager[0];
		try {
			FileInputStream fIn = new FileInputStream(new File(keystorePath));
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			try {
				keyStore.load(fIn, keystorePass.toCharArray());
			} finally {
				// Closes the stream whether or not load succeeds, and ignores errors on close so
				// they cannot hide the load result.
				try {
					fIn.close();
				} catch (Exception e) {
				}
			}

			KeyManagerFactory keyFactory = KeyManagerFactory
					.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyFactory.init(keyStore,
					keystorePass != null ? keystorePass.toCharArray() : null);
			keyManagers = keyFactory.getKeyManagers();
			logger.debug("initialize Key Manager successfully!");

		} catch (Exception exception) {
			logger.error("fail to initialize Key Manager: " + exception);
		}
		return keyManagers;
	}

	/**
	 * Returns the exception instead of throwing it, so callers write "throw
	 * processSOAPFaultException(e)". Only the InvalidStorageKey fault code gets a specific
	 * ERRORID, and every other code becomes UNKNOWN_ERROR.
	 */
	public static CCloudException processSOAPFaultException(
			SOAPFaultException se) {
		SOAPFault fault = se.getFault();
		String faultCodeAsName = fault.getFaultCodeAsName().getLocalName();
		String faultString = fault.getFaultString();
		logger.error("The faultCode is:" + faultCodeAsName + " faultString:"
				+ faultString);

		CCloudException cc = new CCloudException();
		cc.ErrorValue.ErrorMsg = faultString;
		if ("InvalidStorageKey".equals(faultCodeAsName)) {
			cc.ErrorValue.ErrorId = ERRORID.INVALID_STORAGE_KEY;
		} else {
			cc.ErrorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return cc;
	}

	/**
	 * Splits an upload of uploadSize bytes into ranges of DEFAULT_MAX_PAGEBLOB_SIZE bytes each,
	 * with one range for the leftover. Ranges are inclusive and follow each other with no gap.
	 * Only the last range is stretched so that its end meets a MIN_PAGEBLOB_SIZE boundary.
	 */
	public static PageRange[] splitPageRanges(int uploadSize)
			throws CCloudException {
		if (uploadSize <= 0) {
			logger.error(MessageFormat.format(
					"The totalSize {0} is not legal!", uploadSize));
			throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
		}
		// Ceiling division: a size that is one byte over a whole number of blocks adds one more
		// range.
		int blockCount = uploadSize / CAAzureConstants.DEFAULT_MAX_PAGEBLOB_SIZE;
		if (uploadSize % CAAzureConstants.DEFAULT_MAX_PAGEBLOB_SIZE != 0) {
			blockCount++;
		}
		PageRange[] azurePageRanges = new PageRange[blockCount];
		int startIndex = 0;
		int endIndex = 0;
		for (int index = 0; index < blockCount; index++) {
			if (index == blockCount - 1) {
				int misaligned_bytes = uploadSize % CAAzureConstants.MIN_PAGEBLOB_SIZE;
				if (misaligned_bytes == 0) {
					endIndex = uploadSize - 1;
				} else {
					// Rounds the end up to the next page boundary. With a 512-byte page and an
					// upload of 1000 bytes that fits in one block, the range is [0, 1023].
					endIndex = uploadSize + CAAzureConstants.MIN_PAGEBLOB_SIZE - misaligned_bytes - 1;
				}
			} else {
				endIndex = startIndex + CAAzureConstants.DEFAULT_MAX_PAGEBLOB_SIZE - 1;
			}
			azurePageRanges[index] = new PageRange(startIndex, endIndex);
			startIndex = endIndex + 1;
		}
		return azurePageRanges;
	}

	/**
	 * Changes JVM-wide system properties, so it affects every HTTP connection in the process and
	 * not just this plugin's. The first call saves the previous settings for resetProxy. A host
	 * with a port above zero sets both the HTTP and HTTPS proxy and turns off system proxies.
	 * Otherwise the proxy properties are removed.
	 */
	public static void setProxy(ClientConfiguration cc) {
		if (originalProxySetting == null) {
			originalProxySetting = new SystemProxySetting();
		}

		Properties sysProps = System.getProperties();
		String proxyHost = cc.getProxyHost();
		int proxyPort = cc.getProxyPort();
		if (proxyHost != null && proxyPort > 0) {
			if (logger.isDebugEnabled()) {
				logger.debug(MessageFormat
						.format("set the proxy information, proxyHost:{0}, proxyPort:{1}.",
								proxyHost, proxyPort));
			}
			System.setProperty("java.net.useSystemProxies", "false");
			System.setProperty("proxySet", "true");
			System.setProperty("http.proxyHost", proxyHost);
			System.setProperty("http.proxyPort", String.valueOf(proxyPort));
			System.setProperty("https.proxyHost", proxyHost);
			System.setProperty("https.proxyPort", String.valueOf(proxyPort));
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Clear the System's proxy setting.");
			}
			setProperty(sysProps, "proxySet", null);
			setProperty(sysProps, "http.proxyHost", null);
			setProperty(sysProps, "http.proxyPort", null);
			setProperty(sysProps, "https.proxyHost", null);
			setProperty(sysProps, "https.proxyPort", null);
		}

		String userName = cc.getProxyUsername();
		String passWord = cc.getProxyPassword();
		String domain = cc.getProxyDomainname();

		// A default Authenticator is installed only when both the user name and the password are
		// non-blank. If either is blank, any Authenticator already installed stays in place.
		if (!isEmpty(userName) && !isEmpty(passWord)) {
			Authenticator.setDefault(new CACloudProxyAuthenticator(domain,
					userName, passWord));
		}
	}

	/**
	 * Removes the key when the value is null or blank and stores it otherwise. A blank key is
	 * ignored.
	 */
	private static void setProperty(Properties sysProps, String key,
			String value) {
		if (isEmpty(key)) {
			if (logger.isDebugEnabled()) {
				logger.debug("The key is empty!");
			}
			return;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(MessageFormat.format("Add properties-Key:{0} value:{1}", key, value));
		}
		if (isEmpty(value)) {
			if (sysProps.containsKey(key)) {
				sysProps.remove(key);
			}
		} else {
			sysProps.put(key, value);
		}
	}

	/**
	 * Does nothing if setProxy has never run. The snapshot is kept after a reset, so later calls
	 * still go back to the same first settings.
	 */
	public static void resetProxy() {
		if (originalProxySetting != null) {
			originalProxySetting.resetProxySetting();
		}
	}

	/**
	 * Asks the service for the account's region list by user name, not by storage key, and turns
	 * each integer into its decimal text. An empty list gives an empty array.
	 */
	public static String[] getRegions(CAzurePlugInConfig config)
			throws CCloudException {
		try {
			if (config == null) {
				logger.error("The configuration object is empty!");
				throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
			}
			ICAD2DService azureService = getCAAzureService(config);
			if (logger.isDebugEnabled()) {
				logger.debug("getRegions started.");
			}

			if (logger.isDebugEnabled()) {
				logger.debug("GetUsedDataCenters");
			}
			List<Integer> listRegion = azureService
					.getGeminareRegionList(config.getUserName()).getInt();
			int regionCount = listRegion.size();
			if (regionCount > 0) {
				String[] allRegions = new String[regionCount];
				for (int index = 0; index < regionCount; index++) {
					allRegions[index] = listRegion.get(index).toString();
				}
				return allRegions;
			} else {
				return new String[0];
			}
		} catch (SOAPFaultException e) {
			logger.error("Error occurred when getRegions.", e);
			throw processSOAPFaultException(e);
		}
	}

	/**
	 * Asks the service to set up a storage key for the given credentials and the config's region.
	 * A UserNameInvalid fault is returned as the string "Error_UserNameInvalid" instead of being
	 * thrown, so callers must check for that prefix.
	 */
	public static String getStorageKey(CAzurePlugInConfig config,
			String userName, String password) throws CCloudException {
		String storageKey = null;
		try {
			if (config == null) {
				logger.error("The configuration object is empty!");
				throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
			}
			ICAD2DService azureService = getCAAzureService(config);
			logger.debug("GetStorageKey started.");
			storageKey = azureService.configureStorageKey(userName, password,
					config.getRegion());
		} catch (SOAPFaultException e) {
			logger.error("Error occurred when get storageKey.", e);
			String errorCode = e.getFault().getFaultCodeAsName().getLocalName();
			if ("UserNameInvalid".equals(errorCode)) {
				storageKey = "Error_" + errorCode;
			} else {
				throw processSOAPFaultException(e);
			}
		}
		return storageKey;
	}

	/**
	 * Returns the licence status code from the service unchanged. The storage key sent is the
	 * config's user password.
	 */
	public static int consumeLicense(CAzurePlugInConfig config,
			String machineName, String agentVersion, int destType)
			throws CCloudException {
		try {
			if (config == null) {
				logger.error("The configuration object is empty!");
				throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
			}
			ICAD2DService azureService = getCAAzureService(config);
			logger.debug("consumeLicense started.");
			int liceseStatus = azureService.consumeLicense(
					config.getUserPassword(), machineName, agentVersion,
					destType);
			return liceseStatus;
		} catch (SOAPFaultException e) {
			logger.error("Error occurred when consume license.", e);
			throw processSOAPFaultException(e);
		}
	}

	/**
	 * Converts epoch milliseconds to an XML calendar in the JVM's default time zone. It returns
	 * null if no DatatypeFactory can be created, and then the JobInfo gets a null time.
	 */
	private static XMLGregorianCalendar newXMLGregorianCalendar(long timeInMillis)  {
		try {
			Date date = new Date(timeInMillis);
			GregorianCalendar gregorianCalendar = new GregorianCalendar();
			gregorianCalendar.setTime(date);
			DatatypeFactory datatypeFactory = DatatypeFactory.newInstance();
			return datatypeFactory.newXMLGregorianCalendar(gregorianCalendar);
		} catch (DatatypeConfigurationException e) {
			logger.error("Error on create XMLGregorianCalendar!", e);
			return null;
		}
	}

	/**
	 * Keeps the newest AZURE_LOG_MAX_BACKUP_NUMBER files whose names start with "Azure" and
	 * contain ".log", and deletes the rest. If the limit were 5 and there were 7 such files, the
	 * two oldest by modification time would be deleted. A failed delete is only logged.
	 */
	public static void clearOldLogFiles(final String rootPath, String logFilePath) {
		// An empty folder argument falls back to rootPath plus the default relative log folder.
		if(logFilePath.length() == 0) {
			logFilePath = rootPath + CAAzureUtils.logFilePath;
		}
		File logFolder = new File(logFilePath);
		if(!logFolder.exists()) {
			return;
		}
		File [] logFiles = logFolder.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String name) {
				if(name.startsWith("Azure")) {
					// Index 0 is excluded, but the name already starts with "Azure", so any ".log"
					// that appears is past index 0.
					return name.indexOf(".log")>0;
				}
				return false;
			}
		});
		// Newest files first.
		Arrays.sort(logFiles, new Comparator<File>() {

			@Override
			public int compare(File file1, File file2) {
				// The arguments are reversed so that larger timestamps, the newer files, sort
				// first.
				return Long.compare(file2.lastModified(), file1.lastModified());
			}
		});
		int existingLogFileCount = logFiles.length;
		if (existingLogFileCount > CAAzureConstants.AZURE_LOG_MAX_BACKUP_NUMBER) {
			for (int i = CAAzureConstants.AZURE_LOG_MAX_BACKUP_NUMBER; i < existingLogFileCount; i++) {
				if (logFiles[i].delete()) {
					if (logger.isInfoEnabled()) {
						logger.info(MessageFormat.format(
								"The file:{0} has been deleted successfully.",
								logFiles[i].getName()));
					}
				} else {
					logger.error(MessageFormat.format(
							"The file:{0} deleted failed.",
							logFiles[i].getName()));
				}
			}
		}

	}
	
	/**
	 * The "#" number pattern prints the port with no grouping separator, so ("https", "host",
	 * 8443) gives "https-host-8443" and not "https-host-8,443".
	 */
	public static String getKey(String protocal, String host, int port) {
		return MessageFormat.format("{0}-{1}-{2,number,#}", protocal,
				host, port);
	}

	public static String getKey(URI uri) {
		if(uri == null) {
			return null;
		}
		// A URI with no explicit port has port -1, which gives a key like "https-host--1".
		return getKey(uri.getScheme(), uri.getHost(), uri.getPort());
	}
	
	/**
	 * Registers the configured proxy for the base URL, or marks the base URL as needing no proxy
	 * when the host or port is missing. Nothing is registered when the base URL is null.
	 */
	public static void registerProxy(CAzurePlugInConfig config) {
		if(logger.isInfoEnabled()) {
			logger.info("Register the proxy information.");
		}
		String protocal = config.getBaseUrl();
		String proxyHost = config.getProxyHost();
		int proxyPort = config.getProxyPort();
		if(protocal != null && proxyHost != null && proxyPort > 0) {
			Utilities.registerProxy(protocal, proxyHost, proxyPort,
					config.getProxyDomain(), config.getProxyUsername(),
					config.getProxyPassword());
		} else if(protocal != null) {
			CAProxySelector.registerNoProxy(protocal);
		}
	}
	
	/**
	 * Double-checked lazy load. The volatile flag lets later calls skip the lock, and checkVersion
	 * checks it again inside the lock. A failed check leaves the flag false, so the next call
	 * tries again.
	 */
	public static String getVersion(CAzurePlugInConfig config) throws CCloudException {
		if(!VERSION_CHECKED) {
			checkVersion(config);
		}
		return VERSION;
	}

	/**
	 * Reads the "pluginversion" metadata of the blob container. A missing key means version "1".
	 * Failures go through the process helpers, which always throw, so the flag is set only after a
	 * successful read.
	 */
	private synchronized static void checkVersion(CAzurePlugInConfig config)
			throws CCloudException {
		try {
			if (VERSION_CHECKED) {
				return;
			}
			logger.info("start to check the container version.");
			HashMap<String, String> metaData = config.getCloudBlobContainer()
					.getMetadata();
			if (metaData != null
					&& metaData
							.containsKey("pluginversion")) {
				setVersion(metaData);
			} else {
				if (logger.isInfoEnabled()) {
					logger.info("The version metadata doesn't exists in the contaienr.");
				}
				VERSION = "1";
			}
			if (logger.isDebugEnabled()) {
				logger.debug(MessageFormat
						.format("The container version is:{0}", VERSION));
			}
			VERSION_CHECKED = true;
		} catch (StorageException e) {
			processStorageException(e);
		} catch (RuntimeException e) {
			processRuntimeException(e);
		} catch (Exception e) {
			processException(e);
		}
	}

	/**
	 * Accepts only "1" or "2" and stores it in VERSION. A blank or any other value throws
	 * INVLAID_ARGUMENTS and leaves the cached version unchanged.
	 */
	private static void setVersion(HashMap<String, String> metaData)
			throws CCloudException {
		if (metaData != null
				&& metaData
						.containsKey("pluginversion")) {
			String version = metaData
					.get("pluginversion");
			if (isEmpty(version)) {
				logger.error("The version got from the container is empty!");
				throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
			} else if ("1".equals(version)
					|| "2".equals(version)) {
				VERSION = version;
			} else {
				logger.error(MessageFormat.format(
						"Invalid version number:{0}", version));
				throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
			}
		}
	}

	/**
	 * Clears the cached version. The cache is static and otherwise lasts for the life of the JVM,
	 * so this must run before getVersion is expected to read a container again.
	 */
	public static void init() {
		VERSION_CHECKED = false;
		VERSION = "2";
	}

	/**
	 * The service endpoint is built before the key and machine name are checked, so a missing or
	 * non-https base URL fails first.
	 */
	public static List<String> getArchiveSet(CAzurePlugInConfig config)
			throws CCloudException {
		try {
			ICAD2DService azureService = getCAAzureService(config);
			if(logger.isDebugEnabled()) {
				logger.debug("getArchiveSet started.");
			}
			String storageKey = config.getUserPassword();
			String machineName = config.getMachineName();
			if(isEmpty(storageKey) || isEmpty(machineName)) {
				logger.error("The storageKey or machineName is empty!");
				throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
			}
			ArrayOfstring archiveSets = azureService.getArchiveSetList(storageKey, machineName);
			return archiveSets.getString();
		}
		catch (SOAPFaultException e) {
			logger.error("Error occurred when getArchiveSet.", e);
			throw processSOAPFaultException(e);
		}
	}

	/**
	 * Asks the service to replace the storage key for the config's region. The new key is written
	 * back into the config, so later calls made with the same config object use it.
	 */
	public static String updateStorageKey(CAzurePlugInConfig config)
			throws CCloudException {
		try {
			ICAD2DService azureService = getCAAzureService(config);
			if(logger.isDebugEnabled()) {
				logger.debug("updateStorageKey started.");
			}
			String storageKey = config.getUserPassword();
			String newStorageKey = azureService.updateGeminareStorageKey(config.getRegion(), storageKey);
			config.setUserPassword(newStorageKey);
			return newStorageKey;
		}
		catch (SOAPFaultException e) {
			logger.error("Error occurred when updateStorageKey.", e);
			throw processSOAPFaultException(e);
		}
	}

	public static String[] getServerNameList(CAzurePlugInConfig config) throws CCloudException {
		try {
			ICAD2DService azureService = getCAAzureService(config);
			if(logger.isDebugEnabled()) {
				logger.debug("getServerNameList started.");
			}
			// Same service call as getMachineList, but it returns an array and does not first
			// check that the storage key is non-blank.
			return azureService.getMachineNameList(config.getUserPassword()).getString().toArray(new String[0]);
		}
		catch (SOAPFaultException e) {
			logger.error("Error occurred when getServerNameList.", e);
			throw processSOAPFaultException(e);
		}
	}
	
	/**
	 * Passes the service's answer through as it is. The machine name is sent even when it is
	 * blank.
	 */
	public static Integer canBackup(CAzurePlugInConfig config) throws CCloudException {
		try {
			ICAD2DService azureService = getCAAzureService(config);
			if(logger.isDebugEnabled()) {
				logger.debug("canBackup started.");
			}
			
			String machineName = config.getMachineName();
			
			return azureService.canBackup(config.getUserPassword(), machineName);
		}
		catch (SOAPFaultException e) {
			logger.error("Error occurred when canBackup.", e);
			throw processSOAPFaultException(e);
		}
	}

	public static String getGeminarePortalURL(CAzurePlugInConfig config) throws CCloudException {
		try {
			ICAD2DService azureService = getCAAzureService(config);
			if(logger.isDebugEnabled()) {
				logger.debug("getGeminarePortalURL started.");
			}
			return azureService.getGeminarePortalURL(config.getUserPassword());
		}
		catch (SOAPFaultException e) {
			logger.error("Error occurred when getGeminarePortalURL.", e);
			throw processSOAPFaultException(e);
		}
	}

	/**
	 * Builds a JobInfo from the times, number, type, status and uploaded size, then sends it with
	 * the config's key, machine name and archive set. An unknown job type or status throws
	 * INVLAID_ARGUMENTS before any service call is made.
	 */
	public static void addJobInfo(CAzurePlugInConfig config, long startTime,
			long endTime, int jobNumber, long jobTypeValue, long statusValue,
			long sizeUploadInByte) throws CCloudException {
		try {
			String machineName = config.getMachineName();
			String storageKey = config.getUserPassword();
			if (isEmpty(machineName) || isEmpty(storageKey)) {
				logger.error("The machineName or storageKey or region or archiveSet is empty!");
				throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
			}
			JobInfo jobInfo = new JobInfo();
			jobInfo.setStartTime(newXMLGregorianCalendar(startTime));
			jobInfo.setEndTime(newXMLGregorianCalendar(endTime));
			jobInfo.setJobNumber(jobNumber);
			jobInfo.setJobType(getCloudJobType(jobTypeValue));
			jobInfo.setStatus(getJobStatus(statusValue));
			jobInfo.setSizeUploadInByte(sizeUploadInByte);

			ICAD2DService azureService = getCAAzureService(config);
			if (logger.isDebugEnabled()) {
				logger.debug("addJobInfo started.");
			}

			azureService.addJobInfo(config.getUserPassword(),
					config.getMachineName(), config.getArchiveSet(), jobInfo);
			if (logger.isDebugEnabled()) {
				logger.debug("addJobInfo end.");
			}
		} catch (SOAPFaultException e) {
			logger.error("Error occurred when addJobInfo.", e);
			throw processSOAPFaultException(e);
		}
	
	}
	
	/**
	 * Only the two status constants are accepted. The initial SUCCEED value is always replaced or
	 * never returned.
	 */
	private static JobStatus getJobStatus(long status) throws CCloudException {
		JobStatus job = JobStatus.SUCCEED;
		if (status == CAAzureConstants.JOB_STATUS_SUCCEED) {
			job = JobStatus.SUCCEED;
		} else if (status == CAAzureConstants.JOB_STATUS_FAIL) {
			job = JobStatus.FAIL;
		} else {
			logger.error("Unknown job status: " + status);
			throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
		}
		return job;
	}

	/**
	 * Accepts only the backup, restore and purge constants. Any other value throws before the
	 * default is returned.
	 */
	private static CloudJobType getCloudJobType(long jobType) throws CCloudException {
		CloudJobType result = CloudJobType.BACKUP;
		if (jobType == CAAzureConstants.JOB_TYPE_BACKUP) {
			result = CloudJobType.BACKUP;
		} else if (jobType == CAAzureConstants.JOB_TYPE_RESTORE) {
			result = CloudJobType.RESTORE;
		} else if (jobType == CAAzureConstants.JOB_TYPE_PURGE) {
			result = CloudJobType.PURGE;
		} else {
			logger.error("Unknown job type: " + jobType);
			throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
		}		
		return result;
	}
	
	/**
	 * Parses cuInfo into licence fields, calls the service with two Holder out-parameters, and
	 * copies their results into result. result.value is left alone when the service returns no
	 * licence code, and result.licenseInfo is written back as a '#'-joined string.
	 */
	public static void checkLicenseAndQuota(CAzurePlugInConfig config,
			String agentVersion, String protectResourceName, String cuInfo,
			boolean bSingleInstanceBackup, boolean bEncryption,
			CCheckLicenseResult result) throws CCloudException {
		try {
			ICAD2DService azureService = getCAAzureService(config);
			String storageKey = config.getUserPassword();
			String machineName = config.getMachineName();
			ARCFLASHLICINFO licenseInfo = convertToARCFLASHLICINFO(cuInfo);

			Holder<Integer> liensence = new Holder<Integer>();
			Holder<ARCFLASHLICINFO> info = new Holder<ARCFLASHLICINFO>();

			if (logger.isDebugEnabled()) {
				logger.debug("checkLicenseAndQuota started.");
			}
			logger.debug("checkLicenseAndQuotaUtils():version:" + agentVersion);
			logger.debug("checkLicenseAndQuotaUtils():servername:" + machineName);
			logger.debug("checkLicenseAndQuotaUtils():serverIP:" + protectResourceName);

			azureService.checkLicenseAndQuota(storageKey, agentVersion, machineName, protectResourceName, licenseInfo, bSingleInstanceBackup, bEncryption, liensence, info);
			if(liensence.value != null) {
				result.value = liensence.value;
			}
			
			result.licenseInfo = convertToString(info.value);
			logger.debug("checkLicenseAndQuotaUtils():return:" + result.licenseInfo);
		} catch (SOAPFaultException e) {
			logger.error("Error occurred when checkLicenseAndQuota.", e);
			throw processSOAPFaultException(e);
		} 
	}
	/**
	 * Joins the 22 licence fields with "#" in the same order that convertToARCFLASHLICINFO reads
	 * them at indices 0 to 21. Boolean fields come out as "true" or "false", which
	 * Boolean.parseBoolean reads back.
	 */
	public static String convertToString(ARCFLASHLICINFO info) {
		StringBuffer sb = new StringBuffer();
		sb.append(info.getOSVersionAndSystemInfo().getValue()+"#");
		sb.append(info.isBAFSupportOS()+"#");
		sb.append(info.isBAllowBMR()+"#");
		sb.append(info.isBAllowBMRAlt()+"#");
		sb.append(info.isBD2D2D()+"#");
		sb.append(info.isBEncryption()+"#");
		sb.append(info.isBExchDBRecovery()+"#");
		sb.append(info.isBExchGRTRecovery()+"#");
		sb.append(info.isBFoundationServer()+"#");
		sb.append(info.isBManualExport()+"#");
		sb.append(info.isBProtectEXCH()+"#");
		sb.append(info.isBProtectHyperVM()+"#");
		sb.append(info.isBProtectSQL()+"#");
		sb.append(info.isBSBS()+"#");
		sb.append(info.isBScheduleExport()+"#");
		sb.append(info.isBServer()+"#");
		sb.append(info.isBStorageServer()+"#");
		sb.append(info.isBVMGuest()+"#");
		sb.append(info.isBVMHost()+"#");
		sb.append(info.isBWithBLI()+"#");
		sb.append(info.isBWorkStation()+"#");
		sb.append(info.getStrOSName().getValue());
		return sb.toString();
	}

	/**
	 * Splits cuInfo on "#" and needs at least 22 fields. Any problem, such as a null string or too
	 * few fields, becomes INVLAID_ARGUMENTS with the original exception as cause. Boolean fields
	 * other than "true" in any case parse as false.
	 */
	public static ARCFLASHLICINFO convertToARCFLASHLICINFO(String cuInfo) throws CCloudException {
		ARCFLASHLICINFO info = new ARCFLASHLICINFO();
		try {
			// split drops trailing empty strings, so an empty OS name in the last field leaves
			// only 21 elements and index 21 then fails.
			String[] subInfos = cuInfo.split("#");
			ObjectFactory objFactory = new ObjectFactory();
			info.setOSVersionAndSystemInfo(objFactory.createString(subInfos[0]));
			info.setBAFSupportOS(Boolean.parseBoolean(subInfos[1]));
			info.setBAllowBMR(Boolean.parseBoolean(subInfos[2]));
			info.setBAllowBMRAlt(Boolean.parseBoolean(subInfos[3]));
			info.setBD2D2D(Boolean.parseBoolean(subInfos[4]));
			info.setBEncryption(Boolean.parseBoolean(subInfos[5]));
			info.setBExchDBRecovery(Boolean.parseBoolean(subInfos[6]));
			info.setBExchGRTRecovery(Boolean.parseBoolean(subInfos[7]));
			info.setBFoundationServer(Boolean.parseBoolean(subInfos[8]));
			info.setBManualExport(Boolean.parseBoolean(subInfos[9]));
			info.setBProtectEXCH(Boolean.parseBoolean(subInfos[10]));
			info.setBProtectHyperVM(Boolean.parseBoolean(subInfos[11]));
			info.setBProtectSQL(Boolean.parseBoolean(subInfos[12]));
			info.setBSBS(Boolean.parseBoolean(subInfos[13]));
			info.setBScheduleExport(Boolean.parseBoolean(subInfos[14]));
			info.setBServer(Boolean.parseBoolean(subInfos[15]));
			info.setBStorageServer(Boolean.parseBoolean(subInfos[16]));
			info.setBVMGuest(Boolean.parseBoolean(subInfos[17]));
			info.setBVMHost(Boolean.parseBoolean(subInfos[18]));
			info.setBWithBLI(Boolean.parseBoolean(subInfos[19]));
			info.setBWorkStation(Boolean.parseBoolean(subInfos[20]));
			info.setStrOSName(objFactory.createString(subInfos[21]));
			return info;
		} catch (Exception e) {
			logger.error("Error occurred when addJobInfo.", e);
			throw new CCloudException(e, ERRORID.INVLAID_ARGUMENTS);
		} 
	}
	
}
