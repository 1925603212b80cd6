/*
 * Startup entry that decides the first screen: the main screen, the introduction guide, or a
 * splash layout held for at least two seconds. It preloads start data through a task chain:
 * bookmark loading on a worker thread, then SplashStartDataTask on the UI thread. Only the splash
 * path passes a SplashFinishHandler callback, which waits out the remaining time before
 * SplashGoToMainRunnable calls gotoMainUI. The static sShowSplash flag means the splash shows at
 * most once per process. Each launch past the task-root check also reports network statistics.
 */
package com.melnetro.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.ActionBarActivity;
import com.melnetro.android.app.ActionBarInterface;
import com.melnetro.android.app.ReaderBrightnessManager;
import com.melnetro.android.app.VersionPreferences;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.service.AccountService;
import com.melnetro.android.core.external.ExternalJumpHelper;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.features.introduction.IntroductionLauncher;
import com.melnetro.android.task.Task;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;

public class SplashActivity extends ActionBarActivity {

    final static boolean DEBUG = DebugSwitch.DEBUG;
    private final static String TAG = "SplashActivity";

    /**
     *  首次进入app 显示SplashView
     *  其他情况直接进入主界面
     */
    private static boolean sShowSplash = true;

    /**
     * Target codes returned by the show and goto methods and dispatched in navigateByTarget; they
     * only need to be distinct.
     */
    private final static int IP_SHOW_SPLASH_LAYOUT = 1;
    private final static int IP_GOTO_MAIN = 2;
    private final static int IP_GOTO_GUIDE = 0;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarMode(ActionBarInterface.ActionBarMode.NONE);
        setContentViewFullScreen(true);
        setSlideEnabled(false);
        super.onCreate(savedInstanceState);
        // When this activity is not its task's root and the intent is neither an external jump nor
        // ACTION_VIEW, it finishes without initialising, routing or reporting.
        if (!isTaskRoot() && !isUserIntent()) {
            finish();
        } else {
            initAccount();
            // decideSplashTarget already performs the first navigation. The returned code only
            // decides how the preload runs afterwards.
            int firstPage = decideSplashTarget();
            navigateByTarget(firstPage);
            reportNetworkStat();
        }
    }

    /**
     * Returns true when the intent is an external jump or has action ACTION_VIEW. A null intent
     * counts as false.
     */
    private boolean isUserIntent() {
        // 判断启动方式：from 外部操作
        boolean isUserIntent = false;
        Intent intent = getIntent();
        if (intent != null) {
            boolean isJumpFromExternal = ExternalJumpHelper.isJumpFromExternal(intent);
            boolean isActionView = TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW);
            if (DEBUG) {
                Logger.info(TAG, "isUserIntent() fromExternal: " + isJumpFromExternal + ", isActionView= " + isActionView);
            }
            if (isJumpFromExternal || isActionView) {
                isUserIntent = true;
            }
        }
        return isUserIntent;
    }

    /**
     * Checks run in a fixed priority. An external jump goes to main even before an unseen
     * introduction, then comes the guide, then the splash on the first pass in this process, else
     * main.
     */
    private int decideSplashTarget() {
        boolean shouldGuide = !VersionPreferences.getInstance().isAppIntroductionShown();
        int insertPosition;
        if (ExternalJumpHelper.isJumpFromExternal(getIntent())) {
            insertPosition = gotoMainUI();
        } else if (shouldGuide) {
            insertPosition = gotoGuideUI();
        } else if (sShowSplash) {
            insertPosition = showSplashLayout();
        } else {
            insertPosition = gotoMainUI();
        }
        return insertPosition;
    }

    /**
     * 根据启动目标预加载数据，显示启动页时加载完成后再进入主界面
     *
     * @param position 启动目标
     */
    private void navigateByTarget(int position) {
        // Main and guide have already been started and this activity finished, so only the preload
        // runs for them, with no callback.
        if (position == IP_GOTO_MAIN) {
            preloadStartData(null);
        } else if (position == IP_GOTO_GUIDE) {
            preloadStartData(null);
        } else if (position == IP_SHOW_SPLASH_LAYOUT) {
            Runnable task = new SplashGoToMainRunnable(this);
            // The start time is taken before preloading begins, so loading time counts toward the
            // two-second minimum.
            long countDownStartTime = System.currentTimeMillis();
            FinishCallback callback = new SplashFinishHandler(this, countDownStartTime, task);
            preloadStartData(callback);
        }
    }

    /**
     * Every launch that reaches here records 1000, then exactly one more code. That is 1004 for
     * mobile and 2g to 4g, 1003 for wifi, and 1005 for anything else.
     */
    private void reportNetworkStat() {
        // 启动后统计网络状态信息
        Statistics.trackClick("376", "1000");
        String type = NetworkUtils.getNetworkType(this);
        switch (type) {
            case "mobile":
            case "2g":
            case "3g":
            case "4g":
                Statistics.trackClick("376", "1004");
                break;
            case "wifi":
                Statistics.trackClick("376", "1003");
                break;
            default:
                Statistics.trackClick("376", "1005");
                break;
        }
    }

    private int showSplashLayout() {
        setContentView(R.layout.view_splash);
        // sShowSplash is static, so clearing it makes later passes through this activity in the
        // same process skip the splash.
        sShowSplash = false;
        // 判断渠道logo是否需要展现并获取其逻辑
        int channelLogoResId = getResources().getIdentifier("preset_img_channel_logo", "drawable", getPackageName());
        if (DEBUG) {
            Logger.info(TAG, "SplashActivity#gotoSplash(), the channel logo drawable,  resId = " + channelLogoResId);
        }

        // getIdentifier returns 0 when no such drawable exists in the package. The channel logo is
        // therefore shown only in builds that include preset_img_channel_logo.
        if (channelLogoResId > 0) {
            ImageView img = (ImageView) findViewById(R.id.img_channel_logo);
            img.setImageResource(channelLogoResId);
            img.setVisibility(View.VISIBLE);
        }
        return IP_SHOW_SPLASH_LAYOUT;
    }

    /**
     * Also called from SplashGoToMainRunnable after the splash delay. It starts MainActivity as
     * launcher and finishes this activity.
     */
    final int gotoMainUI() {
        if (DEBUG) {
            Logger.debug(TAG, "SplashActivity goto user main UI.");
        }
        MainActivity.startAsLauncher(this);
        finish();
        return IP_GOTO_MAIN;
    }

    private int gotoGuideUI() {
        if (DEBUG) {
            Logger.debug(TAG, "SplashActivity goto user guide UI.");
        }
        IntroductionLauncher.start(this);
        finish();
        // With the flag cleared, a later pass in this process that skips the guide goes straight
        // to main instead of the splash.
        sShowSplash = false;
        return IP_GOTO_GUIDE;
    }

    private void initAccount() {
        long s, e;

        // account module
        s = System.currentTimeMillis();
        AccountService am = AccountProvider.getAccountManager();
        // An account manager that is not activated is logged out, so startup continues from a
        // logged-out state.
        if (!am.isActivated()) {
            am.logout();
        }
        e = System.currentTimeMillis();
        if (DEBUG) {
            Logger.debug(TAG, TAG + ".syncInit()  activate account, time = " + (e - s)
                    + " ms");
        }

        // Reader brightness is reset on every launch that gets past the task-root check.
        ReaderBrightnessManager.reset();

    }

    /**
     * Adds bookmark loading on a worker thread, then SplashStartDataTask on the UI thread. It
     * passes s so the latter can log elapsed time, and the callback, which is null for main and
     * guide.
     */
    private void preloadStartData(final FinishCallback callback) {
        long s = System.currentTimeMillis();
        Task task = new SplashBookshelfLoadTask(this,
                Task.RunningStatus.WORK_THREAD);
        getTaskManager().addTask(task)
                .addTask(new SplashStartDataTask(this, Task.RunningStatus.UI_THREAD, s, callback))
                .execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the splash cannot be left with back while
            // the countdown or preload runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fired by SplashStartDataTask once the preload chain reaches its UI-thread step; only the
     * splash path supplies one.
     */
    interface FinishCallback {
        /**
         * 数据加载完毕
         */
        void onFinish();

    }

}
