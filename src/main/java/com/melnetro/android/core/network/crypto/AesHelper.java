package com.melnetro.android.core.network.crypto;

import com.melnetro.android.AppRuntime;
import com.melnetro.android.utils.StringUtils;
import com.melnetro.android.utils.security.StringCodec;

/**
 * 数据加密解密操作类
 */
public class AesHelper {

    private static final String PASSWORD = AppRuntime.getAESPassword(); // 密码
    private static final String iv = AppRuntime.getAESIv(); // 偏移

    /**
     * 加密字符串
     * @param string 字符串
     * @return 加密字符串
     */
    public static String encryptString(String string) {
        return StringCodec.encryptString(StringUtils.getOrDefault(string, ""), PASSWORD, iv);
    }

    /**
     * 加密 bytes
     * @param data bytes
     * @return 加密 bytes
     */
    public static byte[] encryptBytes(byte[] data) {
        return StringCodec.encryptBytes(iv, PASSWORD, data);
    }

    /**
     * 解密字符串
     * @param string 字符串
     * @return 解密字符串
     */
    public static String decryptString(String string) {
        return StringCodec.decryptString(StringUtils.getOrDefault(string, ""), PASSWORD, iv);
    }

    /**
     * 解密 bytes
     * @param data bytes
     * @return 解密 bytes
     */
    public static byte[] decryptBytes(byte[] data) {
        return StringCodec.decryptBytes(iv, PASSWORD, data);
    }
}
