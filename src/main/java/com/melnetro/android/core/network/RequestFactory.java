/*
 * Builds preconfigured request builders for the three request kinds the network layer uses;
 * callers still call build() on them or wrap them in MapRequest.
 */
package com.melnetro.android.core.network;

import com.bravadex.android.network.RequestBuilder;
import com.bravadex.android.network.body.RawStreamResponse;
import com.melnetro.android.DebugSwitch;

import java.io.InputStream;
import java.util.Map;

/**
 * 请求构造工厂
 *
 */
public class RequestFactory {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * 创建POST请求
     *
     * @param url    请求URL
     * @param params 请求参数
     * @return 请求构造器
     */
    public static RequestBuilder<Map<String, String>, JsonResponse> createPostRequest(String url, Map<String, String> params) {
        // POST is the only kind with an interceptor and a body builder, so only POST gets common
        // parameters, optional encryption and a checker that throws for dealt responses. The
        // params map feeds both the encryption decision and the body.
        return new RequestBuilder<Map<String, String>, JsonResponse>()
                .setUrl(url)
                .setRequestMethod("POST")
                .setRequestInterceptor(new EncryptInterceptor(params))
                .setChecker(new DealtResponseChecker())
                .setBodyBuilder(new CommonParamRequest(params))
                .setResponseParser(new HttpResponseAdapter())
                .setDebug(DEBUG);
    }

    /**
     * 创建GET请求
     *
     * @param url 请求URL
     * @return 请求构造器
     */
    public static RequestBuilder<?, JsonResponse> createGetRequest(String url) {
        // GET uses the plain checker, so responses that the parser marked dealt are returned
        // normally instead of being thrown.
        return new RequestBuilder<Map<String, String>, JsonResponse>()
                .setUrl(url)
                .setRequestMethod("GET")
                .setChecker(new ResponseChecker<Map<String, String>, JsonResponse>())
                .setResponseParser(new HttpResponseAdapter())
                .setDebug(DEBUG);
    }

    /**
     * 创建GET请求,返回Stream
     *
     * @param url 请求URL
     * @return 请求构造器
     */
    public static RequestBuilder<?, InputStream> createStreamRequest(String url) {
        // Stream requests skip JSON parsing and hand back the raw body through RawStreamResponse.
        return new RequestBuilder<Map<String, String>, InputStream>()
                .setUrl(url)
                .setRequestMethod("GET")
                .setChecker(new ResponseChecker<Map<String, String>, InputStream>())
                .setResponseParser(new RawStreamResponse())
                .setDebug(DEBUG);
    }
}
