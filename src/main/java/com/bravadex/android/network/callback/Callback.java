package com.bravadex.android.network.callback;

import com.bravadex.android.network.HttpRequest;

/**
 * Notifies client when the result of HttpRequest is available.
 */
public interface Callback {

    /**
     * Notifies client when result of HttpRequest is available
     * 
     * @param request
     *            HttpRequest
     */
    public void onResult(HttpRequest request);
}
