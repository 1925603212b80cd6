/*
 * Static helpers for the app's file work: recursive deletion, listing by modification time,
 * copying, reading and writing files, streams, assets and app-private files, HTTP downloads and
 * zip extraction. Much of the copying goes through copyStream, which copyFile, writeStreamToFile,
 * downloadToFile and copyAssets wrap with output streams they open and close themselves, since
 * copyStream closes nothing it is given. Failures are mostly swallowed: methods print or debug-log
 * the error and return null, 0, -1 or false, while readFileBytes and readStreamBytes let
 * IOException through. unzip writes each entry with writeStreamToFile and, on any error, wipes the
 * destination with deleteRecursively.
 */
package com.melnetro.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bravadex.android.network.HttpRequest;
import com.bravadex.android.network.RequestBuilder;
import com.bravadex.android.network.body.RawStreamResponse;
import com.bravadex.android.network.checker.BaseChecker;
import com.bravadex.android.network.checker.CheckException;
import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.BaseApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    /**
     * All logging below is gated on this flag, so with it off, failures leave no trace apart from
     * printStackTrace output.
     */
    private static final boolean DEBUG = DebugSwitch.DEBUG;
    private static final String TAG = "FileUtils";

    /**
     * 递归删除指定的文件
     *
     * @param file
     */
    public static boolean deleteRecursively(File file) {
        // A null filter makes list return every child, so the whole tree is removed.
        return deleteRecursively(file, null);
    }

    /**
     * 根据过滤器递归删除指定的文件
     *
     * @param path
     * @param ff
     */
    public static boolean deleteRecursively(File path, FilenameFilter ff) {
        boolean res = false;
        if (path.exists()) {
            if (path.isDirectory()) {
                // The filter applies at every level, so unmatched children are kept; a directory
                // that still holds them cannot be deleted and the call returns false.
                String[] files = path.list(ff);
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        File toDelete = new File(path, files[i]);
                        if (!deleteRecursively(toDelete, ff)) {
                            // Stops at the first child that fails, leaving later siblings and this
                            // directory in place.
                            return res;
                        }
                    }
                }
            }
            // Reached for plain files and for directories whose listed children were all removed;
            // a missing path skips everything and returns false.
            res = path.delete();
        }
        return res;
    }

    /**
     * 删除指定路径的文件
     *
     * @param path
     */
    public static void deleteFile(File path) {
        if (path.exists()) {
            try {
                if (path.isDirectory()) {
                    // Contents are emptied first because File.delete fails on a non-empty
                    // directory; the outcome is only logged, never returned.
                    clearDirectory(path);
                }
                boolean b = path.delete();
                if (DEBUG) {
                    if (b) {
                        Logger.debug(CommonUtils.prefixPackageName(TAG), "删除文件成功");
                    } else {
                        Logger.debug(CommonUtils.prefixPackageName(TAG), "删除文件失败");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 清空文件夹
     *
     * @param folderPath
     */
    public static void clearDirectory(File folderPath) {
        if (folderPath == null) {
            return;
        }

        if (folderPath.isFile()) {
            return;
        }
        // Only the contents are removed and folderPath itself stays; a null listing, as for a
        // missing or unreadable directory, ends the call quietly.
        File[] allFiles = folderPath.listFiles();
        if (allFiles == null) {
            return;
        }
        for (int i = 0; i < allFiles.length; i++) {
            if (allFiles[i].isFile()) {
                boolean make = allFiles[i].delete();
                if(DEBUG && !make) {
                    Logger.v(TAG, "delete error");
                }
            } else {
                // Subdirectories are emptied depth-first before being deleted; failures are logged
                // in debug and the loop goes on with the next entry.
                clearDirectory(allFiles[i]);
                boolean make = allFiles[i].delete();
                if(DEBUG && !make) {
                    Logger.v(TAG, "delete error");
                }
            }
        }
    }

    public static File[] listFilesSortedByTime(File dir) {
        // Ascending, so the least recently modified entry comes first.
        return listFilesSorted(dir, true);
    }

    /**
     * 按修改时间排序
     */
    public static File[] listFilesSorted(File dir, boolean ascending) {
        // Returns null when dir is null or cannot be listed; otherwise only its direct children,
        // sorted by FileTimeComparator.
        File[] files = null;
        if (dir != null) {
            files = dir.listFiles();
            if (files != null) {
                Arrays.sort(files, new FileTimeComparator(ascending));
            }
        }
        return files;
    }

    public static long copyFile(File sourceFile, File targetFile) {
        // Returns 0 for null arguments, a missing source, or a file that cannot be opened;
        // otherwise copyStream's byte count, or -1 if copying failed midway. An existing target is
        // overwritten, not appended.
        if (sourceFile == null || targetFile == null || !sourceFile.exists()) {
            return 0;
        }

        long count = 0;

        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(sourceFile);
            output = new FileOutputStream(targetFile);
            count = copyStream(input, output);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here because copyStream leaves them open.
            CommonUtils.closeQuietly(input);
            CommonUtils.closeQuietly(output);
        }

        return count;
    }


    public static void copyRecursively(File srcDir, File targetDir) {
        // Directories are mirrored by recursing on each child name under both roots; anything else
        // is copied byte for byte, and a source that cannot be opened only prints its exception.
        if (srcDir.isDirectory()) {
            // A failed mkdirs is only logged, and the loop still runs.
            if (!targetDir.exists()) {
                boolean succeed = targetDir.mkdirs();
                if(DEBUG && !succeed) {
                    Logger.v(TAG, "mkdirs error");
                }
            }
            String[] files = srcDir.list();
            if (files != null) {
                for (String file : files) {
                    copyRecursively(new File(srcDir, file), new File(targetDir, file));
                }
            }
        } else {
            InputStream srcPic = null;
            OutputStream dstPic = null;
            try {
                srcPic = new FileInputStream(srcDir);
                dstPic = new FileOutputStream(targetDir);
                byte[] buf = new byte[1024];
                int len;
                // 1 KB chunks until end of stream; if an exception stops the loop, the partly
                // written target is left in place.
                while ((len = srcPic.read(buf)) > 0) {
                    dstPic.write(buf, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CommonUtils.closeQuietly(dstPic);
                CommonUtils.closeQuietly(srcPic);
            }
        }
    }

    public static long copyStream(InputStream in, OutputStream out) {
        // Neither stream is closed here; the caller owns both.
        long count = 0;

        // A null on either side returns 0 without reading.
        if (in != null && out != null) {
            try {
                byte[] buffer = new byte[3072];
                int len;
                // The loop ends when read returns -1 (or 0); e.g. 7000 bytes arrive as 3072 + 3072
                // + 856 and count becomes 7000.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                    count += len;
                }
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // -1 marks a read or write failure, letting callers such as unzip tell it apart
                // from an empty copy, which returns 0.
                count = -1;
            }
        }
        return count;
    }

    /**
     * 将网络流写入到指定文件
     *
     * @param url
     * @param file
     * @return 返回写入文件结果True代表写入成功
     */
    public static boolean downloadToFile(String url, File file) {
        boolean res = false;

        // A null stream means the request failed, so no file is opened or created.
        InputStream in = openNetworkStream(url);
        if (in != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                long count = copyStream(in, out);
                // Only a positive count is success: an empty body (0) and a copy error (-1) both
                // return false, though the file has already been created and may be partly
                // written.
                if (count > 0) {
                    res = true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The stream from openNetworkStream is owned here and closed along with the file.
                CommonUtils.closeQuietly(in);
                CommonUtils.closeQuietly(out);
            }
        }
        return res;
    }

    public static InputStream openNetworkStream(String url) {
        InputStream inStream = null;
        // Builds a GET request with RawStreamResponse as its parser, so getData yields an
        // InputStream the caller must close; null is returned when getData throws CheckException
        // or IOException.
        RequestBuilder<Object, InputStream> builder = new RequestBuilder<Object, InputStream>();
        HttpRequest<Object, InputStream> request = builder.setUrl(url)
                .setRequestMethod("GET")
                .setChecker(new BaseChecker())
                .setResponseParser(new RawStreamResponse())
                .setDebug(DEBUG)
                .build();

        try {
            inStream = request.getData();
        } catch (CheckException | IOException e) {
            e.printStackTrace();
        }

        return inStream;
    }

    public static byte[] readFileBytes(String filePath) throws IOException {
        File file = new File(filePath);
        FileInputStream fileInputStream = null;
        try {
            // A file that cannot be opened throws to the caller, while a read error inside
            // toByteArray yields null instead.
            fileInputStream = new FileInputStream(file);
            return toByteArray(fileInputStream);
        } finally {
            CommonUtils.closeQuietly(fileInputStream);
        }
    }

    public static byte[] toByteArray(InputStream inputStream) {
        byte[] byteArray = null;
        try {
            // Reads in 2048-byte chunks until end of stream; returns null on IOException and
            // leaves inputStream open.
            byteArray = readStreamBytes(inputStream, 2048);
        } catch (IOException e1) {
            if (DEBUG) {
                Logger.error(TAG, e1.getMessage());
            }
        }
        return byteArray;
    }

    public static File createParentDirs(String path) {
        File f = new File(path);
        final File parent = f.getParentFile();
        boolean ok = true;
        // Only the parent directories are made, not the file itself; null is returned when mkdirs
        // fails, else the File for path.
        if (!parent.exists()) {
            ok = parent.mkdirs();
        }
        if (ok) {
            return f;
        }
        return null;
    }

    public static long writeStreamToFile(InputStream in, File dstPath) {
        long count = 0;
        FileNotFoundException ex = null;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dstPath);
            // Copies from the current position of in; for a ZipInputStream that is just the
            // current entry, which unzip relies on.
            count = copyStream(in, out);
        } catch (FileNotFoundException e) {
            ex = e;
        } finally {
            CommonUtils.closeQuietly(out);
        }
        // An output file that cannot be opened gives 0, while copyStream's -1 for a copy failure
        // passes through unchanged; in is never closed here.
        if (null != ex) {
            if (DEBUG) {
                Logger.debug(TAG, "catch FileNotFoundException " + ex.getMessage());
            }
            return 0;
        }

        return count;
    }

    public static void writeString(File file, String content) {
        // Overwrites rather than appends.
        writeString(file, content, false);
    }

    public static void writeString(File file, String content,
                                   boolean append) {
        // Null or empty content writes nothing, so an existing file keeps its contents and no new
        // file is created.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // For a missing file only its parent directories are made here; FileOutputStream creates
        // the file itself when opened.
        if (!file.exists()) {
            String filePath = file.getAbsolutePath();
            file = createParentDirs(filePath);
            if (file == null) {
                if (DEBUG) {
                    Logger.error(TAG,
                            "create File error: " + filePath);
                }
                return;
            }
        }
        FileOutputStream out = null;
        BufferedOutputStream bufferOut = null;
        try {
            out = new FileOutputStream(file, append);
            bufferOut = new BufferedOutputStream(out);

            bufferOut.write(content.getBytes("UTF-8"));
            // This flush is what moves the buffered bytes into the file, because the finally block
            // closes the underlying stream before the buffered wrapper.
            bufferOut.flush();
        } catch (Exception e) {
            if (DEBUG) {
                Logger.debug(TAG, "catch Exception " + e.getMessage());
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
            if (bufferOut != null) {
                try {
                    bufferOut.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static String readAssetAsString(String name) {
        // Uses the application-wide context, so callers need none; returns null when an
        // IOException is thrown.
        Context context = BaseApplication.getAppContext();
        String str = null;
        try {
            str = CommonUtils.readStream(context.getAssets().open(name));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static byte[] readStreamBytes(InputStream incoming, int size) throws IOException {
        // Holds the whole stream in memory, reading size bytes at a time until -1; size must be
        // positive, as a zero-length buffer makes each read return 0 and the loop never end.
        // incoming is not closed.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[size];
        try {
            int read;
            while ((read = incoming.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, read);
            }
        } finally {
            if (output != null) {
                try {
                    // Closing a ByteArrayOutputStream has no effect, so toByteArray below still
                    // returns the collected bytes.
                    output.close();
                } catch (IOException e) {
                    if (DEBUG) {
                        Logger.error(TAG, e.getMessage());
                    }
                }
            }
        }
        return output.toByteArray();
    }

    public static boolean saveString(Context context, String name, String content) {
        // Mode 0 is Context.MODE_PRIVATE, so an existing file of that name is replaced.
        return saveString(context, name, content, 0);
    }

    public static boolean saveString(Context context, String name, String content, int mode) {
        // Text is stored as UTF-8 bytes; content must not be null.
        byte[] bytes = content.getBytes(Charset.forName("UTF-8"));
        return saveBytes(context, name, bytes, mode);
    }

    public static boolean saveBytes(Context context, String path, byte[] bytes, int mode) {
        boolean result = false;
        // Null is written as an empty file rather than skipped.
        if (bytes == null) {
            bytes = (new byte[0]);
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput(path, mode);
            outputStream.write(bytes);
            outputStream.flush();
            // True only once write and flush both succeeded; a later close failure is printed but
            // does not change the result.
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static String readPrivateFileAsString(Context context, String file) {
        String str = null;
        FileInputStream fis = null;
        try {
            File f = context.getFileStreamPath(file);
            // Checking existence first lets a missing file return null without going through the
            // FileNotFoundException path.
            if (f != null && f.exists()) {
                fis = context.openFileInput(file);
                str = CommonUtils.readStream(fis);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(fis);
        }
        return str;
    }

    /**
     * 删除文件
     * @param context
     * @param file
     * @return true - delete file succeed!
     */
    public static boolean deletePrivateFile(Context context, String file) {
        boolean result = false;
        try {
            // False when the file was absent or could not be removed, and when deleteFile throws.
            result = context.deleteFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 若文件夹, 则进行递归取出所有文件并计算总和
     *
     * @param path 文件路径
     * @return 若目录不存在, 则返回0
     */
    public static long getFileSize(String path) {
        long fileSize = 0;
        if (TextUtils.isEmpty(path)) {
            return fileSize;
        }
        File fileObj = new File(path);
        // Directories add up their children recursively, e.g. a folder with files of 100 and 200
        // bytes and an empty subfolder gives 300; a path that is neither file nor directory gives
        // 0.
        if (fileObj.isFile()) {
            fileSize = fileObj.length();
            return fileSize;
        } else if (fileObj.isDirectory()) {
            try {
                // If listFiles returns null or anything throws, the error is swallowed and the
                // total so far is returned, so an unreadable directory counts as 0.
                for (File filesUnitObj : fileObj.listFiles()) {
                    fileSize += getFileSize(filesUnitObj.getAbsolutePath());
                }
            } catch (Throwable e) {
            }
        }
        return fileSize;
    }

    /**
     * @param zipSrc        需要解压的目标文件
     * @param unZipFolder   需要解压的文件路径
     * @param deleteSrcFile 是否删除原文件
     * @return boolean 解压是否成功
     */
    public static boolean unzip(String zipSrc, String unZipFolder, boolean deleteSrcFile) {

        boolean success = false;
        if (TextUtils.isEmpty(zipSrc) || TextUtils.isEmpty(unZipFolder)) {
            if (DEBUG) {
                Logger.error(TAG, "unZipFile() empty params: " + "zipSrc=" + zipSrc + ", unZipFolder=" + unZipFolder);
            }
            return success;
        }

        File srcFile = new File(zipSrc);
        if (!srcFile.exists()) {
            if (DEBUG) {
                Logger.error(TAG, "unZipFile() zipSrc not exists: " + zipSrc);
            }
            return success;
        }

        File dstFile = new File(unZipFolder);
        if (!dstFile.exists() && !dstFile.mkdirs()) {
            if (DEBUG) {
                Logger.error(TAG, "unZipFile() file mkdirs error: " + unZipFolder);
            }
            return success;
        }
        // A plain file sitting at the target path is deleted; the folder is then recreated by the
        // mkdirs calls made for each entry.
        if (!dstFile.isDirectory() && !dstFile.delete()) {
            if (DEBUG) {
                Logger.error(TAG, "unZipFile() unZipFolder is not a directory, delete error: " + dstFile.getAbsolutePath());
            }
            return success;
        }

        ZipInputStream zis = null;

        try {
            zis = new ZipInputStream(
                    new BufferedInputStream(new FileInputStream(zipSrc)));
            // Canonical form resolves .. and symbolic links, so each entry can be compared with
            // the real destination root.
            String dstRoot = dstFile.getCanonicalPath();
            ZipEntry ze;
            int count = 0;
            while ((ze = zis.getNextEntry()) != null) {
                count++;
                File zfile = new File(unZipFolder, ze.getName());
                // 拒绝解压到目标目录之外的条目
                String entryPath = zfile.getCanonicalPath();
                // Entries must resolve to the root or beneath it; e.g. with root /data/out, the
                // name ../x resolves to /data/x and aborts the unzip, and the added separator
                // stops /data/outside from passing as a prefix match.
                if (!entryPath.equals(dstRoot) && !entryPath.startsWith(dstRoot + File.separator)) {
                    throw new IOException("unZipFile() entry outside of unZipFolder: " + ze.getName());
                }
                if (ze.isDirectory()) {
                    if (!zfile.exists()) {
                        boolean make = zfile.mkdirs();
                        if (DEBUG && !make) {
                            Logger.error(TAG, "unZipFile() directory file mkdirs error: " + zfile.getPath());
                        }
                    }
                } else {
                    // Parents are made here too, so file entries work even when their directory
                    // entry comes later or is absent from the archive.
                    if (!zfile.getParentFile().exists()) {
                        boolean make = zfile.getParentFile().mkdirs();
                        if (DEBUG && !make) {
                            Logger.error(TAG, "unZipFile() parent file mkdirs error: " + zfile.getPath());
                        }
                    }
                    // writeStreamToFile reads zis only to the end of the current entry and does
                    // not close it, so the loop can move on; -1 means the copy failed.
                    long written = writeStreamToFile(zis, zfile);
                    if (written < 0 || !zfile.isFile()) {
                        throw new IOException("unZipFile() entry write error: " + ze.getName());
                    }
                }
                zis.closeEntry();
            }
            if (DEBUG) {
                Logger.info(TAG, "unZip success Entry Num = " + count);
            }

            // Set only after every entry was written, and the source is deleted only in that case.
            success = true;

            if (deleteSrcFile) {
                deleteFile(srcFile);
            }
        } catch (Exception e) {
            if (DEBUG) {
                Logger.error(TAG, "unZipFile error: zipSrc: " + zipSrc + ", delete unZipFolder: " + unZipFolder);
            }
            e.printStackTrace();
            // Any failure removes the whole destination folder, including files that were there
            // before the call, and the method returns false.
            deleteRecursively(dstFile);
        } finally {
            CommonUtils.closeQuietly(zis);
        }
        return success;
    }

    /**
     * 将assets中的文件拷贝到指定目录
     *
     * @param context
     * @param assetsPath assets中的文件夹路径
     * @param toPath     目标文件夹路径
     */
    public static void copyAssets(final Context context, final String assetsPath, final String toPath) {
        if (TextUtils.isEmpty(assetsPath) || TextUtils.isEmpty(toPath)) {
            return;
        }

        try {
            // AssetManager.list returns child names for a folder and an empty array for a file, so
            // the length decides between recursing and copying; an empty asset folder takes the
            // copy branch too.
            String[] assetsList = context.getAssets().list(assetsPath);
            if (assetsList.length > 0) {
                // 需要用递归 to copy
                File toFile = new File(toPath);
                if (!toFile.exists()) {
                    toFile.mkdirs();
                }
                for (String assets : assetsList) {
                    // Child names are joined with / on both sides, so the target tree mirrors the
                    // asset tree.
                    copyAssets(context, assetsPath + "/" + assets, toPath + "/" + assets);
                }
            } else {
                // to copy（文件拷贝)
                InputStream input = context.getAssets().open(assetsPath);
                OutputStream output = null;
                try {
                    // Overwrites any existing target; the copied byte count is ignored, and
                    // exceptions reach the outer catch after both streams are closed.
                    output = new FileOutputStream(new File(toPath));
                    copyStream(input, output);
                } finally {
                    CommonUtils.closeQuietly(input);
                    CommonUtils.closeQuietly(output);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
