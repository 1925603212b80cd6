/*
 * Builds signed search requests and parses the JSON reply into SearchData. The three public
 * methods differ only in the queryType code and lastId they pass to requestSearch. requestSearch
 * adds a fixed page size and a timestamp, signs the map, posts it to the search list URL and hands
 * the raw reply to parseResponse. parseResponse fills a fresh ResultInfo in place: it copies the
 * dealt flag and message, then reads up to three optional sections, each into its own list, and
 * sets the result only if every section parses.
 */
package com.melnetro.android.features.subscribe.search.data;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.features.discovery.model.ArticleItem;
import com.melnetro.android.features.discovery.model.FeedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    public static ResultInfo<SearchData> searchFirstPage(String query, String id) {
        // queryType 2 with the caller's lastId; SearchDataManager.fetchPage uses this one.
        return requestSearch(2, query, id);
    }

    public static ResultInfo<SearchData> searchLatest(String query) {
        // queryType 3 with lastId "0"; SearchDataManager.fetchSearchResult uses this when a search
        // starts.
        return requestSearch(3, query, "0");
    }
    public static ResultInfo<SearchData> searchNextPage(String query, String id){
        // queryType 1 with the caller's lastId.
        return requestSearch(1, query, id);
    }

    private static ResultInfo<SearchData> requestSearch(int queryType, String query, String lastId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("queryType", String.valueOf(queryType));
        params.put("queryContent", query);
        params.put("lastId", lastId);
        // Page size is fixed at 10 items per request.
        params.put("pageCount", String.valueOf(10));
        params.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));
        // The signed map returned here, not params, is what gets posted.
        HashMap<String, String> newParams = HttpRequestUtils.getRequestParams(params, SignKeys.getSignKey(10));
        StringResponseInfo networkResult = StringLoader.loadPostInfo(ApiUrls.getSearchListUrl(), newParams);
        // A new ResultInfo is returned on every path, so these methods never return null, though
        // the result inside may be unset.
        ResultInfo<SearchData> result = new ResultInfo<>();
        parseResponse(networkResult, result);
        return result;
    }

    private static void parseResponse(StringResponseInfo networkResult, ResultInfo<SearchData> result) {
        // A null reply skips straight to setDealt(false) at the end.
        if (networkResult != null) {
            // The transport's dealt flag is copied first; empty data or a JSON error below
            // overrides it with false.
            result.setDealt(networkResult.isDealt());
            result.setErrMsg(networkResult.getMessage());
            String resultStr = networkResult.getData();
            // Null or empty data is not parsed and falls through to setDealt(false).
            if (!TextUtils.isEmpty(resultStr)) {
                try {
                    JSONObject resultObj = new JSONObject(resultStr);
                    // A section that is missing from the JSON leaves its list null and its flag
                    // false; SearchResultTask relies on those null checks.
                    SearchData searchData = new SearchData();
                    // 推荐号模块
                    JSONObject recomWmInfos = resultObj.optJSONObject("recomWmInfos");
                    // Recommended section: each entry that WmInfo.parse accepts is marked pending
                    // and kept; a missing or empty wmList still yields an empty, non-null list.
                    if( recomWmInfos != null ){
                        JSONArray wmArr = recomWmInfos.optJSONArray("wmList");
                        List<WmInfo> recommendList = new ArrayList<>();
                        if (wmArr != null && wmArr.length() > 0) {
                            for (int i = 0; i < wmArr.length(); i++) {
                                // getJSONObject throws JSONException on a non-object entry, which
                                // aborts the whole parse.
                                JSONObject obj = wmArr.getJSONObject(i);
                                final WmInfo wmInfo = WmInfo.parse(obj);
                                if (wmInfo != null) {
                                    wmInfo.setPending(true);
                                    recommendList.add(wmInfo);
                                }
                            }
                        }
                        searchData.recommendList = recommendList;
                    }
                    // 文章模块
                    JSONObject articleDataObj = resultObj.optJSONObject("artInfos");
                    // Article section: entries that ArticleItem.parse accepts are marked read and
                    // kept.
                    if (articleDataObj != null) {
                        JSONArray articlesArr = articleDataObj.optJSONArray("feedList");
                        List<FeedItem> articleList = new ArrayList<>();
                        if (articlesArr != null && articlesArr.length() > 0) {
                            for (int i = 0; i < articlesArr.length(); i++) {
                                JSONObject obj = articlesArr.getJSONObject(i);
                                final ArticleItem item = ArticleItem.parse(obj);
                                if (item != null) {
                                    item.setRead(true);
                                    articleList.add(item);
                                }
                            }
                        }
                        searchData.articles = articleList;
                        // Any nonzero hasMore counts as true, e.g. 1 or 2; a missing key reads as
                        // 0, so false.
                        searchData.hasMore = articleDataObj.optInt("hasMore", 0) != 0;
                    }
                    // 公众号模块
                    JSONObject wmDataObj = resultObj.optJSONObject("wmInfos");
                    // wmInfos section is parsed like the recommended one, with its own hasMore
                    // read the same way.
                    if (wmDataObj != null) {
                        JSONArray wmArr = wmDataObj.optJSONArray("wmList");
                        List<WmInfo> wmList = new ArrayList<>();
                        if (wmArr != null && wmArr.length() > 0) {
                            for (int i = 0; i < wmArr.length(); i++) {
                                JSONObject obj = wmArr.getJSONObject(i);
                                final WmInfo wmInfo = WmInfo.parse(obj);
                                if (wmInfo != null) {
                                    wmInfo.setPending(true);
                                    wmList.add(wmInfo);
                                }
                            }
                        }
                        searchData.wmArticles = wmList;
                        searchData.wmHasMore = wmDataObj.optInt("hasMore", 0) != 0;
                    }
                    // Reached only when all three sections parsed; the dealt flag copied from the
                    // reply is kept.
                    result.setResult(searchData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // One malformed entry discards all sections parsed so far, since setResult is
                    // never reached, and marks the result not dealt.
                    result.setDealt(false);
                }
                // Returning here skips the final setDealt(false) for replies that had data.
                return;
            }
        }
        result.setDealt(false);
    }
}
