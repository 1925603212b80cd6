/*
 * Sends named events, with or without a parameter map, to MobclickAgent using the application
 * context read when the class loads. A call is skipped when the action id is empty; the map
 * version is also skipped when the map is null or empty. Both sends and skips are logged only in
 * debug builds.
 */
package com.melnetro.android.core.stats.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengRecordApi {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Read once at class load, so the context available on first use is the one kept for every
     * event.
     */
    private static Context appContext = MelneTroApplication.getAppContext();

    private static boolean isEnabled() {
        return true;
    }

    public static void recordEvent(String actionId) {
        if (isEnabled() && !TextUtils.isEmpty(actionId)) {
            MobclickAgent.onEvent(appContext, actionId);
            if (DEBUG) {
                Logger.debug("UmengRecordApi", "umeng record succ. actionId: " +
                        actionId);
            }
        } else {
            if (DEBUG) {
                Logger.error("UmengRecordApi", "record fail! actionId:" + actionId);
            }
        }
    }


    /**
     * An event whose map is empty is not sent at all, rather than sent without parameters;
     * recordEvent covers that case.
     */
    public static void recordEventWithParams(String actionId, Map<String, String> mapParams) {
        if (isEnabled() && !TextUtils.isEmpty(actionId) && mapParams != null && !mapParams.isEmpty()) {
            MobclickAgent.onEvent(appContext, actionId, mapParams);
            if (DEBUG) {
                Logger.debug("UmengRecordApi", "umeng record succ. actionId: " + actionId + ". paramMap:" + mapParams.toString());
            }
        } else {
            if (DEBUG) {
                Logger.error("UmengRecordApi",
                        "record fail! actionId is: " + actionId + " paramMapsize: " + (mapParams == null ? "null" : mapParams.size()));
            }
        }
    }
}
