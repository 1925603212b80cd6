/*
 * Web search provider: an empty keyword returns saved history, and any other keyword fetches
 * suggestions from a suggest URL and parses them as a JSON array of strings. History is stored
 * under its own key. Each suggestion's action is the result URL for its text.
 */
package com.melnetro.android.features.search;

import android.text.TextUtils;
import android.util.Log;

import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 网页搜索源
 */
public class WebSearchSource extends SearchSource {
    @Override
    protected String getHistoryKey() {
        return "websearch";
    }

    /**
     * 查询历史记录
     */
    private List<SearchSuggestion> getHistorySuggestions(SearchRequest request) {
        List<SearchSuggestion> result = getHistory();
        // Returns a view of the first maxCount entries that is backed by the cached history, not a
        // copy; when maxCount is above the size, the whole list is returned.
        if (result.size() >= request.maxCount) return result.subList(0, request.maxCount);
        return result;
    }

    /**
     * 查询网站获取 {@link com.melnetro.android.app.api.ApiUrls#getSearchSuggestUrl(String)}
     */
    protected List<SearchSuggestion> getWebSuggestions(SearchRequest request) {
        List<SearchSuggestion> suggestions = new ArrayList<SearchSuggestion>();

        // With no network, an empty list is returned without any request being made.
        if (NetworkUtils.isNetworkAvailable()) { // 先查询网络是否联通
            StringResponseInfo responseInfo = StringLoader.loadInfo(getSuggestUrl(request));
            // Only a response for which isCode1 holds is parsed; any other response yields no
            // suggestions.
            if (responseInfo.isCode1()) {
                try {
                    JSONArray array = new JSONArray(responseInfo.getData());
                    // An element that fails to read ends the loop, and the suggestions parsed
                    // before it are kept.
                    for (int i = 0; i < array.length(); ++i) {
                        suggestions.add(createSuggestion(request, array.getString(i)));
                    }
                } catch (JSONException e) {
                    Log.w("SearchSource", "", e);
                }
            }
        }
        return suggestions;
    }

    @Override
    public String getSearchUrl(String query) {
        String url = ApiUrls.getSearchResultUrl(query);
        if (DEBUG) Log.d("SearchSource", "Search " + query + " url: " + url);
        return url;
    }

    private String getSuggestUrl(SearchRequest request) {
        String url = ApiUrls.getSearchSuggestUrl(request.keyword);
        if (DEBUG) Log.i("SearchSource", "Web sug " + request.keyword + " url: " + url);
        return url;
    }

    @Override
    public List<SearchSuggestion> search(SearchRequest request) {
        // An empty keyword shows history, and this includes a null query, which SearchRequest
        // turns into an empty keyword.
        return TextUtils.isEmpty(request.keyword) ? getHistorySuggestions(request) :
                getWebSuggestions(request);
    }

    @Override
    protected SearchSuggestion createSuggestion(SearchRequest request, CharSequence text) {
        // The action is the full result URL for the text, and it is built here for every
        // suggestion, including history entries rebuilt on load.
        String url = getSearchUrl(String.valueOf(text));
        if (DEBUG) Log.d("SearchSource", "createResult " + request.keyword + " text: " + text);
        return new SearchSuggestion(text, url);
    }
}
