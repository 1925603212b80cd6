/*
 * Final UI-thread task of the splash preload chain. In debug builds it logs the time since the
 * preload began, then fires the finish callback if one was given, and returns null.
 */
package com.melnetro.android.activity;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.Logger;

class SplashStartDataTask extends Task {

    final SplashActivity activity;
    final long startTime;
    final SplashActivity.FinishCallback finishCallback;

    SplashStartDataTask(SplashActivity activity, RunningStatus status, long startTime,
            SplashActivity.FinishCallback finishCallback) {
        super(status);
        this.activity = activity;
        this.startTime = startTime;
        this.finishCallback = finishCallback;
    }

    @Override
    public Object onExecute(TaskManager tm, Object in) {
        if (SplashActivity.DEBUG) {
            long count = System.currentTimeMillis() - startTime;
            Logger.info("SplashActivity", "SplashActivity.preloadStartData(): use time=" + count + " ms");
        }
        // The callback is null for the main and guide targets, so only the splash path continues
        // from here into SplashFinishHandler.
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
        return null;
    }
}
