/*
 * Base for search providers: subclasses supply a history storage key, turn a string into a
 * suggestion, run a search and build a result URL. It keeps a recent-search history as a list of
 * suggestions. The history is read lazily from settings as a JSON array of texts and written back
 * in full after each add or clear. Adding keeps the newest entry first, removes any earlier entry
 * with equal text, and trims the list to getMaxCount.
 */
package com.melnetro.android.features.search;

import android.text.TextUtils;
import android.util.Log;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.BaseSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class SearchSource {
    public static final boolean DEBUG = DebugSwitch.DEBUG;
    /**
     * This is null until the first getHistory call; after that, the same list is returned and
     * changed in place by adding and clearing.
     */
    private List<SearchSuggestion> history;

    /**
     * One suggestion row: the text shown and an action, which in WebSearchSource is the search URL
     * for that text.
     */
    public static class SearchSuggestion {
        public final CharSequence text;
        public final CharSequence action;

        public SearchSuggestion(CharSequence text, CharSequence action) {
            this.text = text;
            this.action = action;
        }

        @Override
        public String toString() {
            return "{text: " + text + " act: " + action + "}";
        }
    }

    public static class SearchRequest {
        public final String keyword;
        public final int maxCount;
        public final SearchSource source;

        public SearchRequest(SearchSource source, CharSequence s, int max) {
            // A null query becomes an empty keyword, which WebSearchSource treats as a request for
            // history.
            this.keyword = (s == null ? "" : s.toString());
            this.maxCount = max;
            this.source = source;
        }

        @Override
        public String toString() {
            return "{keyword: " + keyword + " max: " + maxCount + "}";
        }
    }

    /**
     * 最大保存条目数量
     */
    public int getMaxCount() {
        // The default cap is five; subclasses may override it.
        return 5;
    }

    protected abstract String getHistoryKey();

    /**
     * 获取历史记录
     */
    public synchronized List<SearchSuggestion> getHistory() {
        // History loads only once. A malformed stored value logs a warning and keeps whatever
        // entries parsed before the error, which may be none.
        if (history == null) {
            BaseSettings settings = new BaseSettings(getHistoryKey());
            String json = settings.getString("history", "[]");
            if (DEBUG) Log.d("SearchSource", "loadHistory: " + json);
            // Stored items are rebuilt through createSuggestion with an empty-keyword request, so
            // actions are recomputed from the text rather than stored.
            SearchRequest request = new SearchRequest(this, "", getMaxCount());
            List<SearchSuggestion> newList = new ArrayList<SearchSuggestion>();
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); ++i) {
                    newList.add(createSuggestion(request, array.getString(i)));
                }
            } catch (JSONException e) {
                Log.w("SearchSource", "", e);
            }
            history = newList;
        }
        return history;
    }

    /**
     * 保存历史记录
     */
    private synchronized void saveHistory() {
        // Only texts are written, so a suggestion's action is regenerated on load. Nothing is
        // written while history has never been loaded.
        if (history != null) {
            List<SearchSuggestion> historyList = history;
            JSONArray array = new JSONArray();
            for (SearchSuggestion ss : historyList) {
                array.put(ss.text);
            }
            String json = array.toString();
            BaseSettings settings = new BaseSettings(getHistoryKey());
            if (DEBUG) Log.d("SearchSource", "saveHistory: " + json);
            settings.setString("history", json);
        }
    }

    /**
     * 根据数据创建Suggestion, 比如解析json中的条目
     */
    protected abstract SearchSuggestion createSuggestion(SearchRequest request, CharSequence s);

    /**
     * 判断是否是同一个条目
     */
    private boolean isSameItem(SearchSuggestion ss1, SearchSuggestion ss2) {
        // Equality is by text alone, so two suggestions with the same text but different actions
        // count as duplicates.
        return TextUtils.equals(ss1.text, ss2.text);
    }

    /**
     * 查询
     */
    public abstract List<SearchSuggestion> search(SearchRequest request);

    /**
     * 获取搜索的网址
     */
    public abstract String getSearchUrl(String keyword);

    /**
     * 添加到历史记录
     */
    public void addToHistory(SearchSuggestion ss) {
        // This is the cached list, so the removals and the insert below change the history
        // directly.
        List<SearchSuggestion> historyList = getHistory();
        // Removing an equal entry first moves a repeated search to the front instead of listing it
        // twice, and it keeps the trim from dropping an extra entry.
        removeDuplicate(historyList, ss);
        // 达到最大数量时, 移除多余的
        int max = getMaxCount();
        if (historyList.size() >= max) {
            // Trims from the end until the size is max minus one, leaving room for the new entry.
            // For example, with max 5 and size 6, this removes index 5 and then index 4, leaving 4
            // items; the insert then makes 5.
            for (int i = historyList.size(); i >= max; --i) {
                historyList.remove(i - 1);
            }
        }
        // 放到第一位
        historyList.add(0, ss);
        saveHistory();
    }

    /**
     * 移除重复项
     */
    private void removeDuplicate(List<SearchSuggestion> items, SearchSuggestion ss) {
        // Removes at most the first match, since the list already holds no duplicates.
        for (int i = 0; i < items.size(); ++i) {
            SearchSuggestion old = items.get(i);
            if (isSameItem(ss, old)) {
                items.remove(i);
                break;
            }
        }
    }

    /**
     * 清除历史记录
     */
    public void clearHistory() {
        // Empties the cached list in place, so a caller holding the list from getHistory sees it
        // empty; the empty array is then saved.
        getHistory().clear();
        saveHistory();
    }
}
