/*
 * Applies ROT13 to ASCII letters and leaves all other characters as they are; applying it twice
 * restores the input, and null or empty input returns an empty string.
 */
package com.melnetro.android.fetchutil;

import android.text.TextUtils;

/**
 * 两个已轮转量26的格式变换仍为原本的字符
 */
public class Rot13Utils {

    /**
     * ROT13法是凯撒密码变换中常用的一种，实现起来非常容易，只需对原文的字母表做向后位移13位即可，此种变换和恢复过程是对称的，同一程序既可做加密也可做解密。
     */
    public static String rot13(String str) {
        String result = "";
        if (TextUtils.isEmpty(str)) {
            return result;
        }

        StringBuilder builder = new StringBuilder(str);
        char temp;
        int length = builder.length();
        for (int i = 0; i < length; i++) {
            temp = builder.charAt(i);
            if ('A' <= temp && temp <= 'Z') {
                temp += 13;
                if (temp > 'Z') {
                    // Wraps past Z: for 'Y' (89), 89 + 13 is 102, 102 % 90 is 12, and 'A' + 12 - 1
                    // gives 'L'.
                    temp = (char) ('A' + temp % 'Z' - 1);
                }
            } else if ('a' <= temp && temp <= 'z') {
                temp += 13;
                if (temp > 'z') {
                    temp = (char) ('a' + temp % 'z' - 1);
                }
            }
            builder.setCharAt(i, temp);
        }
        return builder.toString();
    }
}
