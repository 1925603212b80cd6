/*
 * Encrypts a string by delegating to AesHelper.encryptString and returns the result without URL
 * encoding.
 */
package com.melnetro.android.utils.security;

import com.melnetro.android.core.network.crypto.AesHelper;

/**
 * 标识加密: AES后Base64(NO_WRAP), 不再做URL编码(表单提交时统一编码)
 */
public class M9Util {

    public static String m9EncodeWithoutUrlEncode(String text) {
        return AesHelper.encryptString(text);
    }
}
