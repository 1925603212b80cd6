/*
 * First step of the mode request: hides the mode view, signals onStart, and if getPayMode succeeds
 * shows those modes and reports success at once. It sets the flag that makes ModeResultTask skip
 * its own report, and passes its param through unchanged.
 */
package com.melnetro.android.core.recharge.view;

import android.view.View;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class ModeStartTask extends Task {
    final RechargeModeView modeView;
    final RechargeModeView.ModeRequestCallback callback;

    ModeStartTask(RechargeModeView modeView, RunningStatus runningStatus, RechargeModeView.ModeRequestCallback callback) {
        super(runningStatus);
        this.modeView = modeView;
        this.callback = callback;
    }

    @Override
    public Object onExecute(TaskManager taskMgr, Object param) {
        modeView.setVisibility(View.GONE);
        if (callback != null) {
            callback.onStart();
        }

        boolean success = modeView.getPayMode();
        // On failure nothing is reported here and the flag is left alone, so ModeResultTask
        // delivers the finish callback.
        if (success) {
            modeView.showModes(success);

            // the finish callback was already delivered here, so the result task skips it once
            modeView.unusedFlag = true;

            if (callback != null) {
                callback.onRequestFinish(success);
            }
        }
        return param;
    }
}
