/*
 * Holds response headers as an unmodifiable map in insertion order, filled through Builder. Adding
 * a key a second time replaces its value, while appendValue extends the value of the key added
 * last.
 */
package com.bravadex.android.network;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Response headers; a header sent several times holds its values joined by ", ".
 */
public class ResponseBody {
    private final Map<String, String> headers;

    private ResponseBody(Map<String, String> headers) {
        this.headers = Collections.unmodifiableMap(headers);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getHeader(String name) {
        return headers.get(name);
    }

    public static class Builder {
        private final Map<String, String> headers = new LinkedHashMap<String, String>();
        private String lastKey;

        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            lastKey = key;
            return this;
        }

        /**
         * Adds one more value to the header added last.
         */
        public Builder appendValue(String value) {
            if (lastKey != null) {
                // For example, addHeader("Via", "a") then appendValue("b") leaves "a, b". Before
                // any addHeader, the call does nothing.
                headers.put(lastKey, headers.get(lastKey) + ", " + value);
            }
            return this;
        }

        public ResponseBody build() {
            // The copy keeps a built body unchanged if the builder is used again.
            return new ResponseBody(new LinkedHashMap<String, String>(headers));
        }
    }
}
