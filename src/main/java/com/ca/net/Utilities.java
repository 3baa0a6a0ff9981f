/*
 * Static networking helpers shared by the package. A single pooled, thread-safe connection manager
 * built in the static initializer backs every HttpClient that createHttpClient returns, and each
 * client is set up with timeouts and optional proxy credentials from a ClientConfiguration.
 * Endpoint keys of the form "scheme-host-port" identify URLs, and there are helpers for URL
 * encoding and for checking container or queue names. The proxy methods record a customer proxy or
 * a no-proxy rule with CAProxySelector, and test a proxy by sending a GET through it. They fall
 * back from the customer proxy to the system proxies and then to direct access, and keep the
 * chosen customer proxy in the static customerProxy field.
 */
package com.ca.net;

import com.ca.azure.ClientConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.params.AuthPNames;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * Static functions used in this package.
 * 
 * 
 */
public class Utilities {
    public static final Logger logger = Logger.getLogger(Utilities.class);
    /**
     * "{2,number,#}" prints the port without grouping separators, e.g. ("https", "host", 8443)
     * gives "https-host-8443" rather than "https-host-8,443".
     */
    public static final String KEY_PATTERN = "{0}-{1}-{2,number,#}";
    /**
     * Shared by every client from createHttpClient, so all of them draw on the same pool of
     * connections.
     */
    private static ThreadSafeClientConnManager connectionManager = null;
    /**
     * Endpoint key of the URL last passed to registerProxy; null until registerProxy runs with a
     * non-null URL.
     */
    public static String CA_CLOUD_KEY ;

    static {
        // Only http on port 80 and https on port 443 are registered; with max total and max per
        // route both 100, a single host can use the whole pool.
        SchemeRegistry supportedSchemes = new SchemeRegistry();
        supportedSchemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        supportedSchemes.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));
        connectionManager = new ThreadSafeClientConnManager(supportedSchemes);
        connectionManager.setMaxTotal(100);
        connectionManager.setDefaultMaxPerRoute(100);
    }

    /**
     * A string of only whitespace counts as empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String getKey(String scheme, String host, int port) {
        return MessageFormat.format(KEY_PATTERN, scheme, host, port);
    }

    public static String getKey(URI uri) {
        if (uri == null)
            return null;
        return getKey(uri.getScheme(), uri.getHost(), uri.getPort());
    }

    /**
     * An unparsable string, or a null one (the URI constructor throws on null), is logged and
     * yields null.
     */
    public static String getKey(String strUri) {
        try {
            URI uri = new URI(strUri);
            return getKey(uri.getScheme(), uri.getHost(), uri.getPort());
        } catch (Exception e) {
            logger.error("The strUri is : " + strUri, e);
            return null;
        }
    }

    public static String encode(String value) {
		try {
			value = URLEncoder.encode(value, "UTF-8");
			// "=", ",", "/", "(", "'", ")" and "$" are kept unencoded; spaces become %20.
			value = value.replaceAll("%3D", "=");
			value = value.replaceAll("%2C", ",");
			value = value.replaceAll("%2F", "/");
			value = value.replaceAll("%28", "(");
			value = value.replaceAll("%27", "'");
			value = value.replaceAll("%29", ")");
			// The "$" is escaped because replaceAll treats "$" in the replacement as a group
			// reference; a literal "+" in the input was already encoded as %2B, so the following
			// replace only affects spaces.
			value = value.replaceAll("%24", "\\$");
			value = value.replaceAll("\\+", "\\%20");
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage(), e);
		}
		return value;
	}
    
    /**
	 * Tests if a string is a valid azure queue name.
	 * 
	 * @param queueOrContainerName
	 *            A <code>String</code> that represents the name to be tested.
	 * @return <code>true</code> if the string is a valid azure queue name;
	 *         otherwise, <code>false</code>.
	 */
	public static boolean isValidContainerOrQueueName(final String queueOrContainerName) {
		// Null, empty or blank names are rejected before the regex runs.
		if (isNullOrEmpty(queueOrContainerName)) {
			return false;
		}
		// Queue names must be between 3 and 63 characters long, start with a
		// letter or number,
		// and can contain only letters, numbers, and the dash (-) character.

		Pattern p = Pattern.compile("^([a-z]|\\d){1}([a-z]|-|\\d){1,61}([a-z]|\\d){1}$");
		Matcher m = p.matcher(queueOrContainerName);
		return m.matches();
	}
	
	/**
	 * Same rule as isEmpty: null or blank counts as empty.
	 */
	public static boolean isNullOrEmpty(final String s) {
		return s == null || s.trim().length() == 0;
	}

    /**
     * Holds the proxy from the first registerProxy call with a non-null URL; getAvailabelProxyList
     * reassigns it when a customer proxy proves reachable, and retryAvailabelProxyList reads it.
     */
    @Deprecated
    public static CAProxy customerProxy = null;

    /**
     * Register the proxy to CAProxySelector
     * 
     * 
     */
    public static void registerProxy(String strUrl, String szProxyHost, int iProxyPort, String szProxyDomainname, String szProxyUsername,
            String szProxyPassword) {
        // A null URL does nothing. Otherwise the proxy is registered when the host is non-null and
        // the port is positive, or a no-proxy rule is registered for the URL; in the second case
        // the CAProxy keeps Customer status but has no URL set.
        CAProxy caProxy = new CAProxy();

        if (strUrl != null) {
            CA_CLOUD_KEY=getKey(strUrl);
            caProxy.setStatus(ProxyStatus.Customer);
            if (szProxyHost != null && iProxyPort > 0) {
                // Use customer proxy
                caProxy.setUrl(strUrl);
                caProxy.setProxyHost(szProxyHost);
                caProxy.setProxyPort(iProxyPort);
                caProxy.setProxyDomainname(szProxyDomainname);
                caProxy.setProxyUsername(szProxyUsername);
                caProxy.setProxyPassword(szProxyPassword);
                CAProxySelector.registerProxy(caProxy);
            } else {
                // No proxy!
                if (logger.isDebugEnabled()) {
                    logger.debug(MessageFormat.format("Register to use no proxy for url:{0}", strUrl));
                }
                CAProxySelector.registerNoProxy(strUrl);
            }
            // Later registrations do not replace the first stored proxy.
            if (customerProxy == null) {
                customerProxy = caProxy;
            }
        }
    }

    @SuppressWarnings("rawtypes")
    public static HttpClient createHttpClient(ClientConfiguration config) {
        // Http Params for Client
        DefaultHttpClient client = new DefaultHttpClient(connectionManager);
        client.getParams().setParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, true);
        client.getParams().setParameter(CoreConnectionPNames.TCP_NODELAY, true);
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 50000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 120000);

        String strProxyHost = config.getProxyHost();
        int iProxyPort = config.getProxyPort();
        if (strProxyHost != null && iProxyPort > 0) {
            logger.debug(String.format("Using the proxy, proxyHost %s and proxyPort %d", strProxyHost, iProxyPort));
            HttpHost proxy = new HttpHost(strProxyHost, iProxyPort);
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);

            // Support any auth scheme, including NTLM
            String szProxyUsername = config.getProxyUsername();
            String szProxyPassword = config.getProxyPassword();
            String szProxyDomainname = config.getProxyDomainname();
            // Credentials are installed only when the username is non-blank and the password is
            // non-empty; otherwise the proxy is used without authentication.
            if (szProxyUsername != null && szProxyUsername.trim().length() > 0 && szProxyPassword != null && szProxyPassword.length() > 0) {
                logger.debug("Proxy Username:" + szProxyUsername);
                logger.debug("Proxy Domain:" + szProxyDomainname);
                AuthScope authscope = new AuthScope(strProxyHost, iProxyPort, null);
                // The Windows domain is used for NTLM authentication
                NTCredentials ntcredentials = new NTCredentials(szProxyUsername, szProxyPassword, "", szProxyDomainname);
                client.getCredentialsProvider().setCredentials(authscope, ntcredentials);
                List authpref = new ArrayList();
                authpref.add("Basic");
                authpref.add("Digest");
                authpref.add("NTLM");
                logger.debug("AuthPolicy NTLM, BASIC and DIGEST ");
                client.getParams().setParameter(AuthPNames.PROXY_AUTH_PREF, authpref);
            }
        } else {
            logger.debug("No proxy information!");
        }
        return client;
    }

    /**
     * Do real check
     * @param caProxy
     * @return
     */
    public static boolean isAvailable(CAProxy caProxy) {
        boolean isAvailable = true;
        try {
            // The CAProxy is passed as the ClientConfiguration, so its own proxy settings decide
            // the route of the test GET.
            HttpClient httpClient = createHttpClient(caProxy);
            HttpGet httpget = new HttpGet(caProxy.getUrl());
            // Consuming the entity releases the connection back to the shared pool. A response of
            // any status counts as available, and only an exception marks the proxy unavailable.
            EntityUtils.consume(httpClient.execute(httpget).getEntity());
            logger.debug(caProxy.toString() + " is available!");
        } catch (Exception exception) {
            isAvailable = false;
            logger.error(caProxy.toString() + " is unavailable!", exception);
        }
        return isAvailable;
    }

    /**
     * Get system proxy.
     * 
     * @param strUrl
     * @return
     */
    @Deprecated
    public static CAProxy getSystemProxy(String strUrl) {
        // With a bad URL the error is logged and a CAProxy holding only the URL and System status
        // is returned.
        CAProxy caProxy = new CAProxy();
        caProxy.setUrl(strUrl);
        caProxy.setStatus(ProxyStatus.System);

        try {
            URI uri = new URI(strUrl);
            //get system proxy
            CAProxySelector proxySelector = CAProxySelector.getInstance();
            List<Proxy> systemproxylist = proxySelector.getSystemProxyList(uri);
            logger.debug("get system proxy: " + systemproxylist);
            if (systemproxylist != null && systemproxylist.size() > 0) {
                // Host and port are taken from the first proxy only when it is not DIRECT, but the
                // whole list is kept for later use.
                Proxy proxy = systemproxylist.get(0); //use the first one as the default proxy
                if (proxy.type() != Proxy.Type.DIRECT) {
                    InetSocketAddress inetSocketAddress = (InetSocketAddress) proxy.address();
                    caProxy.setProxyHost(inetSocketAddress.getHostName());
                    caProxy.setProxyPort(inetSocketAddress.getPort());
                }
                caProxy.setSystemProxyList(systemproxylist);
            }
        } catch (URISyntaxException e) {
            logger.error("The strUri is : " + strUrl, e);
        }
        return caProxy;
    }

    /**
     * Get an available CAProxy. If only one available CAProxy is wanted, use this method.
     * 
     * @param caProxy
     * @return
     */
    @Deprecated
    public static CAProxy getAvailabelCAProxy(CAProxy caProxy) {
        // Tries the given proxy, then the system proxy, and otherwise returns a NoProxy entry
        // without testing it.
        boolean isAvailable = isAvailable(caProxy);
        if (isAvailable == true) {
            return caProxy;
        }
        CAProxy systemCAProxy = getSystemProxy(caProxy.getUrl());
        if (isAvailable(systemCAProxy) == true) {
            return systemCAProxy;
        }
        CAProxy noCAProxy = new CAProxy();
        noCAProxy.setUrl(caProxy.getUrl());
        noCAProxy.setStatus(ProxyStatus.NoProxy);
        return noCAProxy;
    }

    /**
     * Get the available proxies: the customer proxy if it works, otherwise the system proxies,
     * otherwise direct access.
     * 
     * @param customerCAProxy: customized proxy
     */
    @Deprecated
    public static CAProxyList getAvailabelProxyList(CAProxy customerCAProxy) {
        // A reachable customer proxy becomes customerProxy and is returned as a one-entry list.
        // Otherwise the system proxies are tried, then direct access, and the result is
        // Unavailable with a null list.
        boolean isAvailable = isAvailable(customerCAProxy);
        if (isAvailable == true) {
            customerProxy = customerCAProxy;
            List<Proxy> plist = new ArrayList<Proxy>();
            plist.add(customerCAProxy.getProxy());
            return new CAProxyList(ProxyStatus.Customer, plist);
        } else {
            CAProxy systemCAProxy = getSystemProxy(customerCAProxy.getUrl());
            if (isAvailable(systemCAProxy) == true) {
                return new CAProxyList(ProxyStatus.System, systemCAProxy.getSystemProxyList());
            } else {
                //try direct access as well
                if (systemCAProxy.getProxy().type() != Proxy.Type.DIRECT) {
                    CAProxy noCAProxy = new CAProxy();
                    noCAProxy.setUrl(customerCAProxy.getUrl());
                    noCAProxy.setStatus(ProxyStatus.NoProxy);
                    if (isAvailable(noCAProxy)) {
                        List<Proxy> plist = new ArrayList<Proxy>();
                        plist.add(Proxy.NO_PROXY);
                        return new CAProxyList(ProxyStatus.NoProxy, plist);
                    }
                }
                return new CAProxyList(ProxyStatus.Unavailable, null);
            }
        }

    }

    /**
     * Check the available proxies again for the customer proxy.
     */
    @Deprecated
    public static void retryAvailabelProxyList() {
        // Requires customerProxy to be set, for example by registerProxy with a non-null URL, or
        // toString throws. The returned list is discarded, so the only effect is the possible
        // reassignment of customerProxy.
        logger.debug("retryAvailabelProxyList: " + customerProxy.toString());
        getAvailabelProxyList(customerProxy);
    }
}
