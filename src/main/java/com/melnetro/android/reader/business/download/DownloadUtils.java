/*
 * Static helpers that stream a URL to local storage through StreamLoader. downloadAndVerify checks
 * the saved file's SHA-1 against the expected hash, then replaces the archive with its extracted
 * contents. downloadToFile checks the byte count instead and reports the outcome as an ApiResult
 * code and message. Both close the input stream in finally once one has been obtained.
 */
package com.melnetro.android.reader.business.download;

import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.bookinfo.ApiResult;
import com.melnetro.android.fetchutil.BookFetchUtils;
import com.melnetro.android.core.network.loader.StreamLoader;
import com.melnetro.android.core.network.model.StreamResponseInfo;
import com.melnetro.android.reader.business.DownloadInfo;
import com.melnetro.android.reader.utils.BookPathUtils;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.android.utils.security.HashUtils;

import java.io.File;
import java.io.InputStream;

public class DownloadUtils {
    /**
     * Returns true only after the stream is saved, the SHA-1 matches ignoring case, and the
     * archive is unzipped; on success the path of file becomes a directory.
     */
    public static boolean downloadAndVerify(DownloadInfo downloadInfo, File file) {
        if ((downloadInfo == null) || (file == null))
            return false;
        String url = downloadInfo.getDownloadUrl();
        String hashCode = downloadInfo.getFileSha1();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(hashCode))
            return false;
        StreamResponseInfo streamResponseInfo = StreamLoader.loadStream(url);
        if ((streamResponseInfo == null) || (!streamResponseInfo.isDealt()))
            return false;
        InputStream inputStream = streamResponseInfo.getInputStream();
        if (inputStream == null)
            return false;
        try {
            // The directory ensured here is the book's chapter directory built from user and book
            // ids, not the file's own parent; if it can neither be found nor created, the method
            // returns false.
            String path = BookPathUtils.chapterDirectory(downloadInfo.getUserId(), downloadInfo.getBookId());
            File parent = new File(path);
            if (parent.exists() || parent.mkdirs()) {
                BookFetchUtils.saveStreamToFile(file, inputStream);
                String realSha1 = HashUtils.fileSha1(file);
                boolean isEqual = BookFetchUtils.isEqualIgnoreCase(hashCode, realSha1);
                if (!isEqual) {
                    // A file with the wrong hash is deleted so no unverified content stays on
                    // disk.
                    file.delete();
                    return false;
                }
                if (!file.exists())
                    return false;
                // 解压到临时目录，再用该目录替换原文件
                File fileM = new File(file.getAbsolutePath() + ".m");
                // Extraction goes into a sibling directory named after the file plus .m, so the
                // archive is still in place while it is unzipped.
                fileM.mkdir();
                FileUtils.unzip(file.getAbsolutePath(), fileM.getAbsolutePath(), false);
                String originPath = file.getAbsolutePath();
                // The archive is deleted first so that a directory can be made at its path and the
                // .m directory renamed onto it.
                file.delete();
                file = new File(originPath);
                file.mkdir();
                fileM.renameTo(file);
                return true;
            }
        } finally {
            CommonUtils.closeQuietly(inputStream);
        }
        return false;
    }

    public static String getFilePath(String userId, String bookId, String chapterId) {
        return BookPathUtils.publicationChapterFilePath(userId, bookId, chapterId);
    }

    /**
     * Returns code 200 on success, 10002 for a null context or empty URL, 10102 when offline, and
     * 10001 for every other failure.
     */
    public static ApiResult downloadToFile(Context context, String url, String savePath, int fileSize) {
        ApiResult apiResult = new ApiResult();
        if (context == null || TextUtils.isEmpty(url)) {
            apiResult.setCode(10002);
            apiResult.setMessage("参数无效");
            return apiResult;
        }
        if (!BookFetchUtils.isNetworkConnected(context)) {
            apiResult.setCode(10102);
            apiResult.setMessage("无网络连接");
            return apiResult;
        }
        StreamResponseInfo streamResponseInfo = StreamLoader.loadStream(url);
        if ((streamResponseInfo == null) || (!streamResponseInfo.isDealt())) {
            apiResult.setCode(10001);
            apiResult.setMessage("未获取到数据");
            return apiResult;
        }
        InputStream inputStream = streamResponseInfo.getInputStream();
        if (inputStream == null) {
            apiResult.setCode(10001);
            apiResult.setMessage("未获取到数据");
            return apiResult;
        }
        try {
            File file = new File(savePath);
            // Unlike downloadAndVerify, the directory comes from savePath itself, and a bare file
            // name with no parent ends in 10001.
            String path = file.getParent();
            if (!TextUtils.isEmpty(path)) {
                File parent = new File(path);
                if (parent.exists() || parent.mkdirs()) {
                    long actualSize = BookFetchUtils.saveStreamToFile(file, inputStream);
                    // The saved byte count must equal fileSize exactly: with fileSize 1024 and
                    // 1000 bytes written, the file is deleted and the exists check below turns
                    // that into 10001.
                    if (fileSize != actualSize) {
                        file.delete();
                    }
                    if (!file.exists()) {
                        apiResult.setCode(10001);
                        apiResult.setMessage("未获取到数据");
                        return apiResult;
                    }
                    apiResult.setCode(200);
                    apiResult.setMessage("成功");
                    return apiResult;
                }
            }
            apiResult.setCode(10001);
            apiResult.setMessage("未获取到数据");
        } finally {
            CommonUtils.closeQuietly(inputStream);
        }
        return apiResult;
    }

}
