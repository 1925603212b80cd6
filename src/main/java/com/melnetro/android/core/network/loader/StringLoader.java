/*
 * Loaders that run a GET or POST request through RequestFactory and copy the JsonResponse into a
 * StringResponseInfo. Failures are printed and reported through the info's fields and flags
 * instead of being thrown.
 */
package com.melnetro.android.core.network.loader;

import com.bravadex.android.network.HttpRequest;
import com.bravadex.android.network.checker.CheckException;
import com.melnetro.android.core.network.JsonResponse;
import com.melnetro.android.core.network.MapRequest;
import com.melnetro.android.core.network.RequestFactory;
import com.melnetro.android.core.network.ResponseDealtException;
import com.melnetro.android.core.network.model.StringResponseInfo;

import java.io.IOException;
import java.util.Map;

/**
 * 同步获取StringHttpResponseInfo类型加载器
 * 请确保本地接口流程时才直接调用此类
 *
 */
public class StringLoader {

    /**
     * GET方式同步获取StringHttpResponseInfo
     *
     * @param url 请求URL
     * @return 响应数据
     */
    public static StringResponseInfo loadInfo(String url) {
        HttpRequest<?, JsonResponse> request = RequestFactory.createGetRequest(url)
                .build();
        StringResponseInfo responseInfo = new StringResponseInfo();

        // On success parse sets dealt to true; on failure the returned info keeps a null code and
        // null data, and dealt stays false.
        try {
            JsonResponse json = request.getData();
            responseInfo.parse(json);
        } catch (CheckException | IOException e) {
            e.printStackTrace();
        }

        return responseInfo;
    }

    /**
     * Uses the POST builder, whose checker throws ResponseDealtException for responses that the
     * parser already handled.
     */
    public static StringResponseInfo loadPostInfo(String url, Map<String, String> params) {
        HttpRequest<Map<String, String>, JsonResponse> request = new MapRequest(RequestFactory
                .createPostRequest(url, params));
        StringResponseInfo responseInfo = new StringResponseInfo();

        try {
            JsonResponse json = request.getData();
            responseInfo.parse(json);
        } catch (ResponseDealtException e) {
            responseInfo.setCode(e.getCode());
            responseInfo.setMessage(e.getMessage());
            responseInfo.setDealt2(true);
        } catch (CheckException | IOException e) {
            e.printStackTrace();
        }

        return responseInfo;
    }
}
