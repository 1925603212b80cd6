/*
 * UI-thread step that ends the crash-log clearing chain built by
 * DebugSettingsFragment.clearCrashLog: it reports the result and removes the loading view.
 */
package com.melnetro.android.features.developer;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.ToastUtils;

class ClearCrashLogTask extends Task {

    final DebugSettingsFragment fragment;

    ClearCrashLogTask(DebugSettingsFragment fragment, RunningStatus threadType) {
        super(threadType);
        this.fragment = fragment;
    }

    @Override
    public Object onExecute(TaskManager tm, Object preTaskResult) {
        // Only a Boolean true counts as success; null or any other type reports failure.
        boolean success = Boolean.class.isInstance(preTaskResult)
                && Boolean.class.cast(preTaskResult);
        ToastUtils.showMessage("清除Crash日志：" + (success ? "成功" : "失败"));
        fragment.dismissLoadingView();
        // The incoming result is returned unchanged for any later task.
        return preTaskResult;
    }
}
