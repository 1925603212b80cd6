/*
 * Runs one configured HTTP call synchronously. The constructor copies settings from a
 * RequestBuilder, and execute builds an OkHttp Request, runs it on the config's client and copies
 * the code, protocol, headers, length and a buffered, gzip-aware body stream into an HttpResponse.
 * getData chains execute with ResponseFetcher, which checks and parses that response. The request
 * interceptor runs before the OkHttp request is assembled.
 */
package com.bravadex.android.network;

import com.bravadex.android.network.callback.Callback;
import com.bravadex.android.network.checker.CheckException;
import com.bravadex.android.network.checker.Checker;
import com.bravadex.android.network.log.NetworkLog;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.Util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpRequest<S, R> {
    private static String TAG;
    private boolean debug;
    private String method;
    private String mUrl;
    private Object mTag;
    private ProgressListener progressListener;
    private Map<String, String> headers = new HashMap();
    private ClientConfig clientConfig;
    private NetworkSession session = new NetworkSession();
    private Checker<S, R> checker;
    private ResponseHandler<S, R> responseHandler;
    private Callback requestInterceptor;
    private RequestBodyBuilder<S> bodyBuilder;
    private ResponseParser<R> responseParser;

    public HttpRequest(RequestBuilder<S, R> builder) {
        // Without a builder tag the request itself becomes the OkHttp tag, so each call still gets
        // a distinct tag.
        mTag = builder.getTag() != null ? builder.getTag() : this;
        mUrl = builder.getUrl();
        requestInterceptor = builder.getRequestInterceptor();
        checker = builder.getChecker();
        responseHandler = builder.getResponseHandler();
        bodyBuilder = builder.getBodyBuilder();
        responseParser = builder.getResponseParser();
        progressListener = builder.getProgressListener();
        debug = builder.isDebug();
        method = builder.getRequestMethod();
        // The builder's map is shared, not copied, so header changes made through the builder
        // before execute still apply.
        headers = builder.getHeaders();
        clientConfig = builder.getClientConfig();
    }

    public boolean isDebug() {
        return this.debug;
    }

    public ProgressListener getProgressListener() {
        return this.progressListener;
    }

    public Checker<S, R> getChecker() {
        return this.checker;
    }

    public ResponseHandler<S, R> getResponseHandler() {
        return this.responseHandler;
    }

    public Callback getRequestInterceptor() {
        return this.requestInterceptor;
    }

    public RequestBodyBuilder<S> getBodyBuilder() {
        return this.bodyBuilder;
    }

    public ResponseParser<R> getResponseParser() {
        return this.responseParser;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public NetworkSession getSession() {
        return this.session;
    }

    /**
     * Fails with IOException on a null or empty URL, before any logging or interception.
     */
    private Request buildOkHttpRequest() throws IOException {
        if (StringUtils.isEmpty(this.mUrl)) {
            throw new IOException("url is empty!");
        }
        if (this.debug) {
            NetworkLog.verbose(TAG, "===request url===" + this.mUrl + "==method==" + this.method);
        }
        Callback interceptor = getRequestInterceptor();
        if (interceptor != null) {
            // The interceptor receives this request before any body is built, so it can act on
            // state such as the body builder first.
            interceptor.onResult(this);
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.tag(this.mTag).url(this.mUrl);
        // Method names match case-sensitively, so "post" or an unknown name matches no branch and
        // leaves the builder's default GET. Only the GET and HEAD branches attach the stored
        // headers; the others ask the body builder for a body.
        if (StringUtils.equals(this.method, "POST")) {
            requestBuilder.post(getBodyBuilder().buildRequestBody(this));
        } else if (StringUtils.equals(this.method, "GET")) {
            addHeaders(requestBuilder, this.headers);
            requestBuilder.get();
        } else if (StringUtils.equals(this.method, "PUT")) {
            requestBuilder.put(getBodyBuilder().buildRequestBody(this));
        } else if (StringUtils.equals(this.method, "DELETE")) {
            requestBuilder.delete(getBodyBuilder().buildRequestBody(this));
        } else if (StringUtils.equals(this.method, "HEAD")) {
            addHeaders(requestBuilder, this.headers);
            requestBuilder.head();
        } else if (StringUtils.equals(this.method, "PATCH")) {
            requestBuilder.patch(getBodyBuilder().buildRequestBody(this));
        } else if (StringUtils.equals(this.method, "OPTIONS")) {
            requestBuilder.method("OPTIONS", getBodyBuilder().buildRequestBody(this));
        }
        return requestBuilder.build();
    }

    public HttpResponse<S, R> execute() throws IOException {
        Call call = null;
        try {
            Request request = buildOkHttpRequest();
            call = this.clientConfig.getClient().newCall(request);
            // Blocks the current thread until the response arrives; the body is read later from
            // the stream placed in the HttpResponse.
            Response okHttpResponse = call.execute();
            HttpResponse<S, R> response = new HttpResponse<>(this);
            try {
                readResponse(okHttpResponse, response);
            } catch (IOException e) {
                // The body is closed only when reading fails; on success its open stream is handed
                // to the HttpResponse.
                if (okHttpResponse != null) {
                    Util.closeQuietly(okHttpResponse.body());
                }
                throw e;
            }
            return response;
        } catch (IOException e) {
            IOException ie = e;
            // An IOException from a cancelled call is rethrown as a CancelledException wrapping
            // the original. The call is still null when building the request failed, so those
            // errors pass through unchanged.
            if (call != null && call.isCanceled()) {
                ie = new CancelledException(ie);
            }
            throw ie;
        } catch (Exception e2) {
            // Any other exception, such as a runtime failure in the interceptor or body builder,
            // is wrapped so callers only see IOException.
            throw new IOException(e2);
        }
    }

    private void readResponse(Response response, HttpResponse<S, R> httpResponse) throws IOException {
        // Starts with an empty header body, so a response without headers still gets a non-null
        // body.
        ResponseBody.Builder responseBuilder = new ResponseBody.Builder();
        ResponseBody body = responseBuilder.build();
        if (response == null) {
            throw new IOException("okhttpResponse is null");
        }
        InputStream inputStream = response.body().byteStream();
        long contentLength = response.body().contentLength();
        int code = response.code();
        String protocol = response.protocol().toString();
        // Wraps the raw stream in an 8192-byte buffer and, when Content-Encoding is gzip in any
        // letter case, in a GZIPInputStream. Its constructor reads the gzip header at once, so a
        // malformed body fails here and execute closes it.
        InputStream bufferedInputStream = "gzip".equalsIgnoreCase(response.header("Content-Encoding", "")) ? new GZIPInputStream(new BufferedInputStream(inputStream, 8192)) : new BufferedInputStream(inputStream, 8192);
        Headers responseHeaders = response.headers();
        if (responseHeaders != null && responseHeaders.size() > 0) {
            Map<String, List<String>> headerMap = responseHeaders.toMultimap();
            for (Map.Entry<String, List<String>> entry : headerMap.entrySet()) {
                String key = entry.getKey();
                List<String> values2 = entry.getValue();
                if (values2 != null && !values2.isEmpty()) {
                    int size = values2.size();
                    for (int i = 0; i < size; i++) {
                        String value = values2.get(i);
                        // The first value of each header name is added with its key; later values
                        // of that name, such as the second and third of three, go through
                        // appendValue right after it.
                        if (i == 0) {
                            responseBuilder.addHeader(key, value);
                        } else {
                            responseBuilder.appendValue(value);
                        }
                    }
                }
            }
            body = responseBuilder.build();
        }
        protocol = parseProtocol(protocol);
        httpResponse.setStream(bufferedInputStream);
        httpResponse.setContentLength(contentLength);
        httpResponse.setBody(body);
        httpResponse.setCode(code);
        httpResponse.setProtocol(protocol);
        if (this.debug) {
            NetworkLog.verbose(TAG, "===response==code==" + code + "==protocol==" + protocol + "\n" + "==contentLength==" + contentLength);
        }
    }

    private String parseProtocol(String str) throws IOException {
        // Protocol.get throws IOException for an unknown protocol string; otherwise it returns the
        // enum whose string form is the same, e.g. "http/1.1".
        return str == null ? "" : Protocol.get(str).toString();
    }

    private void addHeaders(Request.Builder requestBuilder, Map<String, String> map) {
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (this.debug) {
                    NetworkLog.verbose(TAG, "get request header params===key=" + key + "==value==" + value);
                }
                requestBuilder.addHeader(key, value);
            }
        }
    }

    public R getData() throws CheckException, IOException {
        return new ResponseFetcher<>(execute()).fetchData();
    }

    static {
        // Set during class initialisation, so the tag exists before any instance logs.
        TAG = NetworkLog.tag("Request");
    }
}
