/*
 * Hangs app-wide work on activity lifecycle events on top of ForegroundLifecycleCallbacks: push
 * startup on create, Umeng session tracking on resume and pause, brightness on resume, keyboard
 * hiding on pause and Alipay cleanup on destroy. When the app as a whole moves between foreground
 * and background, onForegroundChanged2 either installs a pending update APK or starts a silent
 * download, logs a click event, and only then hands on to the parent.
 */
package com.melnetro.android.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.bravadex.android.push.PushManager;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.core.pay.alipay.AlipayUtils;
import com.melnetro.android.core.stats.umeng.UmengAnalytics;
import com.melnetro.android.features.update.UpdateManager;
import com.melnetro.android.utils.CommonUtils;

class AppLifecycleCallbacks extends ForegroundLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each per-activity override calls super first, so the parent's foreground bookkeeping is
        // updated before this class's work runs.
        super.onActivityCreated(activity, savedInstanceState);

        PushManager.startApp(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);

        UmengAnalytics.onResume(activity);

        ReaderBrightnessManager.applyBrightnessTo(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);

        UmengAnalytics.onPause(activity);

        // 隐藏输入法
        applyWindowDecor(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);

        AlipayUtils.resolveMemoryLeak(activity);
    }

    @Override
    protected void onForegroundChanged2(boolean foreground) {
        if(foreground) {
            // Entering the foreground installs any update already downloaded; the same event id is
            // logged in both branches, and only the second argument tells them apart.
            UpdateManager.getInstance().installPendingApk();
            Statistics.trackClick("376", "1001");
        } else {
            UpdateManager.getInstance().startSilentDownload();
            Statistics.trackClick("376", "1002");
        }
        // The parent is notified after the update and tracking work, the reverse of the
        // per-activity overrides.
        super.onForegroundChanged2(foreground);
    }

    private void applyWindowDecor(Activity activity) {
        // Finishing activities are skipped; the decor view is the anchor passed to hide the soft
        // keyboard.
        if(activity == null || activity.isFinishing()) return;

        Window window = activity.getWindow();
        if(window != null) {
            View view = window.getDecorView();
            CommonUtils.hideSoftInput(activity, view);
        }
    }
}
