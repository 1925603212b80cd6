/*
 * Estimates the cache size in bytes on a worker thread: the size of the cache directory plus a
 * fixed 300 for each feed entry. FeedRepository must be registered with AppServiceManager. The
 * Long returned here is what ScanCacheTask receives.
 */
package com.melnetro.android.utils;

import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.features.discovery.FeedRepository;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

final class CacheSizeTask extends Task {
    CacheSizeTask(RunningStatus runningStatus) {
        super(runningStatus);
    }

    @Override
    public Object onExecute(TaskManager tm, Object lastResult) {
        BaseApplication.getAppContext();
        long cacheSize = 0;

        cacheSize += FileUtils.getFileSize(StorageUtils.getCacheDir());

        // get icon cache size
        final int pinCount = AppServiceManager.getService(FeedRepository.class).getCount();
        // For example, 50 entries add 15000 to the directory size.
        if (pinCount > 0) {
            // 这里使用文章缩略图的大小 * 条目数 来表示缓存大小
            cacheSize += pinCount * 300;
        }

        return cacheSize;
    }
}
