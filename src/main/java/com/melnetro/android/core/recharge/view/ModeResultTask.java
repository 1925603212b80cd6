/*
 * Final step of the mode request: shows the modes for the load outcome and reports it to the
 * callback, unless ModeStartTask already reported a cached result.
 */
package com.melnetro.android.core.recharge.view;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

//表现层处理Task
class ModeResultTask extends Task {
    final RechargeModeView modeView;
    final RechargeModeView.ModeRequestCallback callback;

    ModeResultTask(RechargeModeView modeView, RunningStatus runningStatus, RechargeModeView.ModeRequestCallback callback) {
        super(runningStatus);
        this.modeView = modeView;
        this.callback = callback;
    }

    @Override
    public Object onExecute(TaskManager taskMgr, Object param) {
        // A null param counts as failure; any non-null value must be a Boolean or the cast throws.
        boolean success = param != null ? (boolean) param : false;

        modeView.showModes(success);

        if (!modeView.unusedFlag && callback != null) {
            callback.onRequestFinish(success);
        }

        // Cleared every time, so each true set by the start task suppresses only one report.
        modeView.unusedFlag = false;

        return null;
    }
}
