/*
 * First step of the package download chain. It downloads url into saveToFile on a worker thread
 * and returns the Boolean outcome. UnzipTask, added after it in HtmlManager.startDownload, reads
 * that value as its input.
 */
package com.melnetro.android.features.subscribe.html;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.android.utils.Logger;

import java.io.File;

final class DownloadTask extends Task {
    final String url;
    final File saveToFile;

    DownloadTask(RunningStatus rs, String url, File saveToFile) {
        super(rs);
        this.url = url;
        this.saveToFile = saveToFile;
    }

    @Override
    public Object onExecute(TaskManager aManager, Object input) {
        final boolean success = FileUtils.downloadToFile(url, saveToFile);

        if (HtmlManager.DEBUG) {
            Logger.info("HtmlManager", "   download success:" + success);
        }

        return success;
    }
}
