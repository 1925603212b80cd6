/*
 * Downloads one image to a local file on the calling thread and reports whether a complete file
 * now exists there. It returns false for an empty url or path, a path that already exists, a
 * failed stream, a parent directory it cannot create, or a saved size that differs from
 * expectedSize.
 */
package com.melnetro.android.reader.business;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.fetchutil.BookFetchUtils;
import com.melnetro.android.core.network.loader.StreamLoader;
import com.melnetro.android.core.network.model.StreamResponseInfo;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;

import java.io.File;
import java.io.InputStream;

/**
 * 通过网络下载图片
 */
public class ImageDownloader {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    public static boolean downloadAndSaveImg(String url, String localPath, int expectedSize) {
        boolean sucess = false;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
            return sucess;
        }

        File path = new File(localPath);
        // An existing file returns false rather than true, so ChapterLoader sends no completion
        // message for it.
        if (path.exists()) {
            return sucess;
        }

        if (DEBUG) {
            Logger.debug("EpubImageManger", "EpubImageManger#downloadAndSaveImg =====start==imgUrl=" + url + ":localPath=" + localPath);
        }

        StreamResponseInfo res = StreamLoader.loadStream(url); // 在线程中运行
        if (res == null || !res.isDealt()) {
            return sucess;
        }
        InputStream in = res.getInputStream();
        if (in != null) {
            try {
                File tempFile = new File(localPath);
                String parent = tempFile.getParent();
                // A path with no parent component writes nothing and returns false.
                if (!TextUtils.isEmpty(parent)) {
                    File parentPath = new File(parent);
                    boolean parentPathExist = parentPath.exists();
                    if (!parentPathExist) {
                        File dir = new File(parentPath.getPath());
                        if (!dir.mkdirs()) {
                            return sucess;
                        }
                    }
                    long savedSize = BookFetchUtils.saveStreamToFile(tempFile, in);
                    // A size mismatch deletes the saved file, and the exists check below then
                    // returns false. Example: expectedSize 2048 with 1900 bytes saved leaves no
                    // file.
                    if (expectedSize != savedSize) {
                        tempFile.delete();
                    }
                    if (!tempFile.exists()) {
                        return sucess;
                    } else {
                        sucess = true;
                        if (DEBUG) {
                            Logger.debug("EpubImageManger", "EpubImageManger#downloadAndSaveImg =====end==imgUrl=" + url + ":localPath=" + localPath);
                        }
                    }
                }
            } finally {
                // The stream is closed on every path out of the try, including the early return
                // after a failed mkdirs.
                CommonUtils.closeQuietly(in);
            }
        }
        return sucess;
    }
}
