/*
 * Background task that clears the crash report directory when executed and returns that call's
 * result as the task result; the owner fragment is kept for callers.
 */
package com.melnetro.android.features.developer;

import com.melnetro.android.core.crash.CrashReporter;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class InfoLoadTask extends Task {

    final DebugSettingsFragment owner;

    InfoLoadTask(DebugSettingsFragment owner, Task.RunningStatus runningStatus) {
        super(runningStatus);
        this.owner = owner;
    }

    @Override
    public Object onExecute(TaskManager tm, Object obj) {
        return CrashReporter.clearCrashDir();
    }
    
}
