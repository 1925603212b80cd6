/*
 * Fetches one feed page at a time. Both public methods fill a parameter map with the cursor, the
 * mode and a fixed page size of 10. request then adds a timestamp, signs the map with sign key 10,
 * posts it, and parses a successful reply into a FeedResult of article items, a more-pages flag,
 * account info and an account-gone flag. Failures come back as a ResultInfo that is not marked
 * dealt, never as null.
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
import com.melnetro.android.features.discovery.feed.entity.FeedResult;
import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.features.discovery.model.ArticleItem;
import com.melnetro.android.features.discovery.model.FeedItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Requests feed pages (feed/listv2) and account article pages (wm/info). mode 1 asks for the page
 * after the cursor, 2 for the newest page.
 */
public class FeedRequester {

    /**
     * feedType 1 suggested, 2 subscribed.
     */
    public static ResultInfo<FeedResult> requestFeedPage(String lastId, String lastPtime, int mode, int feedType) {
        HashMap<String, String> params = new HashMap<>();
        // lastId and lastPtime are sent as given, null included; no defaults are put in their
        // place.
        params.put("lastId", lastId);
        params.put("lastPtime", lastPtime);
        params.put("mode", String.valueOf(mode));
        params.put("feedType", String.valueOf(feedType));
        params.put("pageCount", String.valueOf(10));
        return request(ApiUrls.getFeedListUrl(), params);
    }

    public static ResultInfo<FeedResult> requestWmFeed(String wmId, String lastId, String lastPtime, int mode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("wmId", wmId);
        params.put("lastId", lastId);
        params.put("lastPtime", lastPtime);
        params.put("mode", String.valueOf(mode));
        params.put("pageCount", String.valueOf(10));
        return request(ApiUrls.getWmInfoUrl(), params);
    }

    /**
     * Not dealt on a failed request or unreadable data. A reply with wmExist 0 is dealt and marks
     * the account gone.
     */
    private static ResultInfo<FeedResult> request(String url, HashMap<String, String> params) {
        ResultInfo<FeedResult> result = new ResultInfo<>();
        params.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));
        HashMap<String, String> signParams = HttpRequestUtils.getRequestParams(params, SignKeys.getSignKey(10));
        if (signParams == null) {
            // Unsigned parameters return the result with no code, message or FeedResult set.
            return result;
        }
        StringResponseInfo info = StringLoader.loadPostInfo(url, signParams);
        if (info == null) {
            return result;
        }
        // Code and message are copied before the success check, so a failed reply still carries
        // them.
        result.setErrCode(info.getCode());
        result.setErrMsg(info.getMessage());
        if (info.isSuccess() && !TextUtils.isEmpty(info.getData())) {
            try {
                JSONObject data = new JSONObject(info.getData());
                List<FeedItem> feedList = new ArrayList<>();
                JSONArray array = data.optJSONArray("feedList");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // Entries that ArticleItem.parse rejects are dropped, so the list may be
                        // shorter than the array.
                        ArticleItem item = ArticleItem.parse(array.optJSONObject(i));
                        if (item != null) {
                            feedList.add(item);
                        }
                    }
                }
                WmInfo wmInfo = WmInfo.parse(data.optJSONObject("wmInfo"));
                // wmExist defaults to 1, so only an explicit 0 marks the account gone; hasMore
                // counts as true for any nonzero value, for example 2.
                boolean wmNotExist = data.optInt("wmExist", 1) == 0;
                result.setResult(new FeedResult(feedList, data.optInt("hasMore", 0) != 0, wmInfo, wmNotExist));
                // A JSONException, such as data that is not a json object, skips this line, so
                // code and message stay set but the result is not marked dealt.
                result.setDealt(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
