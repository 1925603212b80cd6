/*
 * A generic contract for fetching a source with request headers and delivering the typed result
 * through a callback.
 */
package com.melnetro.android.core.cache.fetch;

import java.util.Map;

public interface Fetcher<T> {

    boolean fetch(String source, Map<String, String> headers, Callback<T> cb);

    public interface Callback<T> {
        boolean onResult(T in);
    }
}
