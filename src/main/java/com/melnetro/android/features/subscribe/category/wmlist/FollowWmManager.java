/*
 * Sends signed follow/unfollow and follow-state requests for a single item id. followAsync runs a
 * FollowTask on a cached thread pool. The task calls queryFollowState and posts the integer result
 * through FollowResultDispatcher to the UI thread. Result codes are 1 for success, -2 for offline,
 * -3 for a server-handled failure and -1 for everything else; isFollowSuccess and
 * getErrorMessageRes turn these codes into UI decisions.
 */
package com.melnetro.android.features.subscribe.category.wmlist;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowWmManager {
    /**
     * A cached pool starts a new thread whenever none is idle, so simultaneous clicks each get
     * their own thread.
     */
    private static ExecutorService threadPool = Executors.newCachedThreadPool();
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    public static void followAsync(WmInfo wmInfo, int followType, FollowResultCallback callback) {
        threadPool.execute(new FollowTask(wmInfo, followType, callback));
    }

    public static boolean isFollowSuccess(int result) {
        // 成功
        return 1 == result;
    }

    public static boolean isErrorCode(int resId) {
        // 有错误提示
        return resId != 0;
    }

    /**
     * -2 maps to the offline message and -3 to 0, which isErrorCode treats as "no toast". Any
     * other code, such as -1, maps to the generic error.
     */
    public static int getErrorMessageRes(int result) {
        if (-2 == result) {
            return R.string.wm_offline;
        } else if (-3 == result) {
            return 0;
        }

        // 其他错误
        return R.string.common_error;
    }


    /**
     * Starts at -1 and only changes on a parsed response. Example: data {"abc":3} with wmId "abc"
     * gives 1, and {"abc":5} gives -2. A missing key reads as 0 through optInt and leaves -1; an
     * empty id, null signed params, a null response or bad JSON also leave -1.
     */
    private static int queryFollowState(String wmId, int followType) {
        int queryResult = -1;
        // query by wm id
        if (!TextUtils.isEmpty(wmId)) {
            String url = ApiUrls.getChangeFollowUrl();
            JSONArray idArray = new JSONArray();
            idArray.put(wmId);

            HashMap<String, String> params = new HashMap<>();
            params.put("wmIdList", idArray.toString());
            params.put("followType", String.valueOf(followType));
            params.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));
            // The parameters are replaced by the signed set; a null result skips the request
            // entirely.
            params = HttpRequestUtils.getRequestParams(params, SignKeys.getSignKey(10));

            if (params != null) {
                StringResponseInfo info = StringLoader.loadPostInfo(url, params);
                if (info != null) {
                    if (info.isSuccess()) {
                        String data = info.getData();
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                int result = jsonObject.optInt(wmId);
                                if (result == 1 || result == 3 || result == 4) {
                                    queryResult = 1;
                                } else if (result == 5) {
                                    queryResult = -2;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (info.isDealt2()) {
                        queryResult = -3;
                    }
                }
            }
        }

        return queryResult;
    }

    /**
     * Blocking instance method that builds a WmInfo from the state endpoint. Example:
     * {"abc":{"followState":2}} gives followed true, and a missing followState gives false. It
     * returns null on an empty id, failed request, bad JSON or no entry for the id.
     */
    public WmInfo fetchFollowState(String wmId) {
        WmInfo wmInfo = null;

        // query by wm id
        if (!TextUtils.isEmpty(wmId)) {
            String url = ApiUrls.getFollowStateUrl();
            JSONArray idArray = new JSONArray();
            idArray.put(wmId);

            HashMap<String, String> params = new HashMap<>();
            params.put("wmIdList", idArray.toString());
            params.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));
            params = HttpRequestUtils.getRequestParams(params, SignKeys.getSignKey(10));

            if (params != null) {
                StringResponseInfo info = StringLoader.loadPostInfo(url, params);
                if (info != null && info.isSuccess()) {
                    String data = info.getData();

                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            JSONObject wmIdObject = jsonObject.optJSONObject(wmId);
                            if (wmIdObject != null) {
                                wmInfo = new WmInfo();
                                wmInfo.setWmId(wmId);
                                wmInfo.setFollowed(wmIdObject.optInt("followState", 0) != 0); // 非 0 表示已关注
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return wmInfo;
    }

    /**
     * Runs the network call on a pool thread and posts the result to the UI thread, so callbacks
     * never run on the worker.
     */
    static class FollowTask implements Runnable {
        WmInfo wmInfo;
        private int followType;
        FollowResultCallback callback;

        public FollowTask(WmInfo category, int followType, FollowResultCallback callback) {
            wmInfo = category;
            this.followType = followType;
            this.callback = callback;
        }

        @Override
        public void run() {
            final String wmId = wmInfo.getWmId();
            if (DEBUG) Logger.debug("FollowWmManager", "follow task===" + wmId + "   " + wmInfo.getWmName());


            final int result = queryFollowState(wmId, followType);
            CommonUtils.runOnUiThread(new FollowResultDispatcher(this, result));
        }
    }

    public interface FollowResultCallback {
        void onFollowResult(WmInfo wmInfo, int result);
    }
}
