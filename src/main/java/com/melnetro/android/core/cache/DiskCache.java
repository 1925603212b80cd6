/*
 * Stores one file per key in a configured directory, with each file named by the key's MD5 digest
 * so any URL becomes a valid file name. addStreamToCache copies a stream to a side file, moves it
 * into place and then trims the directory by age. Readers get a FileInputStream or the File
 * itself. Directory, size and on/off come from a DiskCacheConfig that is held by reference, not
 * copied, so later changes to it apply on the next call.
 */
package com.melnetro.android.core.cache;

import android.content.Context;
import android.util.Log;

import com.melnetro.android.utils.security.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 图片磁盘缓存: 每个key一个文件(文件名为key的MD5), 超过容量时删除最久未写入的文件
 */
public class DiskCache {

    private final DiskCacheConfig config;

    public DiskCache(DiskCacheConfig config) {
        this.config = config;
        // The directory is created up front only when the cache is enabled; addStreamToCache
        // creates it again if it has gone.
        if (config.diskCacheEnabled && config.diskCacheDir != null && !config.diskCacheDir.exists()) {
            config.diskCacheDir.mkdirs();
        }
    }

    public boolean isEnabled() {
        return config.diskCacheEnabled && config.diskCacheDir != null;
    }

    public File getDirectory() {
        return config.diskCacheDir;
    }

    /**
     * key对应的缓存文件(不一定存在)
     */
    public File getFile(String key) {
        // With a null directory, the name resolves against the working directory, so callers check
        // isEnabled first.
        return new File(config.diskCacheDir, Md5Utils.md5(key));
    }

    /**
     * 已缓存时返回文件流, 否则null
     */
    public InputStream getInputStream(String key) {
        if (!isEnabled()) {
            return null;
        }
        File file = getFile(key);
        try {
            return file.isFile() ? new FileInputStream(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 把流写入key对应的缓存文件, 返回是否成功; 流由调用方关闭
     */
    public boolean addStreamToCache(String key, InputStream in) {
        if (!isEnabled() || in == null) {
            return false;
        }
        File file = getFile(key);
        // Writing to a .part file means a partly copied image never appears under the final name
        // that readers open.
        File temp = new File(file.getPath() + ".part");
        FileOutputStream out = null;
        try {
            config.diskCacheDir.mkdirs();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            // The old file is deleted first because File.renameTo behaves differently across
            // platforms when the target exists. If the move still fails, the temp file is removed
            // and false is returned.
            if (file.exists()) {
                file.delete();
            }
            if (!temp.renameTo(file)) {
                temp.delete();
                return false;
            }
            trimToSize();
            return true;
        } catch (IOException e) {
            if (CacheConfigFlags.DEBUG) {
                Log.e("DiskCache", "addStreamToCache failed: " + e);
            }
            temp.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public void remove(String key) {
        getFile(key).delete();
    }

    public void clearCache() {
        File[] files = config.diskCacheDir == null ? null : config.diskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * 总大小超过diskCacheSize时从最旧的文件开始删除
     */
    private void trimToSize() {
        File[] files = config.diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        if (total <= config.diskCacheSize) {
            return;
        }
        // Sorts oldest modification time first. Comparing the sign of the difference avoids the
        // overflow that casting a long difference to int could cause.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long diff = a.lastModified() - b.lastModified();
                return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
            }
        });
        // Deletes from the oldest until the total fits, subtracting only the sizes actually freed.
        // With a 10 MB limit and three 4 MB files, the oldest goes and 8 MB remain. A single file
        // larger than the limit is deleted too, once the older files are gone.
        for (File file : files) {
            if (total <= config.diskCacheSize) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                total -= length;
            }
        }
    }

    public static long getUsableSpace(File path) {
        return path == null ? 0 : path.getUsableSpace();
    }

    /**
     * 磁盘缓存参数
     */
    public static class DiskCacheConfig {
        public File diskCacheDir;
        public long diskCacheSize = 10 * 1024 * 1024;
        public boolean diskCacheEnabled = true;

        public DiskCacheConfig(File dir) {
            diskCacheDir = dir;
        }

        /**
         * 应用内部缓存目录下的uniqueName子目录
         */
        public DiskCacheConfig(Context context, String uniqueName) {
            this(new File(context.getCacheDir(), uniqueName));
        }

        /**
         * 容量取目录可用空间的percent(0~1)
         */
        public void setDiskCachePercent(Context context, float percent) {
            // Zero and negative values are rejected, while 1 is accepted and means all of the free
            // space.
            if (percent <= 0 || percent > 1) {
                throw new IllegalArgumentException("percent must be between 0 and 1");
            }
            File dir = diskCacheDir;
            // Climbs to the nearest existing ancestor because File.getUsableSpace reports 0 for a
            // path that does not exist. For example, 2,000,000,000 usable bytes at 0.05 give
            // 100,000,000.
            while (dir != null && !dir.exists()) {
                dir = dir.getParentFile();
            }
            diskCacheSize = (long) (getUsableSpace(dir) * percent);
        }

        public void setDiskCacheSize(int size) {
            diskCacheSize = size;
        }
    }
}
