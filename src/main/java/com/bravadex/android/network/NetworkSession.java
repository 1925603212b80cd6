package com.bravadex.android.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-request values shared between the interceptor, the body builder and the parser.
 */
public class NetworkSession {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }
}
