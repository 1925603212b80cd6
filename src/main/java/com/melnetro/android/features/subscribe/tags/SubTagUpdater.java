/*
 * Coordinates two network jobs for subscription tags: fetching the full tag list into SubTagCache
 * and posting the user's chosen tag ids. Each job has its own AtomicBoolean, updating or
 * uploading, which is set here before the task starts and cleared by the task in finally, so a
 * request arriving while one is running is dropped. Tasks run either inline on the caller's thread
 * or on a new thread named SubTagRequest. Upload outcomes reach the OnResultListener on the UI
 * thread through notifyResult, while fetch outcomes are recorded only in the cache and the saved
 * update time.
 */
package com.melnetro.android.features.subscribe.tags;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.PrefsUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubTagUpdater {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    final AtomicBoolean uploading = new AtomicBoolean();
    final AtomicBoolean updating = new AtomicBoolean();
    private SubTagCache cache;
    /**
     * Package-private so CallbackTask can read it when the posted result runs.
     */
    OnResultListener callback;

    public SubTagUpdater() {
        cache = new SubTagCache();
    }


    public void setCallback(OnResultListener callback) {
        this.callback = callback;
    }

    public boolean hasCallback() {
        return callback != null;
    }

    public void requestUpdate(boolean sync) {
        // Skips the fetch while the last successful one is recent; the stored tags version is sent
        // as updateTime.
        if (!isUpdateDue()) {
            fetchUpdate(cache.getTagsVersion(), sync);
        }
    }

    public void uploadTags(HashSet checkedTags, boolean sync) {
        // A null or empty selection reports 0 to the listener without any request.
        if (checkedTags == null || checkedTags.isEmpty()) {
            notifyResult(0);
            return;
        }
        JSONArray tagIds = new JSONArray();
        Iterator iterator = checkedTags.iterator();
        while (iterator != null && iterator.hasNext()) {
            // Each element is cast to String, so a set holding other types throws
            // ClassCastException here.
            tagIds.put((String) iterator.next());
        }
        String tags = tagIds.toString();
        if (!TextUtils.isEmpty(tags)) {
            uploadTagsJson(tags, sync);
        } else {
            notifyResult(0);
        }
    }

    private void uploadTagsJson(String json, boolean sync) {
        boolean busying = uploading.get();
        boolean noNet = !NetworkUtils.isNetworkAvailable();
        String uid = AccountUtils.getUserId();
        boolean invalidParams = TextUtils.isEmpty(uid);
        // Busy, offline and signed-out cases all report 0 at once instead of waiting or queuing.
        if (busying || noNet || invalidParams) {
            notifyResult(0);
        } else {
            SubTagUploadTask task = new SubTagUploadTask(this, json);
            // Set before the task starts; SubTagUploadTask clears it in finally.
            uploading.set(true);
            if (sync) {
                // In sync mode the network call runs on the caller's thread, which blocks until
                // the request finishes.
                task.run();
            } else {
                CommonUtils.newNamedThread(task, "SubTagRequest").start();
            }
        }
    }

    private void fetchUpdate(String version, boolean sync) {
        boolean busying = updating.get();
        boolean noNet = !NetworkUtils.isNetworkAvailable();
        // Unlike uploads, a skipped fetch notifies no listener.
        if (busying || noNet) {
            return;
        }
        SubTagUpdateTask manager = new SubTagUpdateTask(this, version);
        updating.set(true);
        if (sync) {
            manager.run();
        } else {
            CommonUtils.newNamedThread(manager, "SubTagRequest").start();
        }
    }

    /**
     * Returns the tag ids from the server's tagList, an empty set when that field is absent, or
     * null when signing, the request or JSON parsing fails.
     */
    public HashSet<String> fetchServerTags() {
        String url = ApiUrls.getBoundTagListUrl();
        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));
        HashMap<String, String> signParams = HttpRequestUtils.getRequestParams(params, SignKeys.getSignKey(10));
        // A null signing result aborts before any network call.
        if (signParams == null) {
            return null;
        }
        StringResponseInfo info = StringLoader.loadPostInfo(url, signParams);
        if (info != null && info.isSuccess() && !TextUtils.isEmpty(info.getData())) {
            try {
                HashSet<String> tags = new HashSet<>();
                String json = info.getData();
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.optJSONArray("tagList");
                if (jsonArray != null) {
                    for (int i = 0, count = jsonArray.length(); i < count; i++) {
                        String tag = jsonArray.optString(i);
                        tags.add(tag);
                    }
                }
                return tags;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // Returns 1 on success, -1 when the server rejects the request via isDealt2, 0 otherwise
    final int postTags(String tags) {
        String url = ApiUrls.getBindTagUrl();
        HashMap<String, String> params = new HashMap<>();
        params.put("tagList", tags);
        params.put("bindType", "1");
        params.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));
        HashMap<String, String> signParams = HttpRequestUtils.getRequestParams(params, SignKeys.getSignKey(10));
        if (signParams == null) {
            return 0;
        }
        StringResponseInfo responseInfo = StringLoader.loadPostInfo(url, signParams);
        if (responseInfo == null) {
            return 0;
        }
        if (responseInfo.isSuccess()) {
            return 1;
        } else if (responseInfo.isDealt2()) {
            return -1;
        }
        return 0;
    }

    /**
     * Sends the local version, or 0 when none is stored, and caches the whole response body only
     * when it carries a non-empty updateTime and a non-empty tagList; that updateTime becomes the
     * new local version.
     */
    final boolean fetchTagsUpdate(String localUpdateTime) {
        boolean success = false;
        String url = ApiUrls.getTagListUrl();
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(localUpdateTime)) {
            localUpdateTime = "0";
        }
        params.put("updateTime", localUpdateTime);
        params.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));
        HashMap<String, String> signParams = HttpRequestUtils.getRequestParams(params, SignKeys.getSignKey(10));
        if (signParams == null) {
            return false;
        }
        StringResponseInfo responseInfo = StringLoader.loadPostInfo(url, signParams);
        if (responseInfo == null || !responseInfo.isSuccess()) {
            return false;
        }
        String json = responseInfo.getData();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String updateTime = jsonObject.optString("updateTime");
                JSONArray jsonArray = jsonObject.optJSONArray("tagList");
                // An empty tagList counts as failure, so the cached list and version stay
                // unchanged and no update time is saved.
                if (!TextUtils.isEmpty(updateTime) && jsonArray != null && jsonArray.length() != 0) {
                    // The full response object is stored, and TagListLoader.parseTags later reads
                    // its tagList from it.
                    cache.saveTags(json);
                    cache.setTagsVersion(updateTime);
                    success = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    final void notifyResult(int result) {
        if (callback != null) {
            // Posts to the UI thread; with no listener set the result is discarded.
            CommonUtils.runOnUiThread(new CallbackTask(this, result));
        }
    }

    // True while the last successful update is less than a day old
    public static boolean isUpdateDue() {
        long timestamp = PrefsUtils.getLong(getUpdateTimeKey(), 0L);
        // For example, a time saved 23 hours ago gives 82,800,000 ms, under 86,400,000, so this
        // returns true and requestUpdate skips the fetch; a saved 0 makes the difference the whole
        // current epoch time, so it returns false.
        return System.currentTimeMillis() - timestamp < 24 * 60 * 60 * 1000;
    }

    static void saveUpdateTime() {
        // Called only after a successful fetch, so a failure keeps the old time and the next
        // requestUpdate can try again.
        long current = System.currentTimeMillis();
        PrefsUtils.setLong(getUpdateTimeKey(), current);
    }

    private static String getUpdateTimeKey() {
        return "tag_update_last_time";
    }

    public interface OnResultListener {
        void onResult(int result);
    }
}
