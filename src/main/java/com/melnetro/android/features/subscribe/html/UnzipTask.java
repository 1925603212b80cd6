/*
 * Second step of the download chain. It takes DownloadTask's Boolean as input and, only when the
 * download succeeded, calls HtmlManager.unzipArticle on the same zip path. It always returns null.
 */
package com.melnetro.android.features.subscribe.html;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.Logger;

import java.io.File;

final class UnzipTask extends Task {
    final File zipFile;

    UnzipTask(RunningStatus rs, File zipFile) {
        super(rs);
        this.zipFile = zipFile;
    }

    @Override
    public Object onExecute(TaskManager aManager, Object input) {
        // The input must be a non-null Boolean, as DownloadTask returns. Anything else fails on
        // this cast or on unboxing.
        final boolean success = (Boolean) input;

        if (success) {
            if (HtmlManager.DEBUG) {
                Logger.info("HtmlManager",
                        "============unZip start===========");
            }
            // 解压覆盖文件
            HtmlManager.unzipArticle(zipFile.getAbsolutePath());
            if (HtmlManager.DEBUG) {
                Logger.info("HtmlManager", "============unZip end===========");
            }
        }

        return null;
    }
}
