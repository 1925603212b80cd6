/*
 * Turns a string or a file's contents into a hex digest. getMd5 and its aliases hash UTF-8 text
 * with MD5, fileDigest streams a file through the named MessageDigest algorithm, and toHex formats
 * the bytes. Each failure path returns null instead of throwing. fileDigest is package-private so
 * HashUtils can reuse it for SHA-1.
 */
package com.melnetro.android.utils.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5摘要, 结果为16进制字符串
 */
public class Md5Utils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    static String toHex(byte[] bytes, boolean upperCase) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Writes the high nibble, then the low nibble, of each byte. The mask undoes sign
            // extension: byte -1 shifted right by 4 is still -1, and masking gives 15, so the byte
            // prints as ff.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        String hex = new String(chars);
        // Upper case is applied after the string is built, so the table only needs lowercase
        // digits.
        return upperCase ? hex.toUpperCase() : hex;
    }

    /**
     * 字符串(UTF-8)的MD5, 失败返回null
     */
    public static String getMd5(String text, boolean upperCase) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Using UTF-8 bytes makes the digest independent of the platform's default charset;
            // for example, abc gives 900150983cd24fb0d6963f7d28e17f72.
            return toHex(digest.digest(text.getBytes("UTF-8")), upperCase);
        } catch (Exception e) {
            return null;
        }
    }

    public static String md5(String text, boolean upperCase) {
        return getMd5(text, upperCase);
    }

    public static String md5(String text) {
        return getMd5(text, false);
    }

    public static String hash(String text) {
        return getMd5(text, false);
    }

    /**
     * 文件内容的MD5, 文件不存在或读取失败返回null
     */
    public static String getFileMd5(File file, boolean upperCase) {
        return fileDigest(file, "MD5", upperCase);
    }

    static String fileDigest(File file, String algorithm, boolean upperCase) {
        // Null files, directories and missing paths return null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Reads 8 KB at a time, so large files are hashed without loading them whole; read
            // returns -1 at the end of the file.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest(), upperCase);
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed on both success and failure, and errors from close are ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
