/*
 * First worker-thread step of the portrait chain: if the cache file exists it decodes it into
 * manager.portrait, which ends up null if decoding fails; otherwise the field keeps its previous
 * value.
 */
package com.melnetro.android.core.account;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

import java.io.File;

class PortraitLoadTask extends Task {
    final PortraitManager manager;
    final File file;
    PortraitLoadTask(PortraitManager manager, RunningStatus runningStatus, File cachedFile) {
        super(runningStatus);
        this.manager = manager;
        file = cachedFile;
    }

    @Override
    public Object onExecute(TaskManager host, Object param) {
        if (file.exists()) {
            manager.portrait = manager.decodePortraitFile(file.getAbsolutePath());
        }
        return param;
    }

}
