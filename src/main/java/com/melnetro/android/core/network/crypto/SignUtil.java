/*
 * Produces a request signature as the MD5 digest, from Md5Utils, of the input text with the key
 * appended. HttpRequestUtils applies it to the plaintext JSON of each request.
 */
package com.melnetro.android.core.network.crypto;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.StringUtils;
import com.melnetro.android.utils.security.Md5Utils;

/**
 * 签名工具类
 */
public class SignUtil {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * 签名
     * @param inputStr 输入的字符串
     * @param aesPassword 加密密钥
     * @return 签名后的字符串
     */
    public static String sign(String inputStr, String aesPassword) {
        // "" comes back only when both are empty. If just one is empty the other is still hashed,
        // and a null one adds the text "null" through string concatenation.
        if (TextUtils.isEmpty(inputStr) && TextUtils.isEmpty(aesPassword)) {
            return "";
        }
        if (DEBUG) Logger.debug("SignUtil", "SignUtil#signParams  begin ======= ");
        String sign = Md5Utils.getMd5(inputStr + aesPassword, false);
        sign = StringUtils.getOrDefault(sign, "");
        if (DEBUG) {
            Logger.info("SignUtil", "    final sign = " + sign);
            Logger.debug("SignUtil", "SignUtil#signParams  end ========= ");
        }
        return sign;
    }
}
