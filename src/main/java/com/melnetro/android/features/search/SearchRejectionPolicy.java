/*
 * When the search pool is saturated, drops the oldest queued task and retries the new one, and
 * logs the task it was handed in debug builds.
 */
package com.melnetro.android.features.search;

import android.util.Log;

import java.util.concurrent.ThreadPoolExecutor;

final class SearchRejectionPolicy extends ThreadPoolExecutor.DiscardOldestPolicy {
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
        super.rejectedExecution(r, e);
        if (SearchTaskManager.DEBUG) Log.w("SearchTaskManager", "rejected task: " + r);
    }
}
