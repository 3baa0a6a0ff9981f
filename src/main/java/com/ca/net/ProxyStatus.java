/*
 * Labels how a connection's proxy was settled; CAProxy and CAProxyList carry it.
 */
package com.ca.net;

/**
 * Which proxy a connection uses: the customer's, the system's, none, or none is reachable.
 */
public enum ProxyStatus {
    Customer,
    System,
    NoProxy,
    Unavailable
}
