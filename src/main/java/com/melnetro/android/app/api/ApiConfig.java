/*
 * Holds one environment's endpoint configuration parsed from JSON text: a map from domain key to a
 * JSON array of hosts ("apiDomains"), a map from key to page URL ("webUrl"), and a set of domains
 * ("whiteDomains"). The constructor is private, so fromJson is the only way to build one. fromJson
 * never throws; it leaves the fields null when its inputs are empty or parsing fails. The getters
 * guard those null fields, so ApiHelper can query any instance and fall back to another when a
 * lookup yields null or empty.
 */
package com.melnetro.android.app.api;

import android.text.TextUtils;
import android.util.Log;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.utils.JsonUtils;
import com.melnetro.android.utils.Logger;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * api 配置类
 */
class ApiConfig {

    private String mApiEnv;
    private Map<String, JSONArray> mApiDomains;
    private Map<String, String> mWebUrls;
    private Set<String> mWhiteDomains;

    private ApiConfig() {
    }

    /**
     * Returns null, not an empty array, when the map is missing or empty, the key is empty, or the
     * key has no entry.
     */
    JSONArray getApiDomain(String domainKey) {
        JSONArray array = null;
        if (mApiDomains != null && !mApiDomains.isEmpty()
                && !TextUtils.isEmpty(domainKey)) {
            array = mApiDomains.get(domainKey);
        }
        return array;
    }

    /**
     * Empty inputs give the empty-string default, but a key absent from a non-empty map yields
     * null from Map.get.
     */
    String getWebUrl(String urlKey) {
        String url = "";
        if (mWebUrls != null && !mWebUrls.isEmpty()
                && !TextUtils.isEmpty(urlKey)) {
            url = mWebUrls.get(urlKey);
        }
        return url;
    }

    Set<String> getWhiteDomains() {
        return mWhiteDomains;
    }

    static ApiConfig fromJson(String apiEnv, String jsonData) {
        // An empty environment or empty data gives an instance whose three lookups all stay null.
        if (TextUtils.isEmpty(apiEnv) || TextUtils.isEmpty(jsonData)) {
            return new ApiConfig();
        }

        Map<String, JSONArray> map = null;
        Map<String, String> urlMap = null;
        Set<String> whiteSet = null;
        try {
            JSONObject total = new JSONObject(jsonData);
            map = JsonUtils.getJsonArrayMap(total.optJSONObject("apiDomains"));
            urlMap = JsonUtils.getStringMap(total.optJSONObject("webUrl"));
            whiteSet = JsonUtils.getStringSet(total.optJSONArray("whiteDomains"));
        } catch (Throwable e) {
            e.printStackTrace();
            if (DebugSwitch.DEBUG) {
                Logger.debug("APIConfig",
                        "APIConfig.fromJson: exception = " + Log.getStackTraceString(e));
            }
        }

        // The fields are assigned after the catch, so any maps parsed before an exception are
        // still kept.
        ApiConfig apiConfig = new ApiConfig();
        apiConfig.mApiEnv = apiEnv;
        apiConfig.mApiDomains = map;
        apiConfig.mWebUrls = urlMap;
        apiConfig.mWhiteDomains = whiteSet;

        return apiConfig;
    }

    @Override
    public String toString() {
        return "APIConfig{" +
                "mApiEnv='" + mApiEnv + '\'' +
                ", mApiDomains=" + mApiDomains +
                ", mWebUrls=" + mWebUrls +
                ", mWhiteDomains=" + mWhiteDomains +
                '}';
    }


}
