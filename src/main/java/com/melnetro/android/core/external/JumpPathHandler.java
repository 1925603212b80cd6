/*
 * Sends a params string that arrives from outside the app down one of three paths, chosen from the
 * activity stack that BaseActivity keeps. With no activities running, the string is parked through
 * ExternalJumpHelper and SplashActivity is launched. With the introduction screen on top, the
 * string is parked and the introduction is skipped. Otherwise the string is parsed as JSON and
 * passed straight to RouteJumpHelper.
 */
package com.melnetro.android.core.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.activity.SplashActivity;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.app.BaseActivity;
import com.melnetro.android.features.introduction.IntroductionBaseActivity;
import com.melnetro.android.utils.Logger;

import org.json.JSONObject;

/**
 * 描述：用于处理外部唤起的路由事件
 */
public class JumpPathHandler {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    public static void dispatchJump(Context context, String params) {

        if (DEBUG) Logger.error("JumpPathHandler", "dispatchJump: start======");

        // An empty or null string skips the stack check and opens the splash with no route.
        if (TextUtils.isEmpty(params)) {
            openSplashWithoutParams(context);
        } else {

            Activity[] activityStack = BaseActivity.getActivityStack();
            int size = activityStack.length;

            Activity activity = null;

            if (size > 0) {
                // The last array entry is treated as the foreground activity.
                activity = activityStack[size - 1];
            }

            boolean isInIntroduction = activity != null && (activity instanceof IntroductionBaseActivity);
            // isInIntroduction already implies a non-empty stack, so this is true whenever any
            // activity exists.
            boolean isAppRunning = isInIntroduction || BaseActivity.getActivityStack().length > 0;

            if (isInIntroduction) {
                skipIntroduction(params, (IntroductionBaseActivity) activity);
            } else if (isAppRunning) {
                jumpDirectly(context, params);
            } else {
                launchSplash(context, params);
            }

            if (DEBUG) Logger.error("JumpPathHandler", "dispatchJump: end======");
        }

    }

    public static boolean isAppRunning() {
        return BaseActivity.getActivityStack().length > 0;
    }

    private static void skipIntroduction(String params, IntroductionBaseActivity activity) {

        if (DEBUG) Logger.info("JumpPathHandler", "       引导页面: 直接跳过");

        // Saved before skipToMain so the data is already cached when that call runs.
        ExternalJumpHelper.saveExternalData(params);
        activity.skipToMain();
    }

    private static void launchSplash(Context context, String params) {

        if (DEBUG) Logger.info("JumpPathHandler", "       应用未开启: 正常启动");

        ExternalJumpHelper.saveExternalData(params);
        Intent intent = new Intent(context, SplashActivity.class);
        ExternalJumpHelper.markJumpFromExternal(intent);
        // Action MAIN with category LAUNCHER gives the Intent the same shape as a launcher start,
        // and the extra set just above marks it as an external start.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        ActivityUtils.startActivityFromContext(context, intent);
        ActivityUtils.noAnimation();
    }

    private static void jumpDirectly(Context context, String params) {

        if (DEBUG) Logger.info("JumpPathHandler", "       应用已启动: 直接跳转");

        try {
            // Passes no LoginChecker, so a login route is never intercepted here. A false result
            // for an unknown page is ignored, and parse errors are only printed.
            RouteJumpHelper.dispatchRoute(context, new JSONObject(params), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openSplashWithoutParams(Context context) {
        if (DEBUG) Logger.info("JumpPathHandler", "       没有params: 打开splash");
        launchSplash(context, "");
    }
}
