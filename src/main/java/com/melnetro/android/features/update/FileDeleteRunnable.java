/*
 * Deletes one file when run; ApkDownloader runs it on a new thread for renamed packages.
 */
package com.melnetro.android.features.update;

import com.melnetro.android.utils.FileUtils;

import java.io.File;

final class FileDeleteRunnable implements Runnable {

    final File file;

    FileDeleteRunnable(File file) {
        this.file = file;
    }

    @Override
    public void run() {
        FileUtils.deleteFile(file);
    }
}
