/*
 * Adds to the inherited proxy settings the URL they apply to, how the proxy was settled and the
 * system's own proxies. CAProxySelector.registerProxy keys the registration by getUrl and installs
 * getProxy, so the URL must be set first. Only host and port go into the Proxy built here; the
 * domain, user name and password are not part of it.
 */
package com.ca.net;

import com.ca.azure.ClientConfiguration;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.text.MessageFormat;
import java.util.List;

/**
 * A proxy setting for one URL, with where it comes from.
 */
public class CAProxy extends ClientConfiguration {
    private String url;
    private ProxyStatus status;
    private List<Proxy> systemProxyList;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ProxyStatus getStatus() {
        return status;
    }

    public void setStatus(ProxyStatus status) {
        this.status = status;
    }

    public List<Proxy> getSystemProxyList() {
        return systemProxyList;
    }

    public void setSystemProxyList(List<Proxy> systemProxyList) {
        this.systemProxyList = systemProxyList;
    }

    /**
     * The HTTP proxy at the proxy host and port; without both, Proxy.NO_PROXY.
     */
    public Proxy getProxy() {
        if (getProxyHost() != null && getProxyPort() > 0) {
            return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(getProxyHost(), getProxyPort()));
        }
        return Proxy.NO_PROXY;
    }

    @Override
    public String toString() {
        return MessageFormat.format("CAProxy[url:{0}, status:{1}, proxy:{2}]", url, status, getProxy());
    }
}
