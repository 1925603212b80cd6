/*
 * Buffers statistics records, stores them as encoded log files in a cache directory, and builds
 * compressed, encrypted upload bodies from them. Subclasses supply the encryption. addLog feeds
 * the shared pendingLogs list, which a LogDispatcher thread drains into writeLogs. triggerUpload
 * queues a LogUploadTask on the executor; the task calls cleanupLogFiles, getUploadableLogFiles
 * and buildUploadBody, then onUploadSuccess or onUploadFailure. Every read or change of the
 * logFiles list and of file status happens under a lock on that list, which both the writer thread
 * and the upload threads share.
 */
package com.melnetro.android.core.a.b;

import android.content.Context;
import android.util.Log;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.core.a.b.model.StatRecord;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.android.utils.security.BinaryCodec;
import com.melnetro.android.utils.security.StringCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：抽象统计的发送器，提取公共逻辑，以便于外部独立集成不同的发送器。
 * <p>
 * 日志分批存储到不同的本地文件中，单个文件写入达到 40KB 后不再继续写入。
 * 添加的日志由后台线程写入本地文件，如果其中有需要上报的日志，则触发一次上传。
 * <p>
 * 日志文件的生命周期：
 * <ol>
 *     <li>获取可用的日志文件并写入日志；</li>
 *     <li>上传前将待发送的日志文件加载到上传缓存中；</li>
 *     <li>发送日志：成功则标记为已发送，失败则恢复状态以便再次发送；</li>
 *     <li>清理时删除超出 80KB 缓存之前的待发送文件，以及超出 3 个的已加载文件。</li>
 * </ol>
 */
public abstract class LogSender implements LogSenderApi {

    /**
     * With this off, every logging branch and the debug dumps in the upload path are skipped.
     */
    static final boolean DEBUG = DebugSwitch.DEBUG;

    protected Context mContext;

    /**
     * Computed once in the static block and passed to LogFile.createFileName whenever a new file
     * is named.
     */
    private static final long sessionHash;
    /**
     * Files loaded from disk in name-sorted order, with newly created files appended. The last
     * entry is the first candidate for writing. The list also serves as the lock for all file
     * status changes.
     */
    private List<LogFile> logFiles;

    /**
     * Null until the first loadLogFiles call. That null check is what limits the disk scan to one
     * run.
     */
    File cacheDir;

    protected StatisticsConfig logConfig;

    /**
     * Records waiting for the dispatcher thread. Guarded by, and notified on, its own monitor.
     */
    List<StatRecord> pendingLogs;

    private final ThreadFactory threadFactory = new LogThreadFactory(this);
    /**
     * With an unbounded queue, the pool never starts more than its one core thread, so uploads run
     * one at a time in submission order. DiscardPolicy only comes into play after shutdown.
     */
    private final Executor mExecutor =
            new ThreadPoolExecutor(1, Integer.MAX_VALUE,
                    1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), threadFactory,
                    new ThreadPoolExecutor.DiscardPolicy());

    public LogSender(Context context, StatisticsConfig config) {
        // Only the application context is kept, so a shorter-lived context passed in is not
        // retained.
        mContext = context.getApplicationContext();
        logConfig = config;
        // init starts the writer thread at once. It blocks on pendingLogs until the first addLog.
        init();
    }
    static {
        long hash = "WA".hashCode();
        // Mixes the string hash with its bitwise complement and a left-shifted copy, then masks to
        // the low 32 bits. The result is therefore non-negative and fits in an unsigned 32-bit
        // range.
        sessionHash = ((hash * (hash ^ 0xFFFFFFFFFFFFFFFFl)) ^ (hash << 8)) & 0xFFFFFFFFl;
    }

    private void init() {
        logFiles = new ArrayList<>();
        pendingLogs = new LinkedList<>();
        CommonUtils.newNamedThread(new LogDispatcher(this), "WaTask-Save").start();
    }

    private void loadLogFiles() {
        // Runs only once, because cacheDir stays non-null afterwards. Existing files matching
        // LogFile's name filter are sorted by name, and that sort sets the list order the other
        // methods scan.
        if (cacheDir == null) {
            // The channel value from the config is used directly as the directory path.
            cacheDir = new File(logConfig.getChannel());
            cacheDir.mkdirs();
            final File[] files = cacheDir.listFiles(LogFile.getNameFilter());
            if (files != null && files.length > 0) {
                Arrays.sort(files);
                for (File file : files) {
                    logFiles.add(new LogFile(file));
                }
            }
        }
    }

    /**
     * forceChanceable only switches the log level from debug to info.
     */
    void logFileStatus(String postfix, List<LogFile> logFiles, boolean forceChanceable) {
        if (DEBUG) {
            for (LogFile logFile : logFiles) {
                if (forceChanceable) {
                    Log.i("Statistics.Sender", postfix + " LogFile Status: " + logFile);
                } else {
                    Log.d("Statistics.Sender", postfix + " LogFile Status: " + logFile);
                }
            }
        }
    }

    /**
     * 获取一个可写入日志的可用文件。
     *
     * @return LogFile
     */
    private LogFile getAvailableLogFile() throws IOException {
        synchronized (logFiles) {
            loadLogFiles();
            logFileStatus("All", logFiles, false);

            int loopCount = 100;
            LogFile availableLogFile = null;
            if (!logFiles.isEmpty()) {
                // 默认返回最新的日志文件
                availableLogFile = logFiles.get(logFiles.size() - 1);
            }
            // The newest file is reused only if isPendingUnchanged holds and it accepts status 99.
            // Otherwise a new name is derived from the previous file's name, or from an empty one
            // when no file exists, until a new file accepts status 99.
            if (availableLogFile == null || !availableLogFile.isPendingUnchanged() || !availableLogFile.changeStatus(99)) {
                do {
                    // Caps naming at 100 attempts, so a generator that keeps producing rejected
                    // files ends in an IOException instead of spinning.
                    if ((--loopCount) < 0) {
                        throw new IOException("Unknown ERROR!!");
                    }
                    String originalName = availableLogFile != null ? availableLogFile.getFile().getName() : "";
                    availableLogFile = new LogFile(new File(cacheDir, LogFile.createFileName(sessionHash, originalName)));
                } while (!availableLogFile.changeStatus(99));

                // The new file is created on disk and appended, so the next call sees it as the
                // newest entry.
                ensureFileExists(availableLogFile.getFile());
                logFiles.add(availableLogFile);
            }

            if (DEBUG) Log.i("Statistics.Sender", "Available LogFile: " + availableLogFile);
            return availableLogFile;
        }
    }

    /**
     * 获取可上传的日志文件列表。
     *
     * @return List of LogFile
     */
    final List<LogFile> getUploadableLogFiles() {
        synchronized (logFiles) {
            loadLogFiles();
            logFileStatus("All", logFiles, false);

            List<LogFile> result = new ArrayList<>();

            for (int i = 0; i < logFiles.size(); ++i) {
                LogFile logFile = logFiles.get(i);
                // Only pending files are considered, and each must accept status 99 before it
                // joins the batch. A file that refuses the change is left out.
                if (logFile.isPending()) {
                    if (logFile.changeStatus(99)) {
                        result.add(logFile);
                    }
                }
            }

            return result;
        }
    }

    private void updateLogFileState(LogFile logFile) {
        // A file at or over 40 KB gets status 1 and any smaller one gets status 0. This runs at
        // the end of each successful writeLogs call.
        int status = 0;
        if (isSizeLimitReached(logFile.getFileLength())) {
            status = 1;
        }
        synchronized (logFiles) {
            logFile.changeStatus(status);
        }
    }

    private void markLogFilesSent(List<LogFile> logFiles) {
        synchronized (this.logFiles) {
            for (LogFile file : logFiles) {
                file.changeStatus(2);
            }
        }
    }

    /**
     * 上传失败时恢复日志文件的状态，以便再次发送。
     *
     */
    private void markLogFilesFailed(List<LogFile> logFiles) {
        synchronized (this.logFiles) {
            for (LogFile file : logFiles) {
                // No fixed status is set here, unlike markLogFilesSent. Each file is left to
                // reapplyStatus.
                file.reapplyStatus();
            }
        }
    }

    final void cleanupLogFiles() {
        final int MIN_CACHED_SIZE = 80 * 1024;
        // 已加载的本地文件，最少需要保留的数量
        final int MIN_LOADED_SIZE = 3;
        List<LogFile> cleanupFiles = new LinkedList<>();
        synchronized (logFiles) {
            int pendingSize = 0;
            int index = 0;

            // Walks from newest to oldest, summing the sizes of pending files. index ends at the
            // file where the total first reaches 80 KB, or at 0 if it never does. Example: pending
            // files of 30, 30 and 25 KB counted from the end reach 85 KB at the third, so that
            // file and everything newer is kept.
            for (int i = logFiles.size() - 1; i >= 0; --i) {
                LogFile logFile = logFiles.get(i);
                index = i;
                if (logFile.isPending()) {
                    pendingSize += logFile.getFileLength();
                    if (pendingSize >= MIN_CACHED_SIZE) {
                        if (DEBUG)
                            Log.i("Statistics.Sender", "Discard before LogFile: " + logFile);
                        break;
                    }
                }
            }
            for (int i = index - 1; i >= 0; --i) {
                LogFile logFile = logFiles.get(i);
                if (logFile.isPending()) {
                    // Older pending files are first offered status 2. Only those that refuse it
                    // are removed from the list and queued for deletion.
                    if (!logFile.changeStatus(2)) {
                        cleanupFiles.add(logFile);
                        logFiles.remove(i);
                    }
                }
            }

            // 清理日志本地数据如果数量大于一定数目的“已加载”文件时候。
            int loadedCount = MIN_LOADED_SIZE;
            // Going from newest to oldest, the first three loaded files are kept and every older
            // loaded file is removed. Removing at i while counting down leaves the indexes still
            // to be visited unchanged.
            for (int i = logFiles.size() - 1; i >= 0; --i) {
                LogFile logFile = logFiles.get(i);
                if (logFile.isLoaded()) {
                    if ((loadedCount--) > 0)
                        continue;
                    cleanupFiles.add(logFile);
                    logFiles.remove(i);
                }
            }
        }

        // 删除清理出的本地日志文件
        if (!cleanupFiles.isEmpty()) {
            // Deletion runs after the lock is released, so the disk work does not hold up the
            // writer or upload threads.
            for (LogFile logFile : cleanupFiles) {
                FileUtils.deleteFile(logFile.getFile());
                if (DEBUG) Log.d("Statistics.Sender", "Deleted LogFile: " + logFile);
            }
        }
    }

    private boolean isSizeLimitReached(long fileSize) {
        final int FILE_SIZE_LIMIT = 40 * 1024;
        // The check is inclusive: exactly 40960 counts as full.
        boolean reached = fileSize >= FILE_SIZE_LIMIT;
        if (DEBUG && reached)
            Log.i("Statistics.Sender", "Reached limited: " + fileSize);
        return reached;
    }

    @SuppressWarnings("resource")
    final void writeLogs(List<StatRecord> logInfos) throws IOException {
        LogFile logFile = getAvailableLogFile();
        OutputStreamWriter out = null;
        // The length is advanced by each record's character count plus one for the comma, not by
        // re-reading the file.
        long fileLength = logFile.getFileLength();
        try {
            File file = logFile.getFile();
            ensureFileExists(file);
            // Opens in append mode through LogFile's encoding stream, so records follow earlier
            // ones in the form that DecodingInputStream reads back.
            out = new OutputStreamWriter(new LogFile.EncodingOutputStream(new FileOutputStream(file, true)), "UTF-8");

            while (!logInfos.isEmpty()) {
                StatRecord item = logInfos.get(0);
                if (DEBUG) Log.i("Statistics.Sender", "LogType: " + item.getType());
                // The config writes base parameters into the record's params before the record is
                // serialised.
                logConfig.setBaseParams(item.getParams());

                String content = item.toJsonString().trim();
                if (DEBUG) {
                    Log.d("Statistics.Sender", "Raw: " + item.toString());
                    Log.d("Statistics.Sender", "Write: " + content);
                }
                // Each record is followed by a comma, because buildUploadBody copies whole files
                // between the brackets of a JSON array.
                out.append(content).append(',');
                fileLength += (content.length() + 1);

                out.flush();

                // A record leaves the caller's list only after it has been appended and flushed.
                // If a write throws, that record and all later ones stay in the list for the
                // dispatcher to retry.
                logInfos.remove(0);
                // Stops at 40 KB even if records remain. For example, a file at 40900 that takes a
                // 100-character record reaches 41001, and the rest go to the next file.
                if (isSizeLimitReached(fileLength)) {
                    break;
                }
            }

            out.flush();
        } finally {
            CommonUtils.closeQuietly(out);
        }

        // Reached only when writing finished without an exception.
        updateLogFileState(logFile);
    }

    /**
     * 确保日志文件存在。
     *
     * @param file 日志
     */
    private void ensureFileExists(File file) throws IOException {
        if (!file.exists()) {
            File parent = file.getParentFile();
            // Anything that is not a directory at the parent path is deleted first, so mkdirs can
            // create the directory.
            if (!parent.isDirectory()) {
                FileUtils.deleteFile(parent);
            }
            // Throws if the parent still is not a directory or if createNewFile returns false.
            if (!parent.mkdirs() && !parent.isDirectory() || !file.createNewFile()) {
                throw new IOException("Created File FAILED!!! " + file.getAbsolutePath());
            }
        }
    }


    @Override
    public void addLog(StatRecord logInfo) {
        if (logInfo != null) {
            synchronized (pendingLogs) {
                pendingLogs.add(logInfo);
                // Wakes the dispatcher thread waiting on this list. A null record is ignored.
                pendingLogs.notifyAll();
            }
        }
    }

    private int totalLength(List<LogFile> logFiles) {
        int length = 0;
        for (LogFile file : logFiles) {
            length += file.getFileLength();
        }
        return length;
    }

    final String buildUploadBody(List<LogFile> logFiles) {
        final byte[] JSON_HEAD = "{\"app\":[".getBytes();
        final byte[] JSON_FOOT = "]}".getBytes();
        // Raw file lengths plus the wrapper size. Used only as a buffer size hint and for the
        // debug compression ratio.
        final int totalLength = totalLength(logFiles) + JSON_HEAD.length + JSON_FOOT.length;

        // Only compressed bytes land in this buffer, so it starts at a tenth of the raw length and
        // grows if needed.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(totalLength / 10);
        if (DEBUG) Log.i("Statistics.Sender", "Uploaded log cache len: " + totalLength);

        OutputStreamWriter out = null;
        try {

            out = new OutputStreamWriter(new GZIPOutputStream(bos), "UTF-8");

            // The wrapper goes through the gzip writer. File contents are copied in list order
            // between it and the closing brackets.
            out.write("{\"app\":[");

            char[] buffer = new char[1024];
            InputStreamReader reader;
            for (int i = 0, size = logFiles.size(); i < size; ++i) {
                reader = null;
                final LogFile logFile = logFiles.get(i);
                int len;
                try {
                    reader = new InputStreamReader(new LogFile.DecodingInputStream(
                            new FileInputStream(logFile.getFile())), "UTF-8");
                    // 写入日志文件
                    while ((len = reader.read(buffer)) >= 0)
                        out.write(buffer, 0, len);
                } catch (Exception e) {
                    if (DEBUG) Log.w("Statistics.Sender", "", e);
                } finally {
                    CommonUtils.closeQuietly(reader);
                }
            }

            out.write("]}");
            out.flush();

        } catch (IOException e) {
            if (DEBUG) Log.w("Statistics.Sender", "", e);
        } finally {
            CommonUtils.closeQuietly(out);
        }

        byte[] uploadedBytes = bos.toByteArray();

        if (DEBUG) {
            String build = StringCodec.bytesToString(gunzip(uploadedBytes));
            // Debug only: puts each record on its own line for the log, then checks that the whole
            // text parses as JSON.
            build = build.replace("},", "}," + System.getProperty("line.separator", "\n"));
            Log.d("Statistics.Sender", "Build json: " + build);
            try {
                new JSONObject(build);
            } catch (JSONException e) {
                // 保证将 json 文件写入到指定位置
                FileUtils.writeString(new File(cacheDir, "error.json"), build);
                // 保证将 异常 输入流写入到指定位置
                for (int i = 0, size = logFiles.size(); i < size; ++i) {
                    InputStream inputStream = null;
                    final LogFile logFile = logFiles.get(i);
                    try {
                        inputStream = new LogFile.DecodingInputStream(new FileInputStream(logFile.getFile()));
                        FileUtils.writeStreamToFile(inputStream, new File(logFile.getFile().getAbsolutePath() + ".source"));
                    } catch (Exception e1) {
                        if (DEBUG) Log.w("Statistics.Sender", "", e);
                    } finally {
                        CommonUtils.closeQuietly(inputStream);
                    }
                }
                // In debug builds, invalid JSON aborts the upload with a runtime exception after
                // error.json and the .source copies are written.
                throw new RuntimeException("Build json ERROR!", e);
            }
        }

        // The order is gzip, then subclass encryption, then BinaryCodec with argument 2. The debug
        // path in LogUploadTask undoes these steps in reverse.
        uploadedBytes = BinaryCodec.encode(encrypt(uploadedBytes), 2);

        if (DEBUG)
            Log.i("Statistics.Sender", "Uploaded len: " + uploadedBytes.length + " zip rate: " + (1.0F - (float) uploadedBytes.length / totalLength));
        return StringCodec.bytesToString(uploadedBytes);
    }

    /**
     * On a read error it logs and returns whatever bytes were decompressed up to that point.
     */
    final byte[] gunzip(final byte[] b) {
        ByteArrayInputStream is = new ByteArrayInputStream(b);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        GZIPInputStream gis = null;
        try {
            gis = new GZIPInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = gis.read(buffer)) >= 0) {
                os.write(buffer, 0, len);
            }
            os.flush();
        } catch (Exception e) {
            Log.w("Statistics.Sender", "", e);
        } finally {
            CommonUtils.closeQuietly(gis);
            CommonUtils.closeQuietly(os);
        }

        return os.toByteArray();
    }

    /**
     * Overridable time source for the upload timestamp.
     */
    protected long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public void triggerUpload() {
        // Each call queues a new task. Calls made while a task is running wait in the queue and
        // run in turn.
        mExecutor.execute(new LogUploadTask(this));
    }

    void onUploadSuccess(List<LogFile> logFiles, @SuppressWarnings("unused") int code, String content) {
        markLogFilesSent(logFiles);
        if (DEBUG) {
            Log.i("Statistics.Sender", "code: " + code + " result: " + content);
            Log.i("Statistics.Sender", "Uploaded success!");
        }
    }

    void onUploadFailure(List<LogFile> logFiles, @SuppressWarnings("unused") int code, Throwable error) {
        markLogFilesFailed(logFiles);
        if (DEBUG) {
            Log.i("Statistics.Sender", "code: " + code, error);
            Log.i("Statistics.Sender", "Uploaded fail!");
        }
    }

    @Override
    public StatisticsConfig getConfig() {
        return logConfig;
    }

    /**
     * Applied to the gzip output in buildUploadBody. The debug dump in LogUploadTask relies on
     * decrypt reversing it.
     */
    protected abstract byte[] encrypt(byte[] bytes);

    protected abstract byte[] decrypt(byte[] bytes);
}
