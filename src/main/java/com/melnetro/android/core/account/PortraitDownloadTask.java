/*
 * Worker-thread step of the portrait chain that downloads the portrait, saves it to the cache file
 * and returns a bitmap for the final callback only when it should replace what was shown.
 */
package com.melnetro.android.core.account;

import android.graphics.Bitmap;
import android.util.Log;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.BitmapUtils;
import com.melnetro.android.utils.NetworkUtils;

import java.io.File;

class PortraitDownloadTask extends Task {

    final PortraitManager manager;
    final String url;
    final boolean updateCache;
    final File file;
    PortraitDownloadTask(PortraitManager manager, RunningStatus runningStatus, String url, boolean updateCache, File file) {
        super(runningStatus);
        this.manager = manager;
        this.url = url;
        this.updateCache = updateCache;
        this.file = file;

    }

    @Override
    public Object onExecute(TaskManager host, Object param) {
        Bitmap bitmap = null;
        // Skipped entirely while portraitLoading is set; only clearPortrait and loadPortrait with
        // checkUrlWithCache clear the flag, and this task never does.
        if (!manager.portraitLoading) {
            if (NetworkUtils.isNetworkAvailable()) {

                manager.portraitLoading = true;
                if (PortraitManager.DEBUG) {
                    Log.d("PortraitManager", "UserLoginInfo#loadPortraitByUrl   load image from network, url = " + url);
                }

                Bitmap temp = PortraitManager.fetchBitmapFromNet(url);
                // Returned when nothing was loaded from cache or when updateCache forces it; with
                // a cached portrait and no update the file is still rewritten, but the UI keeps
                // the cached bitmap until the next load.
                if (manager.portrait == null || updateCache) {
                    bitmap = temp;
                }

                if (temp != null) {
                    long startTime = System.currentTimeMillis();
                    BitmapUtils.saveBitmap(temp, file);
                    long endTime = System.currentTimeMillis();
                    if (PortraitManager.DEBUG) {
                        Log.d("PortraitManager", "save image to file time = " + (endTime - startTime));
                    }

                    // Only a forced update replaces the in-memory portrait.
                    if(updateCache) {
                        manager.portrait = temp;
                    }
                }
            }
        }
        return bitmap;
    }

}
