/*
 * Callback receiving an int, a request and its response; HttpRequest exposes the builder's
 * handler.
 */
package com.bravadex.android.network;

public interface ResponseHandler<S, R> {
    void onResponse(int i, HttpRequest<S, R> httpRequest, HttpResponse<S, R> httpResponse);
}
