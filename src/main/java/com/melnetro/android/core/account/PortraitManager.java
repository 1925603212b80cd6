/*
 * Process-wide holder of the user's portrait bitmap, loaded from a cache file named after the URL
 * and from the network. loadPortrait chains four tasks on one TaskManager: decode the cache file
 * (worker), show the in-memory portrait (UI), download and save (worker), then deliver a newer
 * bitmap (UI). The tasks share the portrait and portraitLoading fields directly, so the callback
 * can fire twice: first with the cached bitmap or null, then with a downloaded one.
 */
package com.melnetro.android.core.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.BitmapUtils;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.security.SecurityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PortraitManager {

    static final boolean DEBUG = DebugSwitch.DEBUG;

    private final Context mContext;
    /**
     * Written by the load and download tasks and read by the display task and getPortrait.
     */
    Bitmap portrait;
    /**
     * Set by PortraitDownloadTask when it starts a download; while true, later downloads are
     * skipped.
     */
    boolean portraitLoading = false;

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile PortraitManager instance = null;

    private PortraitManager() {
        mContext = MelneTroApplication.getAppContext();
    }

    public static PortraitManager getInstance() {
        if (instance == null) {
            synchronized (PortraitManager.class) {
                if (instance == null) {
                    instance = new PortraitManager();
                }
            }
        }
        return instance;
    }

    /**
     * After release the next getInstance builds a fresh manager with no portrait.
     */
    public static void release() {
        if (instance != null) {
            instance.portrait = null;
            instance = null;
        }
    }

    public Bitmap getPortrait() {
        return portrait;
    }

    public void loadPortrait(final String url, final PortraitCallback callback, boolean checkUrlWithCache) {
        // An empty or null URL starts nothing, and the callback is never called.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The cache file name is the digest of the URL, kept in the app's private files directory.
        String fileName = SecurityUtils.digest(url);
        final File cacheFile = new File(mContext.getFilesDir(), fileName);
        // checkUrlWithCache re-enables downloading and, through PortraitDownloadTask, makes the
        // downloaded bitmap replace the cached one.
        if (checkUrlWithCache) {
            portraitLoading = false;
        }

        new TaskManager("Fetch_Portrait_Task_Manager").addTask(
                new PortraitLoadTask(this, Task.RunningStatus.WORK_THREAD, cacheFile)).addTask(
                new PortraitDisplayTask(this, Task.RunningStatus.UI_THREAD, callback)).addTask(
                new PortraitDownloadTask(this, Task.RunningStatus.WORK_THREAD, url, checkUrlWithCache, cacheFile)).addTask(
                new PortraitCallbackTask(this, Task.RunningStatus.UI_THREAD, callback)).execute();
    }

    public void clearPortrait() {
        portraitLoading = false;
        portrait = null;
    }

    static Bitmap fetchBitmapFromNet(String url) {
        long beginTime = System.currentTimeMillis();
        Bitmap bitmap = BitmapUtils.decodeFromSource(url);
        long endTime = System.currentTimeMillis();
        if (DEBUG) {
            Log.d("PortraitManager", "getBitmapFromNet    fetch image from network and decode bitmap total time = " + (endTime - beginTime));
        }

        return bitmap;
    }

    /**
     * Returns null for an empty path or when decoding fails, including out of memory; the stream
     * is closed in every case.
     */
    final Bitmap decodePortraitFile(String path) {
        FileInputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            if (!TextUtils.isEmpty(path)) {
                inputStream = new FileInputStream(new File(path));
                bitmap = BitmapFactory.decodeStream(inputStream, null, null);
            }

        } catch (OutOfMemoryError oome) {
            oome.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(inputStream);
        }
        return bitmap;
    }

    /**
     * Called on the UI thread, possibly twice per loadPortrait, and with null only from the
     * display step.
     */
    public static interface PortraitCallback {
        public void onPortraitLoaded(Bitmap bmp);
    }
}
