/*
 * Writes crash stack traces to timestamped files in the crash directory, but only when the debug
 * switch is on. It can also clear that directory on request. Before writing, it checks free
 * storage. If storage is short, it deletes up to three files taken from the start of the
 * time-sorted listing, stopping once space suffices.
 */
package com.melnetro.android.core.crash;

import android.text.TextUtils;
import android.util.Log;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.utils.ArrayUtils;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.DateFormatUtils;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.android.utils.StorageUtils;

import java.io.File;

/**
 * 描述：崩溃监听相关的辅助类。
 */
public class CrashReporter {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * 保存崩溃发生时刻的异常栈信息（仅在调试模式下）。
     *
     * @param thread 崩溃发生的线程。
     * @param throwable 崩溃产生的异常。
     * @return 始终返回 false。
     */
    @SuppressWarnings("UnusedReturnValue")
    public static boolean saveCrash(Thread thread, Throwable throwable) {
        if (DEBUG && throwable != null) {
            String uri = StorageUtils.getCrashDirPath();

            boolean canSaveInfo = hasEnoughSpace();

            if (!canSaveInfo) {
                // The crash is written only if those deletions free enough space.
                canSaveInfo = deleteOldCrashFiles(uri);
            }

            if (canSaveInfo) {
                String crashTime = DateFormatUtils.formatCurrentTime(DateFormatUtils.DateFormatType.FORMAT_5);
                String crashInfo = buildCrashLog(thread, throwable);
                // The name is the current time in FORMAT_5 plus .crash. Writes append, so two
                // crashes with the same formatted time share one file.
                String crashFileName = crashTime + ".crash";
                File crashFile = new File(uri, crashFileName);
                writeCrashFile(crashFile, crashInfo);
            }
        }

        // Always false whether or not anything was written, so the result tells the caller
        // nothing.
        return false;
    }

    /**
     * 获取崩溃信息。
     *
     * @param thread 崩溃发生的线程。
     * @param throwable 崩溃产生的异常。
     * @return 崩溃信息。
     */
    private static String buildCrashLog(@SuppressWarnings("unused") Thread thread, Throwable throwable) {
        String stackTrace = Log.getStackTraceString(throwable);
        // An empty trace becomes a newline, so the end marker still starts on its own line.
        if (TextUtils.isEmpty(stackTrace)) {
            stackTrace = "\n";
        }

        StringBuilder sb = new StringBuilder();

        sb.append("FATAL EXCEPTION begin ==================================");
        sb.append(stackTrace);
        sb.append("FATAL EXCEPTION end ====================================");
        sb.append("\n").append("\n");

        return sb.toString();
    }

    private static void writeCrashFile(File file, String content) {
        // 追加写入崩溃信息到本地
        FileUtils.writeString(file, content, true);
    }

    /**
     * 存储空间不足时，依次删除列表中最多前 3 个崩溃文件，直到空间足够为止。
     */
    private static boolean deleteOldCrashFiles(String uri) {
        boolean canSaveInfo = false;

        if (!TextUtils.isEmpty(uri)) {
            try {
                File[] files = FileUtils.listFilesSortedByTime(new File(uri));

                if (ArrayUtils.length(files) > 0) {
                    // At most three deletions. Returns true as soon as one delete succeeds and
                    // space is then enough. Returns false if all attempts fall short or if listing
                    // or deleting throws.
                    int max = Math.min(files.length, 3);
                    for (int i = 0; i < max; i++) {
                        if (files[i].delete() && hasEnoughSpace())
                            return true;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return canSaveInfo;
    }

    /**
     * 清除崩溃文件夹下面的所有文件。
     *
     * @return 是否清空崩溃文件夹成功。<br>
     * 	true，表示崩溃文件夹清空成功；<br>
     * 	false，表示崩溃文件夹没有清空成功。
     */
    @SuppressWarnings("UnusedReturnValue")
    public static boolean clearCrashDir() {
        String uri = StorageUtils.getCrashDirPath();
        File file = new File(uri);

        // A missing directory counts as already cleared.
        if (!file.exists())
            return true;
        else
            return FileUtils.deleteRecursively(file);
    }

    private static boolean hasEnoughSpace() {
        // Passes 10 * 1024 to hasEnoughStorage as the required amount.
        return CommonUtils.hasEnoughStorage(10 * 1024);
    }
}
