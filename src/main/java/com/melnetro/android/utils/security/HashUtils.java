/*
 * Computes a file's SHA-1 as lowercase hex through Md5Utils.fileDigest; getFileSign makes the same
 * call.
 */
package com.melnetro.android.utils.security;

import java.io.File;

/**
 * 文件SHA-1摘要(小写16进制), 用于校验下载文件
 */
public class HashUtils {

    public static String fileSha1(File file) {
        // Returns null for a missing file, a directory or a read failure, as fileDigest does.
        return Md5Utils.fileDigest(file, "SHA-1", false);
    }

    public static String getFileSign(File file) {
        return fileSha1(file);
    }
}
