// Stand-in for the Umeng Analytics SDK's MobclickAgent. There is no analytics backend: events and
// page sessions are only logged when debug mode is on.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static boolean debug;

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void openActivityDurationTrack(boolean open) {
    }

    public static void onResume(Context context) {
        log("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        log("onPause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        log("onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        log("onEvent " + eventId + " " + map);
    }

    private static void log(String msg) {
        if (debug) {
            Log.d("MobclickAgent", msg);
        }
    }
}
