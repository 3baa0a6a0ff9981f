/*
 * Snapshots six proxy system properties when constructed and writes that snapshot back on demand,
 * so changes made in between are undone.
 */
package com.ca.net;

import java.util.HashMap;
import java.util.Map;

/**
 * The proxy system properties as they were when this was made; resetProxySetting puts them back.
 */
public class SystemProxySetting {
    private static final String[] PROXY_PROPERTIES = { "java.net.useSystemProxies", "proxySet", "http.proxyHost", "http.proxyPort",
            "https.proxyHost", "https.proxyPort" };

    private final Map<String, String> values = new HashMap<String, String>();

    public SystemProxySetting() {
        for (String key : PROXY_PROPERTIES) {
            values.put(key, System.getProperty(key));
        }
    }

    public void resetProxySetting() {
        for (String key : PROXY_PROPERTIES) {
            String value = values.get(key);
            // A property absent at the snapshot is cleared rather than set, since
            // System.setProperty rejects a null value.
            if (value == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, value);
            }
        }
    }
}
