/*
 * Immutable pairing of a ProxyStatus with its proxies; the list is kept as given, so later changes
 * the caller makes to it show through.
 */
package com.ca.net;

import java.net.Proxy;
import java.util.List;

/**
 * The proxies found usable for a URL, and which kind they are.
 */
public class CAProxyList {
    private final ProxyStatus status;
    private final List<Proxy> proxyList;

    public CAProxyList(ProxyStatus status, List<Proxy> proxyList) {
        this.status = status;
        this.proxyList = proxyList;
    }

    public ProxyStatus getStatus() {
        return status;
    }

    public List<Proxy> getProxyList() {
        return proxyList;
    }
}
