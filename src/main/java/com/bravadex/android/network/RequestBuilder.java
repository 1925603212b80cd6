/*
 * Collects the settings for one HttpRequest through chained setters and hands them over in build.
 * Requests built without their own ClientConfig share one static default client, set up once in
 * the static initialiser with 20000 ms (20 s) connect, write and read timeouts.
 */
package com.bravadex.android.network;

import com.bravadex.android.network.callback.Callback;
import com.bravadex.android.network.checker.Checker;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RequestBuilder<S, R> {
    private static final ClientConfig DEFAULT_CONFIG;
    private Checker<S, R> checker;
    private Callback requestInterceptor;
    private RequestBodyBuilder<S> bodyBuilder;
    private ClientConfig clientConfig;
    private boolean debug;
    private Map<String, String> headers;
    private String method;
    private String mUrl;
    private Object mTag;
    private ProgressListener progressListener;
    private ResponseHandler<S, R> responseHandler;
    private ResponseParser<R> responseParser;

    static {
        ClientConfig clientConfig = new ClientConfig();
        clientConfig.setConnectTimeout((long) 20000, TimeUnit.MILLISECONDS);
        clientConfig.setWriteTimeout((long) 20000, TimeUnit.MILLISECONDS);
        clientConfig.setReadTimeout((long) 20000, TimeUnit.MILLISECONDS);
        DEFAULT_CONFIG = clientConfig;
    }

    public RequestBuilder() {
        // Defaults: the GET method, an empty mutable header map and logging off.
        this.method = "GET";
        this.headers = new HashMap();
        this.debug = false;
    }

    public ClientConfig getClientConfig() {
        // Falls back to the shared default without storing it; build stores it instead.
        return this.clientConfig != null ? this.clientConfig : DEFAULT_CONFIG;
    }

    public Map<String, String> getHeaders() {
        // Returns the live map, so headers are added by putting entries into it, and HttpRequest
        // later uses that same map.
        return this.headers;
    }

    public String getRequestMethod() {
        return this.method;
    }

    public RequestBuilder<S, R> setRequestMethod(String str) {
        // HttpRequest compares this case-sensitively against upper-case names such as "POST"; any
        // other spelling ends up as a GET.
        this.method = str;
        return this;
    }

    public Object getTag() {
        return this.mTag;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public RequestBuilder<S, R> setUrl(String str) {
        this.mUrl = str;
        return this;
    }

    public Checker<S, R> getChecker() {
        return this.checker;
    }

    public RequestBuilder<S, R> setChecker(Checker<S, R> checker) {
        this.checker = checker;
        return this;
    }

    public ResponseHandler<S, R> getResponseHandler() {
        return this.responseHandler;
    }

    public Callback getRequestInterceptor() {
        return this.requestInterceptor;
    }

    public RequestBuilder<S, R> setRequestInterceptor(Callback callback) {
        this.requestInterceptor = callback;
        return this;
    }

    public RequestBodyBuilder<S> getBodyBuilder() {
        return this.bodyBuilder;
    }

    public RequestBuilder<S, R> setBodyBuilder(RequestBodyBuilder<S> requestBodyBuilder) {
        this.bodyBuilder = requestBodyBuilder;
        return this;
    }

    public ResponseParser<R> getResponseParser() {
        return this.responseParser;
    }

    public RequestBuilder<S, R> setResponseParser(ResponseParser<R> responseParser) {
        this.responseParser = responseParser;
        return this;
    }

    public ProgressListener getProgressListener() {
        return this.progressListener;
    }

    public RequestBuilder<S, R> setDebug(boolean z) {
        this.debug = z;
        return this;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public HttpRequest<S, R> build() {
        // Fixes the default config into this builder, so the builder and the request report the
        // same client; changing its timeouts affects every request that shares it.
        if (this.clientConfig == null) {
            this.clientConfig = DEFAULT_CONFIG;
        }
        return new HttpRequest(this);
    }
}
