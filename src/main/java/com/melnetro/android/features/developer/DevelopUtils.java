/*
 * Static helpers for developer tooling. They cover a debug mode that combines the build-time
 * DebugSwitch with the persisted DeveloperConfig switch, and a special URL that turns debug on and
 * opens the developer screen. They also copy the app's private data directory to external storage,
 * post a delayed toast when the API environment is not Online, and collect a memory snapshot as
 * JSON strings in a map. Debug state lives in two places, DebugSwitch.DEBUG and DeveloperConfig,
 * and setDebugMode writes both; the only state this class holds itself is debugEnabled.
 */
package com.melnetro.android.features.developer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.app.api.ApiHelper;
import com.melnetro.android.utils.AndroidVersion;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.StorageUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 开发者工具类
 */
public final class DevelopUtils {

    /**
     * Set only through setForceDebug; lets handleDebugUrl accept the debug URL even when
     * DebugSwitch.DEBUG is false.
     */
    private static boolean debugEnabled = false;

    public static void setForceDebug(boolean debug) {
        debugEnabled = debug;
    }

    public static boolean isDebugMode() {
        // True when either source says debug, so turning the persisted switch off has no effect
        // while DebugSwitch.DEBUG is still true.
        return DebugSwitch.DEBUG || DeveloperConfig.getInstance().isDebugSwitch();
    }

    // 设置开启/关闭 调试模式
    static void setDebugMode(boolean debug) {
        DebugSwitch.DEBUG = debug;
        // This only marks the config dirty; the switch survives a restart only after
        // DeveloperConfig.saveData runs.
        DeveloperConfig.getInstance().setDebug(debug);
    }

    public static boolean handleDebugUrl(Context context, CharSequence url) {

        boolean handle = false;

        // The URL is ignored unless debug was forced or is already on, so in other cases the
        // method returns false for it.
        if (debugEnabled || DebugSwitch.DEBUG) {
            // Content comparison of the whole string; any other URL, including null or one with
            // extra query text, leaves handle false.
            if (TextUtils.equals("setting://debug", url)) {
                setDebugMode(true);
                DevelopMainActivity.launch(context);
                handle = true;
            }
        }

        return handle;
    }

    /**
     * 备份app数据
     */
    public static boolean backupData(Context context) {

        boolean success = false;

        if (StorageUtils.isExternalStorageWritable()) {

            // The whole private data directory is the source, so databases, preferences and files
            // are all copied.
            String databaseDir = context.getApplicationInfo().dataDir;
            File source = new File(databaseDir);

            File dest = new File(StorageUtils.getExternalDir(context), "data");
            try {
                // Clearing the old backup first keeps files removed since the last backup from
                // lingering; if the copy then fails the destination may be empty or partial.
                FileUtils.deleteRecursively(dest);
                FileUtils.copyRecursively(source, dest);
                success = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    public static void checkOnlineEnv(Activity activity) {
        String env = ApiHelper.getInstance().getEnv();
        // A null environment also shows the toast, because the literal is the receiver of equals.
        if (!"Online".equals(env)) {
            // Posted to the main handler with a 500 ms delay, so the method returns before the
            // toast appears; the activity argument is not used.
            BaseApplication.getMainHandler().postDelayed(new NonOnlineEnvToast(), 500L);
        }
    }

    public static Map<String, String> collectMemoryInfo(Context context,
            Map<String, String> extras) {

        // When extras is non-null the entries go into that same map, which is also the return
        // value.
        Map<String, String> info = extras;

        try {

            if (info == null) {
                // LinkedHashMap keeps insertion order, so sys_memory_info comes before
                // app_memory_info.
                info = new LinkedHashMap<>();
            }

            Context appContext = null;
            if (context != null) {
                appContext = context.getApplicationContext();
            } else {
                // Falls back to the application-wide context when none is passed; if that is also
                // null the system section and memory classes are skipped.
                appContext = BaseApplication.getAppContext();
            }

            Debug.MemoryInfo dmi = new Debug.MemoryInfo();
            Debug.getMemoryInfo(dmi);

            ActivityManager activityManager = null;
            if (appContext != null) {
                JSONObject jo = new JSONObject();
                // MemoryInfo表示一段时候的内存状态，里面的值是一个快照。
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                activityManager = (ActivityManager) appContext
                        .getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.getMemoryInfo(mi);

                // 获得当前可用内存
                jo.put("availMem", mi.availMem); // 以Byte为单位
                // 当前系统是否处于低内存状态
                jo.put("lowMemory", mi.lowMemory);
                // 当系统剩余内存低于threshold时，则系统将自动杀掉一些后台进程
                jo.put("threshold", mi.threshold); // 以Byte为单位
                // 如果运行在Android API level 16 以上的话，则可以查看该MemoryInfo 对象的总内存
                if (AndroidVersion.isAtLeastJellyBean()) {
                    jo.put("totalMem", mi.totalMem); // 以Byte为单位
                }

                // Each section is a JSON object flattened to a string so the map stays String to
                // String.
                info.put("sys_memory_info", jo.toString());
            }

            JSONObject memoryInfo = new JSONObject();
            memoryInfo.put("native_heap_size", Debug.getNativeHeapSize());
            memoryInfo.put("native_heap_alloc_size", Debug.getNativeHeapAllocatedSize());
            memoryInfo.put("native_heap_free_size", Debug.getNativeHeapFreeSize());

            // 系统总共分配给该Application的内存
            Runtime r = Runtime.getRuntime();
            memoryInfo.put("max_memory", r.maxMemory());
            memoryInfo.put("free_memory", r.freeMemory());
            memoryInfo.put("total_memory", r.totalMemory());

            // Memory classes are the per-app heap limits in megabytes and need the ActivityManager
            // obtained above.
            if (activityManager != null) {
                memoryInfo.put("memory_class", activityManager.getMemoryClass());
                memoryInfo.put("large_memory_class", activityManager.getLargeMemoryClass());
            }

            info.put("app_memory_info", memoryInfo.toString());
        } catch (Throwable t) {
            // Errors are swallowed: the map comes back with whatever entries were added before the
            // failure, and the trace is logged only in debug builds.
            if (DebugSwitch.DEBUG) {
                String s = "get memory info exception: " + Log.getStackTraceString(t);
                Logger.warn("DevelopUtils", s);
            }
        }

        return info;
    }
}
