/*
 * UI-thread step that ends the copy started by DebugSettingsFragment.copyDataToSdCard. It toasts
 * the outcome with the target path, removes the loading view and clears copyingData so another
 * copy can begin.
 */
package com.melnetro.android.features.developer;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.StorageUtils;
import com.melnetro.android.utils.ToastUtils;

import java.io.File;

class CopyDataUiTask extends Task {

    final DebugSettingsFragment fragment;

    CopyDataUiTask(DebugSettingsFragment fragment, RunningStatus threadType) {
        super(threadType);
        this.fragment = fragment;
    }

    @Override
    public Object onExecute(TaskManager tm, Object preTaskResult) {
        // Only a Boolean true counts as success; null or another type reports failure.
        boolean success = Boolean.class.isInstance(preTaskResult)
                && Boolean.class.cast(preTaskResult);

        String path = new File(StorageUtils.getSdcardDir(fragment.mContext), "data").getPath();
        ToastUtils.showMessage("拷贝数据到SDCard：" + path + (success ? "目录下 成功" : " 失败"));
        fragment.dismissLoadingView();
        // Cleared on both outcomes; otherwise copyDataToSdCard would ignore every later tap.
        fragment.copyingData = false;
        return preTaskResult;
    }
}
