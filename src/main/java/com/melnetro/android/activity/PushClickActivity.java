/*
 * Receives notification clicks and turns their payload into an in-app jump. Two entries feed it:
 * an intent carrying _jumpFrom and _jumpData, as built by startWithData and read in onCreate, and
 * the superclass's onClickMiPush callback, which tags the source as push_mi. Both post a
 * PushClickRunnable with the data and source to the main handler. dispatchJumpPage opens the
 * splash screen for an empty or version-mismatched payload, otherwise dispatches the parsed data,
 * and tracks a click statistic for any non-empty payload.
 */
package com.melnetro.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravadex.android.push.MiPushClickActivity;
import com.bravadex.android.push.PushManager;
import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.core.external.JumpPathHandler;
import com.melnetro.android.core.external.push.PushConfig;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.PackageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击推送通知栏消息拉起的应用界面
 */

public class PushClickActivity extends MiPushClickActivity {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Tags the source as push so onCreate will post a jump. The slide-in animation is applied
     * right after the start.
     */
    public static void startWithData(Context context, String data) {
        Intent intent = new Intent(context, PushClickActivity.class);
        intent.putExtra("_jumpFrom", "push");
        intent.putExtra("_jumpData", data);
        ActivityUtils.startActivityFromContext(context, intent);
        ActivityUtils.slideInRightAnimation();

        if (DEBUG) {
            PushManager.logProcessInfo(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String jumpData = getIntent().getStringExtra("_jumpData");
        String jumpFrom = getIntent().getStringExtra("_jumpFrom");
        // Without a _jumpFrom extra nothing is posted, so an intent carrying only data leads to no
        // jump here.
        if (!TextUtils.isEmpty(jumpFrom)) {
            if (DEBUG)
                Logger.error("PushClickActivity", "点击友盟通道通知栏消息");
            postJump(jumpData, jumpFrom);
        }
    }

    private void postJump(final String jumpData, final String jumpFrom) {
        // Posting instead of calling directly defers the jump until after onCreate or the click
        // callback returns.
        MelneTroApplication.getMainHandler().post(new PushClickRunnable(this, jumpData, jumpFrom));
    }

    @Override
    protected void onClickMiPush(String customData) {
        if (DEBUG)
            Logger.error("PushClickActivity", "点击小米通道通知栏消息");
        postJump(customData, "push_mi");
    }

    final void dispatchJumpPage(String data, String from) {
        if (DEBUG) {
            Logger.info("PushClickActivity", "dispatchJumpPage: start======");
            Logger.info("PushClickActivity", "       from: " + from);
            Logger.info("PushClickActivity", "       customData: " + data);
        }

        // Null or empty data falls back to the splash screen with no parameters, and no statistic
        // is recorded.
        if (TextUtils.isEmpty(data)) {
            JumpPathHandler.openSplashWithoutParams(this);
        } else {
            PushConfig pushConfig = new PushConfig(data);
            String realData = pushConfig.getData();
            // Read before dispatching so the statistic reports whether the app was already running
            // when the notification was clicked.
            boolean hasRun = JumpPathHandler.isAppRunning();

            boolean hasMatchedVersion = pushConfig.isVersionMatched();
            if (DEBUG) {
                Logger.info("PushClickActivity", "       版本信息: " + PackageUtils.getVersionName() + ", minVer: " +
                        pushConfig.getMinVersion() + ",maxVer: " + pushConfig.getMaxVersion());
            }
            // A payload outside its version range still opens the app, through the splash screen,
            // instead of jumping to its target.
            if (!hasMatchedVersion) {
                if (DEBUG)
                    Logger.error("PushClickActivity", "       版本不匹配: 默认跳转方式");
                JumpPathHandler.openSplashWithoutParams(this);
            } else {
                JumpPathHandler.dispatchJump(this, realData);
            }

            if (DEBUG)
                Logger.error("PushClickActivity", "dispatchJumpPage: end======");

            // Tracked for every non-empty payload, matched or not, with string values such as
            // from=push_mi and opened=false.
            Map<String, String> params = new HashMap<>();
            params.put("from", from);
            params.put("opened", String.valueOf(hasRun));
            Statistics.trackClickWithParams("387", "1010", params);
        }
    }
}
