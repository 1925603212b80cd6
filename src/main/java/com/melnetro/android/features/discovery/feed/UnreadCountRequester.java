/*
 * Builds a signed POST from the last-seen cursors of both feed tabs, which it reads from
 * DiscoverySettings, and sends it to the article check-update URL. It then parses recomCount and
 * followCount from the response into UnreadCounts, wrapped in a ResultInfo. requestUnreadCounts
 * returns an early ResultInfo with no result when a stage fails. Only a fully parsed body sets the
 * result and marks it dealt.
 */
package com.melnetro.android.features.discovery.feed;

import android.text.TextUtils;

import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.core.network.model.StringResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks article/checkupdatev2 how many articles came after the newest one each tab has shown.
 */
public class UnreadCountRequester {

    public static ResultInfo<UnreadCounts> requestUnreadCounts() {
        ResultInfo<UnreadCounts> result = new ResultInfo<>();
        DiscoverySettings settings = new DiscoverySettings();
        HashMap<String, String> params = new HashMap<>();
        params.put("lastId", settings.getLastItemId());
        params.put("lastPtime", String.valueOf(settings.getLastItemPtime()));
        params.put("subsLastId", settings.getSubsLastItemId());
        params.put("subsLastPtime", String.valueOf(settings.getSubsLastItemPtime()));
        params.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));
        // The map is replaced by the signed parameter set. A null return stops here, before any
        // network call, with no code, message or result set.
        params = HttpRequestUtils.getRequestParams(params, SignKeys.getSignKey(10));
        if (params == null) {
            return result;
        }
        StringResponseInfo info = StringLoader.loadPostInfo(ApiUrls.getArticleCheckUpdateUrl(), params);
        if (info == null) {
            return result;
        }
        // The server code and message are copied even when the request failed, so callers can show
        // the reason.
        result.setErrCode(info.getCode());
        result.setErrMsg(info.getMessage());
        if (info.isSuccess() && !TextUtils.isEmpty(info.getData())) {
            try {
                JSONObject data = new JSONObject(info.getData());
                UnreadCounts counts = new UnreadCounts();
                // A missing count reads as 0, so a body without either key still gives a dealt
                // result with both counts 0. A malformed body goes to the catch instead: the
                // result keeps code and message but gets no counts and is not marked dealt.
                counts.recomCount = data.optInt("recomCount", 0);
                counts.followCount = data.optInt("followCount", 0);
                result.setResult(counts);
                result.setDealt(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static class UnreadCounts {
        public int recomCount;
        public int followCount;
    }
}
