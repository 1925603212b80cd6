/*
 * Loads the follow list one page at a time through a signed POST request and keeps the paging
 * state between calls. Each call sends the last source id of the previous page as lastId, or 0
 * when there is none, then updates hasMore and the cursor from the reply. A null return means
 * signing, the request or parsing failed, or the server answered with the code that sets
 * needLogin. clear resets the state so the next call starts from the first page.
 */
package com.melnetro.android.features.subscribe.follow;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.features.discovery.feed.entity.WmInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowListLoader {

    private boolean hasMore;
    private boolean needLogin;
    /**
     * Id of the last entry of the latest non-empty page; null or empty means start from the
     * beginning.
     */
    private String nextCursor;

    public List<WmInfo> fetchFollowList() {
        // Reset on each call so the flag reflects only this fetch.
        needLogin = false;
        String url = ApiUrls.getFollowListUrl();
        String nextId = nextCursor;

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("lastId", TextUtils.isEmpty(nextId) ? "0" : nextId);
        requestParams.put("pageCount", String.valueOf(10));
        requestParams.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));
        // The params are replaced by the signed set, and a null result ends the fetch with null.
        requestParams = HttpRequestUtils.getRequestParams(requestParams, SignKeys.getSignKey(10));
        if (requestParams == null) {
            return null;
        }

        StringResponseInfo info = StringLoader.loadPostInfo(url, requestParams);
        if (info == null) {
            return null;
        }

        if (info.isSuccess() && !TextUtils.isEmpty(info.getData())) {
            try {
                List<WmInfo> wmList = new ArrayList<>();
                String data = info.getData();
                JSONObject jsonObject = new JSONObject(data);
                hasMore = jsonObject.optInt("hasMore", 0) != 0;
                JSONArray wmArray = jsonObject.optJSONArray("wmList");

                if (wmArray != null) {
                    int size = wmArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject wmObject = wmArray.optJSONObject(i);
                        WmInfo wmInfo = WmInfo.parse(wmObject);
                        if (wmInfo != null) {
                            wmList.add(wmInfo);
                        }
                    }
                }
                // An empty page keeps the previous cursor, so the next call asks for the same
                // position again.
                if (!wmList.isEmpty()) {
                    nextCursor = wmList.get(wmList.size() - 1).getWmId();
                }
                return wmList;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals("21101001", info.getCode())) {
            // 未登录
            needLogin = true;
        }
        return null;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public boolean getNeedLogin(){
        return needLogin;
    }

    public void clear() {
        nextCursor = "";
        hasMore = false;
        needLogin = false;
    }
}
