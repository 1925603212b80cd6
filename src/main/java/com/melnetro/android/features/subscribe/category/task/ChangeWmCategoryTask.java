/*
 * Fetches the list for one category on a pool thread and reports the outcome on the UI thread. The
 * constructor records the start time that compareTasks orders by. It also stores this task as the
 * category's pending action, so ChangeTaskManager.changePriority can find and remove it from the
 * queue. Both success and failure go through deliverResult, which wraps them in a
 * ResultDispatcher.
 */
package com.melnetro.android.features.subscribe.category.task;

import android.util.Log;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.features.subscribe.category.WmCategory;
import com.melnetro.android.features.subscribe.category.wmlist.WmCategoryResult;
import com.melnetro.android.features.subscribe.category.wmlist.WmListFetcher;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;

public class ChangeWmCategoryTask implements Runnable {
    private static final boolean DEBUG = DebugSwitch.DEBUG;
    private static final String TAG = "ChangeWmCategoryTask";

    private WmCategory categoryInfo;
    private long startTime;

    ResultCallback callback;

    public ChangeWmCategoryTask(WmCategory category, ResultCallback callback) {
        category.setPendingAction(this);
        categoryInfo = category;
        this.callback = callback;
        startTime = System.currentTimeMillis();
    }

    public WmCategory getCategoryInfo() {
        return categoryInfo;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public void run() {
        if (DEBUG) Log.i(TAG, " on thread: " + Thread.currentThread().getName());
        try {
            if (DEBUG) Logger.debug(TAG, "mCategoryInfo====start=====" + categoryInfo.getName());

            // Any exception from the fetch, including a null categoryInfo, lands in the catch
            // below and is reported as a failure with a null result.
            WmCategoryResult result = WmListFetcher.fetchWmList(categoryInfo);
            deliverResult(categoryInfo, result, true);
            if (DEBUG) Logger.debug(TAG, "mCategoryInfo====complete====" + categoryInfo.getName());
        } catch (Exception e) {
            e.printStackTrace();
            deliverResult(categoryInfo, null, false);
        }
    }

    /**
     * Public so the pool's rejection handler can report an evicted task as failed without running
     * it.
     */
    public void deliverResult(WmCategory categoryInfo, WmCategoryResult result, boolean success) {
        CommonUtils.runOnUiThread(new ResultDispatcher(this, categoryInfo, result, success));
    }

    public static interface ResultCallback {
        void onResult(WmCategory categoryInfo, WmCategoryResult result, boolean success);
    }
}
