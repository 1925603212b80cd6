/*
 * HttpRequest typed for a string-map body and a JsonResponse result; StringLoader builds its POST
 * requests through this constructor.
 */
package com.melnetro.android.core.network;

import com.bravadex.android.network.HttpRequest;
import com.bravadex.android.network.RequestBuilder;

import java.util.Map;

/**
 * 请求体为Map的HttpRequest
 */
public class MapRequest extends HttpRequest<Map<String, String>, JsonResponse> {

    public MapRequest(RequestBuilder<Map<String, String>, JsonResponse> builder) {
        super(builder);
    }
}
