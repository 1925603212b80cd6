/*
 * Static helpers with no shared state: result-code checks against fixed values, a choice of reader
 * task by version string, and external-storage checks through Environment and StatFs.
 */
package com.melnetro.android.reader.business.util;

import android.os.Environment;
import android.os.StatFs;

import com.melnetro.android.reader.business.task.BaseTask;
import com.melnetro.android.reader.business.task.BookTask;
import com.melnetro.android.reader.business.task.ChapterRequest;
import com.melnetro.android.reader.business.task.ChapterTask;
import com.melnetro.android.reader.business.ReaderCallback;

public class StorageUtils {

    /**
     * True only for the exact value 100; every other code, including 0 and negatives, is false.
     */
    public static boolean isResultOk(int result) {
        return 100 == result;
    }

    public static boolean isPayResult(int result) {
        return 20301 == result || 20302 == result;
    }

    /**
     * Only the exact string "2" selects ChapterTask; null, "1" or any other value falls through to
     * BookTask, and both get the same callback and request.
     */
    public static BaseTask createReaderView(String version, ReaderCallback callback, ChapterRequest request) {
        BaseTask readerView;

        if ("2".equals(version)) {
            readerView = new ChapterTask(callback, request);
        } else {
            readerView = new BookTask(callback, request);
        }

        return readerView;
    }

    /**
     * Free space is (available blocks − 2) × block size. For example, 10 free blocks of 4096 bytes
     * give 8 × 4096 = 32768, so a size of 32768 passes and 32769 fails.
     */
    public static boolean hasEnoughStorage(long size) {
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        StatFs sf = new StatFs(rootPath);
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        // two blocks are kept in reserve
        availCount = availCount - 2;
        return availCount * blockSize >= size;
    }

    public static boolean isSdCardMounted() {
        boolean stat = false;

        // Any exception while reading the state is printed and treated as not mounted.
        try {
            String state = Environment.getExternalStorageState();
            stat = Environment.MEDIA_MOUNTED.equals(state);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stat;
    }
}
