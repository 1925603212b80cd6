/*
 * Deletes cached data in the work-thread step of the clear-cache chain: the image loader's cache,
 * the stored catalog expand modes and every feed entry held by the FeedRepository service. It adds
 * no result of its own and passes the previous one along.
 */
package com.melnetro.android.utils;

import android.content.Context;

import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.core.cache.api.ImageLoader;
import com.melnetro.android.features.discovery.FeedRepository;
import com.melnetro.android.reader.business.view.CatalogExpandStore;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

final class ClearCacheTask extends Task {
    ClearCacheTask(RunningStatus runningStatus) {
        super(runningStatus);
    }

    @Override
    public Object onExecute(TaskManager tm, Object lastResult) {
        Context context = BaseApplication.getAppContext();

        ImageLoader.getInstance().clear(true);
        CatalogExpandStore.clearExpandModes(context);

        // FeedRepository must be registered with AppServiceManager, because getService returns
        // null for an unknown class.
        AppServiceManager.getService(FeedRepository.class).clearAll();

        return lastResult;
    }
}
