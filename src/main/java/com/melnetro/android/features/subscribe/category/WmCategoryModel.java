/*
 * Supplies the category list from a JSON cache kept in preferences and refreshed from the server.
 * loadCategories reads the cache first and blocks on a network fetch only when the cache yields
 * nothing; otherwise it starts a background refetch once the last saved fetch is at least a day
 * old. A successful fetch stores the raw response and the time, and each parse of the cache
 * rebuilds the id map that getCategoryById reads, so the map follows the last parsed list rather
 * than the newest cache.
 */
package com.melnetro.android.features.subscribe.category;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类列表model
 */
public class WmCategoryModel {
    static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Filled only by parseCategories; the background fetch writes the cache without touching this
     * map.
     */
    private Map<String, WmCategory> categoryById = new HashMap<String, WmCategory>();

    public List<WmCategory> loadCategories() throws Exception {
        List<WmCategory> categoryList = readCachedCategories();
        // -2 marks "no request made"; fetchCategoriesFromNetwork never returns it.
        int requestResultCode = -2;
        // Cached list present: no blocking request, a refresh is attempted and the cache is
        // returned. Empty cache with fetch result 2: the cache is reread and no refresh follows.
        // Result 1: a refresh is attempted and a null or empty list is returned. Result -1: a
        // refresh is attempted, then the exception is thrown.
        if (categoryList == null || categoryList.isEmpty()) {
            requestResultCode = fetchCategoriesFromNetwork();
            if (2 == requestResultCode) {
                categoryList = readCachedCategories();
            }
        }
        if (requestResultCode != 2) {
            refreshFromNetworkAsync();
        }
        // The background refresh has already been started, so a failed blocking fetch can still be
        // retried if the network and time checks allow.
        if (requestResultCode == -1) {
            throw new Exception("request error");
        }
        return categoryList;
    }

    /**
     * 异步更新网络数据
     */
    public void refreshFromNetworkAsync() {
        // Skips when offline or when the last successful fetch was less than a day ago.
        if (!NetworkUtils.isNetworkAvailable()
                || isRecentlyUpdated()) {
            return;
        }

        Runnable updateTask = new AsyncUpdateRunnable(this);
        Thread t = CommonUtils.newNamedThread(updateTask, "thread_request_category_list");
        t.start();
    }

    private List<WmCategory> readCachedCategories() {
        String cached = readCacheJson();
        return parseCategories(cached);
    }

    private List<WmCategory> parseCategories(String json) {
        try {
            // Returns null for empty text, a missing or empty cateList, or any parse error; the
            // map is cleared only after a non-empty cateList is found, so those cases keep the
            // previous map.
            if (!TextUtils.isEmpty(json)) {
                JSONObject localcontent = new JSONObject(json);
                List<WmCategory> categoryList = new ArrayList<WmCategory>();

                JSONArray cateListJsonArray = localcontent.optJSONArray("cateList");
                if (cateListJsonArray == null || cateListJsonArray.length() == 0) {
                    return null;
                }

                categoryById.clear();
                int length = cateListJsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = cateListJsonArray.optJSONObject(i);
                    WmCategory category = WmCategory.fromJson(item);
                    if (category != null) {
                        categoryList.add(category);
                        // Items that are not objects are skipped. Items with empty ids stay in the
                        // list but are left out of the map, and for a duplicate id the later item
                        // wins in the map.
                        String categoryId = category.getId();
                        if (!TextUtils.isEmpty(categoryId)) {
                            categoryById.put(categoryId, category);
                        }
                    }
                }
                return categoryList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从服务器获取分类列表json，获取到非空的cateList时写入本地缓存
     * 返回2：已获取并缓存；1：服务器返回的cateList为空；-1：请求或解析失败
     */
    static int fetchCategoriesFromNetwork() {
        // result code
        final int cacheUpdated = 2;
        final int error = -1;
        final int notAvailable = 1;
        // Starts as error, so a null signed parameter map, a failed response, empty data or
        // unparseable JSON all return -1.
        int resultCode = error;

        // initial result
        String result = null;
        // url
        String url = ApiUrls.getCategoryListUrl();
        HashMap<String, String> reqParams = new HashMap<String, String>();
        // add timestamp
        String timeStampStr = String.valueOf(HttpHelper.getTimestamp());
        reqParams.put("timestamp", timeStampStr);
        // add sign and params
        reqParams = HttpRequestUtils.getRequestParams(reqParams, SignKeys.getSignKey(10));
        if (reqParams != null) {
            StringResponseInfo responseInfo = StringLoader.loadPostInfo(url, reqParams);
            if (responseInfo != null && responseInfo.isSuccess()) {
                result = responseInfo.getData();

                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONArray cateListJson = json.optJSONArray("cateList");
                        if (cateListJson == null || cateListJson.length() == 0) {
                            resultCode = notAvailable;
                        } else {
                            resultCode = cacheUpdated;
                            // The whole response text is cached, not only cateList, and
                            // parseCategories reads cateList from it later; an empty cateList
                            // leaves the cache and the time untouched.
                            saveCacheJson(result);
                            saveUpdateTime();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return resultCode;
    }

    private static boolean isRecentlyUpdated() {
        long updatetime = PrefsUtils.getLong(updateTimeKey(), 0);
        long now = System.currentTimeMillis();
        long delta = now - updatetime;

        // DAY_IN_MILLIS is 86,400,000. Saved 23 hours ago gives 82,800,000, which is true, so no
        // refresh runs; never saved gives the default 0 and a delta equal to the current epoch
        // time, which is false.
        return delta < DateUtils.DAY_IN_MILLIS;
    }

    private static void saveUpdateTime() {
        long now = System.currentTimeMillis();
        PrefsUtils.setLong(updateTimeKey(), now);
    }

    private static String updateTimeKey() {
        return "wm_category_list_update_last_time";
    }

    private static void saveCacheJson(String json) {
        PrefsUtils.setString(cacheKey(), json);
    }

    private static String readCacheJson() {
        return PrefsUtils.getString(cacheKey(), "");
    }

    private static String cacheKey() {
        return "wm_category_list";
    }

    public WmCategory getCategoryById(String categoryId) {
        // Returns null for an empty or unknown id.
        return !TextUtils.isEmpty(categoryId) && categoryById.containsKey(categoryId) ? categoryById.get(categoryId) : null;
    }
}
