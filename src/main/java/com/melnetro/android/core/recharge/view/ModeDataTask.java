/*
 * Background step of the mode request: asks the mode view to restore its cached mode and returns
 * that boolean as the task result, the value ModeResultTask reads from its param.
 */
package com.melnetro.android.core.recharge.view;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class ModeDataTask extends Task {
    final RechargeModeView modeView;

    ModeDataTask(RechargeModeView modeView, RunningStatus runningStatus) {
        super(runningStatus);
        this.modeView = modeView;
    }

    @Override
    public Object onExecute(TaskManager taskMgr, Object param) {
        boolean loadSuccess = modeView.restoreCachedMode();
        return loadSuccess;
    }
}
