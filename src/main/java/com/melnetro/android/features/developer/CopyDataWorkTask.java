/*
 * Work-thread step of the data copy. It returns the value of DevelopUtils.backupData, which
 * CopyDataUiTask reads as a Boolean success flag.
 */
package com.melnetro.android.features.developer;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class CopyDataWorkTask extends Task {

    final DebugSettingsFragment fragment;

    CopyDataWorkTask(DebugSettingsFragment fragment, RunningStatus threadType) {
        super(threadType);
        this.fragment = fragment;
    }

    @Override
    public Object onExecute(TaskManager tm, Object preTaskResult) {
        return DevelopUtils.backupData(fragment.mContext);
    }
}
