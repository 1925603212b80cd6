/*
 * Stand-in server (stubs/server): the keys it shares with the app's native library
 * (src/main/jni/app_runtime.c), as the real server would.
 */
package com.melnetro.stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Keys {
    public static final String AES_PASSWORD = "mElNeTrOaNdRoId1";
    public static final String AES_IV = "0102030405060708";
    private static final String[] SIGN_KEYS = {
            "mt_sign_launch_0", "mt_sign_book_1", "mt_sign_account_2", "mt_sign_buy_3",
            "mt_sign_pay_4", "mt_sign_stat_5", "mt_sign_cloud_6", "mt_sign_spare_7",
            "mt_sign_spend_8", "mt_sign_message_9", "mt_sign_subscribe_10"
    };

    private Keys() {
    }

    public static String signKey(int index) {
        return SIGN_KEYS[index];
    }

    /** True when sign is md5(json + one of the sign keys). */
    public static boolean isSigned(String json, String sign) {
        for (String key : SIGN_KEYS) {
            if (md5(json + key).equalsIgnoreCase(sign)) {
                return true;
            }
        }
        return false;
    }

    public static String md5(String text) {
        return md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES/CBC/PKCS5Padding with the shared password and IV. */
    public static byte[] aes(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(AES_PASSWORD.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Base64 (no wrap) of the AES cipher text of the UTF-8 text. */
    public static String encrypt(String text) {
        return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String base64) {
        return new String(aes(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
