/*
 * Keeps one process-wide selector that wraps whichever selector was the default when it was first
 * asked for. Registrations map a key made by Utilities.getKey from a URL string to one proxy;
 * select makes the same kind of key from the URI, so only URIs whose key matches a registered URL
 * are overridden. The map is guarded by the instance's lock, while the wrapped selector is called
 * outside it.
 */
package com.ca.net;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The JVM's proxy selector once the plug-in registers a proxy: URLs registered here, by their
 * scheme, host and port, get the proxy registered for them, or none; every other URL gets what
 * the selector it replaced gives.
 */
public class CAProxySelector extends ProxySelector {
    /**
     * Created once under the class lock; no method here ever clears it.
     */
    private static CAProxySelector instance = null;

    private final ProxySelector systemProxySelector;
    private final Map<String, Proxy> proxies = new HashMap<String, Proxy>();

    private CAProxySelector(ProxySelector systemProxySelector) {
        this.systemProxySelector = systemProxySelector;
    }

    /**
     * The one selector; made the JVM's default when it is created.
     */
    public static synchronized CAProxySelector getInstance() {
        if (instance == null) {
            instance = new CAProxySelector(ProxySelector.getDefault());
            ProxySelector.setDefault(instance);
        }
        return instance;
    }

    public static void registerProxy(CAProxy caProxy) {
        getInstance().register(caProxy.getUrl(), caProxy.getProxy());
    }

    public static void registerNoProxy(String strUrl) {
        getInstance().register(strUrl, Proxy.NO_PROXY);
    }

    private synchronized void register(String strUrl, Proxy proxy) {
        // A later registration for the same key replaces the earlier one; NO_PROXY is stored as an
        // entry too, so it also overrides the system selector.
        proxies.put(Utilities.getKey(strUrl), proxy);
    }

    /**
     * What the selector this one replaced gives for the URI.
     */
    public List<Proxy> getSystemProxyList(URI uri) {
        // The default selector can be null, in which case a direct connection is reported.
        if (systemProxySelector == null) {
            return Collections.singletonList(Proxy.NO_PROXY);
        }
        return systemProxySelector.select(uri);
    }

    @Override
    public List<Proxy> select(URI uri) {
        Proxy proxy;
        synchronized (this) {
            proxy = proxies.get(Utilities.getKey(uri));
        }
        if (proxy != null) {
            return Collections.singletonList(proxy);
        }
        return getSystemProxyList(uri);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        if (systemProxySelector != null) {
            systemProxySelector.connectFailed(uri, sa, ioe);
        }
    }
}
