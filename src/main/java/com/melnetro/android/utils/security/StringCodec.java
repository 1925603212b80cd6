/*
 * AES in CBC mode with PKCS5 padding, using key and IV strings supplied by the caller. The byte
 * methods run the cipher and return null on any failure, and the string methods add UTF-8
 * conversion and Base64. Key and IV bytes are the raw UTF-8 encoding of the strings, so the key
 * must encode to a valid AES key length (16, 24 or 32 bytes) and the IV to 16 bytes.
 */
package com.melnetro.android.utils.security;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加解密; key与iv为字符串的UTF-8字节, 字符串密文为Base64(NO_WRAP)
 */
public class StringCodec {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] stringToBytes(String text) {
        // Null is passed through as null.
        return text == null ? null : text.getBytes(UTF8);
    }

    public static String bytesToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, UTF8);
    }

    private static byte[] aes(int mode, String iv, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A key or IV of the wrong length throws here, and the callers turn that into null.
        cipher.init(mode, new SecretKeySpec(stringToBytes(key), "AES"),
                new IvParameterSpec(stringToBytes(iv)));
        return cipher.doFinal(data);
    }

    /**
     * 加密失败返回null
     */
    public static byte[] encryptBytes(String iv, String key, byte[] data) {
        try {
            return aes(Cipher.ENCRYPT_MODE, iv, key, data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解密失败返回null
     */
    public static byte[] decryptBytes(String iv, String key, byte[] data) {
        try {
            return aes(Cipher.DECRYPT_MODE, iv, key, data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The parameter order is (plain, key, iv), while encryptBytes takes (iv, key, data); callers
     * must match each signature.
     */
    public static String encryptString(String plain, String key, String iv) {
        if (plain == null) {
            return null;
        }
        byte[] cipher = encryptBytes(iv, key, stringToBytes(plain));
        // NO_WRAP keeps the output on one line. For example, a 5-byte input is padded to one
        // 16-byte block, which gives 24 Base64 characters.
        return cipher == null ? null : Base64.encodeToString(cipher, Base64.NO_WRAP);
    }

    public static String decryptString(String cipherText, String key, String iv) {
        try {
            // DEFAULT decoding accepts both wrapped and unwrapped Base64. Bad Base64, a null
            // input, or a padding failure caused by the wrong key all end up as null.
            return bytesToString(decryptBytes(iv, key, Base64.decode(cipherText, Base64.DEFAULT)));
        } catch (Exception e) {
            return null;
        }
    }
}
