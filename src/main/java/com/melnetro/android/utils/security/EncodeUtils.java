/*
 * Encrypts raw bytes through AesHelper.encryptBytes and returns its result unchanged, with no
 * Base64 step.
 */
package com.melnetro.android.utils.security;

import com.melnetro.android.core.network.crypto.AesHelper;

/**
 * 设备/用户标识的加密(AES, 与接口数据同一密钥), 调用方再做Base64
 */
public class EncodeUtils {

    public static byte[] encode(byte[] data) {
        return AesHelper.encryptBytes(data);
    }
}
