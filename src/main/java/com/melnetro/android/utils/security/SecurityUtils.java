/*
 * Returns the lowercase MD5 hex of the text through Md5Utils.md5, or null for null text.
 */
package com.melnetro.android.utils.security;

/**
 * 摘要工具: digest为字符串的MD5(小写16进制), 用作文件名
 */
public class SecurityUtils {

    public static String digest(String text) {
        return Md5Utils.md5(text);
    }
}
