/*
 * Application base that sets process-wide statics when onCreate runs. They are the application
 * context, which is also given to NativeContext, the instance itself, and whether this process is
 * the app's main process. It offers a handler bound to the main looper, created on first use. A
 * helper runs a task inline on the main thread or posts it from any other thread. The current
 * activity is only stored and returned; callers must set it.
 */
package com.melnetro.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bravadex.android.multidex.MultiDexApplication;
import com.melnetro.android.DebugSwitch;
import com.melnetro.android.utils.AppServiceManager.Service;

import java.util.Collections;
import java.util.List;

public class BaseApplication extends MultiDexApplication {

    private static Context appContext = null;
    private static Handler mainHandler;
    private static BaseApplication instance;
    private static boolean mainProcess = true;
    private Activity currentActivity = null;

    @Override
    public void onCreate() {
        super.onCreate();
        setAppContext(getApplicationContext());
        instance = this;
        // Must follow setAppContext, because the process check reads the context through
        // getAppContext, which throws while it is unset.
        mainProcess = checkMainProcess();
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public static Context getAppContext() {
        // Throws instead of returning null when called before onCreate has set the context.
        if (appContext == null) {
            throw new IllegalStateException("Your application must be extends BaseApplication class, do you forget it?");
        }
        return appContext;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Handler getMainHandler() {
        // Built on first use from any thread; it always targets the main looper, whichever thread
        // creates it.
        if (mainHandler == null) {
            synchronized (BaseApplication.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static void runOnUiThread(Runnable action) {
        // On the main thread the action finishes before this returns; from any other thread it is
        // queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            getMainHandler().post(action);
        }
    }

    private static void setAppContext(Context appContext) {
        BaseApplication.appContext = appContext;
        NativeContext.setAppContext(appContext);
    }

    public static boolean isMainProcess() {
        return mainProcess;
    }

    private boolean checkMainProcess() {
        String processName = getCurrentProcessName(getAppContext());
        if (DebugSwitch.DEBUG) {
            Log.d("BaseApplication", "BaseApplication.onCreate(), process name = " + processName);
        }
        boolean mainProcess;
        // A process whose name cannot be found counts as main. Otherwise only a name equal to the
        // application's default processName does, so a process declared with a suffix such as
        // ":push" is not main.
        if (processName == null || TextUtils.equals(processName, getApplicationInfo().processName)) {
            mainProcess = true;
            if (DebugSwitch.DEBUG) {
                Log.d("BaseApplication", "BaseApplication.onCreate(), process { " + processName + " } is main process");
            }
        } else {
            mainProcess = false;
            if (DebugSwitch.DEBUG) {
                Log.d("BaseApplication", "BaseApplication.onCreate(), process { " + processName + " } is NOT main process");
            }
        }
        return mainProcess;
    }

    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // The system may return null here, and that case is treated the same as no match.
        if (appProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : appProcesses) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }

        return null;
    }

    /**
     * 默认返回空的 List
     */
    public List<Service<?>> getTaskListeners() {
        // Returns a shared immutable empty list, so callers must not add to it.
        return Collections.emptyList();
    }
}
