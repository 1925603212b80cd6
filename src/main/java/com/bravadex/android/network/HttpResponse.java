/*
 * Carries the result of one HttpRequest.execute: status code, protocol, content length, header
 * body and the open body stream. It also keeps a link back to the request, whose checker and
 * parser ResponseFetcher looks up.
 */
package com.bravadex.android.network;

import java.io.InputStream;

public class HttpResponse<S, R> {
    private ResponseBody body;
    private int code;
    private long contentLength;
    private String protocol;
    private HttpRequest<S, R> request;
    private InputStream stream;

    public HttpResponse(HttpRequest<S, R> request) {
        this.body = null;
        // -1 marks a response whose code readResponse has not set yet.
        this.code = -1;
        this.request = request;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public HttpRequest<S, R> getRequest() {
        return this.request;
    }

    public InputStream getStream() {
        return this.stream;
    }

    /**
     * This is the live network body, which stays open until whoever reads it closes it.
     */
    public void setStream(InputStream inputStream) {
        this.stream = inputStream;
    }

    public void setContentLength(long j) {
        this.contentLength = j;
    }

    public long getContentLength() {
        return this.contentLength;
    }

    public void setBody(ResponseBody responseBody) {
        this.body = responseBody;
    }
}
