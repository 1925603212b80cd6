/*
 * Wraps MobclickAgent setup and the resume and pause calls behind a static initialized flag.
 * onResume and onPause run init on first use. init sets debug mode and the normal scenario type,
 * and turns off automatic activity duration tracking.
 */
package com.melnetro.android.core.stats.umeng;

import android.content.Context;

import com.melnetro.android.DebugSwitch;
import com.umeng.analytics.MobclickAgent;

public final class UmengAnalytics {
    private static final boolean debugMode = DebugSwitch.DEBUG;

    private static boolean initialized = false;

    /**
     * init sets the flag at its end, so once an init call completes this returns true; calling
     * init directly again repeats the setup.
     */
    private static boolean ensureInitialized(Context context) {
        if (!initialized) {
            init(context);
        }
        return initialized;
    }

    public static void init(Context context) {
        // Setup uses the application context, but onResume and onPause pass the caller's own
        // context.
        final Context ctx = context.getApplicationContext();
        MobclickAgent.setDebugMode(debugMode);
        MobclickAgent.setScenarioType(ctx, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(false);
        initialized = true;
    }

    public static void onResume(Context context) {
        if (ensureInitialized(context)) {
            MobclickAgent.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (ensureInitialized(context)) {
            MobclickAgent.onPause(context);
        }
    }
}
