/*
 * Common base for the app's activities. Each instance sits in a static activity list, ordered
 * oldest first, from its onCreate until its onDestroy. It tracks its resumed and destroyed state
 * and ignores back presses while not resumed. It can ask for a second back press within three
 * seconds before leaving. It also owns a lazily created task scheduler that is stopped on destroy.
 * Transition animations are set statically with setPendingTransitions, copied into the next
 * instance's onCreate and then cleared. So each call affects only one activity: the start pair is
 * applied once the window attaches and the finish pair when it finishes.
 */
package com.melnetro.android.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.bravadex.android.slide.SlideBackActivity;
import com.melnetro.android.DebugSwitch;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.lib.R;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.task.TaskScheduler;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;

import java.util.LinkedList;

public class BaseActivity extends SlideBackActivity {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Per-instance copies of the static values below; -1 means no override is pending.
     */
    private int enterAnim = -1, exitAnim = -1, pendingFinishEnterAnim = -1, pendingFinishExitAnim = -1;
    /**
     * Shared by all instances and consumed by the next onCreate.
     */
    private static int startEnterAnim = -1, startExitAnim = -1, finishEnterAnim = -1, finishExitAnim = -1;
    private boolean destroyed = false;
    private boolean resumed = false;
    private SystemBarTintManager tintManager;

    private KeyEventHandler keyEventHandler;
    /**
     * Time of the last warning press in milliseconds. Starting at 0 makes the first back press
     * always warn.
     */
    private long lastBackPressTime = 0;
    private boolean backPressExitEnabled = false;

    private TaskScheduler mTaskScheduler;

    /**
     * Ordered oldest first; the last element is the most recently created or re-pushed activity.
     */
    private static LinkedList<Activity> activityStack = new LinkedList<Activity>();

    Toast toast;

    private boolean changeBrightnessEnabled = true;

    private void readIntentExtras() {
        Intent intent = getIntent();

        if (intent != null) {
            // A missing extra or intent leaves brightness changes allowed.
            changeBrightnessEnabled = intent.getBooleanExtra("need_change_window_brightness",
                    true);
        }
    }

    public static void setPendingTransitions(int enterAnim, int exitAnim, int finishEnterAnim, int finishExitAnim) {
        BaseActivity.startEnterAnim = enterAnim;
        BaseActivity.startExitAnim = exitAnim;
        BaseActivity.finishEnterAnim = finishEnterAnim;
        BaseActivity.finishExitAnim = finishExitAnim;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        // Either value counts as set, and the pair is copied together, so an unset partner stays
        // -1.
        if (startEnterAnim != -1 || startExitAnim != -1) {
            enterAnim = startEnterAnim;
            exitAnim = startExitAnim;
        }
        if (finishEnterAnim != -1 || finishExitAnim != -1) {
            pendingFinishEnterAnim = finishEnterAnim;
            pendingFinishExitAnim = finishExitAnim;
        }
        // Cleared here so activities created later do not reuse these animations.
        setPendingTransitions(-1, -1, -1, -1);
        pushToStack(BaseActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        Statistics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        Statistics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        removeFromStack(BaseActivity.this);
        stopTasks();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied once and reset, so a second finish call does not apply the animation again.
        if (pendingFinishEnterAnim != -1 || pendingFinishExitAnim != -1) {
            overridePendingTransition(pendingFinishEnterAnim, pendingFinishExitAnim);
            pendingFinishEnterAnim = -1;
            pendingFinishExitAnim = -1;
        }
    }

    /**
     * 只有在 resumed 状态下才响应返回键
     */
    @Override
    public void onBackPressed() {
        // Also decides whether ActionBarBaseActivity's delayed back press does anything, since
        // that press runs through here.
        if (resumed) {
            super.onBackPressed();
        }
    }

    @Override
    public void setSlideEnabled(boolean mEnabled) {
        super.setSlideEnabled(mEnabled);
    }

    public void setBackPressExitEnabled(boolean backPressExitEnable) {
        this.backPressExitEnabled = backPressExitEnable;
    }

    public SystemBarTintManager getSystemBarTintManager() {
        if (tintManager == null) {
            // Created on first use and reused for every later call on this activity.
            tintManager = SystemBarTintManager.create(this);
        }
        return tintManager;
    }

    public void setWindowBackgroundColor(int color) {
        getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setScreenBrightness(float brightness) {
        if (!changeBrightnessEnabled) {
            return;
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Float.compare treats equal values, including two NaNs, as the same, so an unchanged
        // brightness does not rewrite the window attributes.
        if (Float.compare(lp.screenBrightness, brightness) != 0) {
            lp.screenBrightness = brightness;
            getWindow().setAttributes(lp);
        }
    }

    public void showMessage(String message) {
        CommonUtils.runOnUiThread(new ToastShower(this, message));
    }

    public boolean isDestroyedState() {
        return destroyed;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key handler, when present, can consume the key before any other handling.
        if (keyEventHandler != null) {
            if (keyEventHandler.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyEventHandler != null) {
            if (keyEventHandler.onKeyUp(keyCode, event)) {
                return true;
            }
        }

        // 再按一次返回键退出：3 秒内第一次按下时只做提示
        if (backPressExitEnabled && keyCode == KeyEvent.KEYCODE_BACK) {
            final long currentTime = System.currentTimeMillis();
            // Example: with last at 0, a press at 10000 warns and records 10000. A press at 12000
            // is only 2000 ms later, so it falls through to super.onKeyUp without updating the
            // time. A press at 14000 is 4000 ms later and would warn again.
            if (currentTime - lastBackPressTime > 3000) {
                lastBackPressTime = currentTime;
                showMessage(getString(R.string.app_exit));
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    public void postToUi(Runnable action) {
        BaseApplication.getMainHandler().post(action);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied once per instance, when the window first attaches, then cleared.
        if (enterAnim != -1 || exitAnim != -1) {
            overridePendingTransition(enterAnim, exitAnim);
            enterAnim = -1;
            exitAnim = -1;
        }
    }

    public static synchronized void removeFromStack(Activity act) {
        activityStack.remove(act);
        logActivityStack();
    }

    public static synchronized void pushToStack(Activity act) {
        // Removing first moves an existing entry to the top instead of adding it twice.
        activityStack.remove(act);
        activityStack.add(act);
        logActivityStack();
    }

    /**
     * Scans from the top for act and returns the entry just below it. Returns null when act is
     * absent or is the oldest entry.
     */
    public static Activity getPreviousActivity(Activity act) {
        Activity previousAct = null;
        LinkedList<Activity> activityStack = BaseActivity.activityStack;

        for (int index = activityStack.size() - 1; index >= 0; index--) {
            Activity activity = activityStack.get(index);
            if (activity == act) {
                int previousIndex = index - 1;
                if (previousIndex >= 0) {
                    previousAct = activityStack.get(previousIndex);
                }
            }
        }
        return previousAct;
    }

    public static synchronized Activity[] getActivityStack() {
        Activity[] acts = new Activity[activityStack.size()];
        // Returns a new array filled under the lock, so callers can iterate it while the list
        // changes.
        return activityStack.toArray(acts);
    }

    private static void logActivityStack() {
        if (DEBUG) {
            int size = activityStack.size();
            if (size > 0) {
                Logger.debug("BaseActivity", "Activity stack begin ======== ");
                Logger.debug("BaseActivity", "    The activity stack: ");

                // Logs the top first, numbered by position counted from the bottom.
                for (int idx = size - 1; idx >= 0; idx--) {
                    Logger.info("BaseActivity", "    Activity" + (idx + 1)
                            + " = " + activityStack.get(idx).getClass().getSimpleName());
                }

                Logger.debug("BaseActivity", "Activity stack end ========== ");
            }
        }
    }

    public TaskManager getTaskManager() {
        // The default name is built from the simple class name.
        return getTaskManager("TaskManager_" + getClass().getSimpleName());
    }

    protected TaskManager getTaskManager(String name) {
        return getTaskManager(name, true);
    }

    public TaskManager getTaskManager(String name, boolean tag) {
        // Created on first request; stopTasks does nothing if no manager was ever asked for.
        if (mTaskScheduler == null) {
            mTaskScheduler = new TaskScheduler();
        }

        return mTaskScheduler.getTaskManager(name, tag);
    }

    public void stopTasks() {
        if (mTaskScheduler != null) {
            mTaskScheduler.stopTasks();
        }
    }
}
