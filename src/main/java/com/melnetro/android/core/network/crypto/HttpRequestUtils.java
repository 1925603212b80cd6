/*
 * Builds the signed body for a network request. All input parameters go into one JSON object, and
 * values that look like JSON objects or arrays are parsed so they nest as structures. The JSON
 * text is signed with SignUtil using the given key, then either AES-encrypted through AesHelper or
 * sent as is. A process-wide static switch picks between the two. The "2" written as encryptType
 * here is the value isEncryptType recognizes.
 */
package com.melnetro.android.core.network.crypto;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求工具类
 */
public class HttpRequestUtils {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Static and shared by every caller in the process; it starts as true, so requests are
     * encrypted until setEncryptEnabled(false) is called.
     */
    private static boolean encryptEnabled = true; // 是否需要加密；默认需要加密

    /**
     * 是否需要加密
     * @param encryptType 加密方式
     * @return true 需要加密；false 不需要加密
     */
    public static boolean isEncryptType(String encryptType) {
        // Only the exact string "2" counts, so null, "-1" or any other value gives false.
        return "2".equals(encryptType);
    }

    /**
     * 构建网络请求参数集合
     * @param inputParams 参数集合 key=value
     * @param aesPassword 加密密钥
     * @return 网络请求参数集合
     */
    public static HashMap<String, String> getRequestParams(HashMap<String, String> inputParams, String aesPassword) {
        HashMap<String, String> result = new HashMap<>();
        if (inputParams == null || inputParams.isEmpty()) {
            // 没有任何参数时返回空的参数表
            return result;
        }

        // Read once per call, so data, encryptType and encryptParam all agree even if the switch
        // is changed while this call runs.
        boolean needEncrypt = isEncryptEnabled();
        JSONObject jsonData = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : inputParams.entrySet()) {
                jsonData.put(entry.getKey(), wrapJsonValue(entry.getValue()));
            }
            String s = jsonData.toString();
            // The signature is taken over the plaintext JSON, so it is the same whether or not the
            // data is encrypted afterwards.
            String sign = SignUtil.sign(s, aesPassword);
            String data;
            if (needEncrypt) {
                data = AesHelper.encryptString(s);
            } else {
                data = s;
            }
            // Empty ciphertext from non-empty JSON means encryption produced nothing; throwing
            // keeps plaintext from being sent under the encrypted label. The JSONException catch
            // below does not handle IllegalStateException, so it reaches the caller.
            if (needEncrypt && TextUtils.isEmpty(data) && !TextUtils.isEmpty(s)) {
                throw new IllegalStateException("request params need encrypt!");
            }

            // 组装网络参数表
            result.put("sign", sign);
            result.put("data", data);
            if (DEBUG) result.put("rawdata", s);
            if (needEncrypt) {
                result.put("encryptType", "2");
                result.put("encryptParam", "data:tsid:cdid:cuid");
            } else {
                result.put("encryptType", "-1");
                result.put("encryptParam", "");
            }

            if (DEBUG) {
                Logger.debug("HttpRequestUtils", "HttpRequestUtils#getRequestParams begin ======= ");
                for (Map.Entry<String, String> entry : result.entrySet()) {
                    Logger.info("HttpRequestUtils", "    " + entry.getKey() + " : " + entry.getValue());
                }
                Logger.debug("HttpRequestUtils", "HttpRequestUtils#getRequestParams end ========= ");
            }
        } catch (JSONException e) {
            // Nothing is put into result until the JSON loop has finished, so a JSONException here
            // (for example from a null key) returns an empty map.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 包装 json 值
     * @param value 值
     * @return JSONObject、JSONArray、String
     */
    private static Object wrapJsonValue(String value) {
        // For example, "[1,2]" becomes a JSONArray and "{\"a\":1}" a JSONObject, while "abc" stays
        // a string. If parsing fails, or the value is empty or null, the original value is
        // returned. A null value makes JSONObject.put remove the key, so that parameter is
        // dropped.
        if (!TextUtils.isEmpty(value)) {
            if (value.startsWith("{")) {
                try {
                    return new JSONObject(value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (value.startsWith("[")) {
                try {
                    return new JSONArray(value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * 是否需要加密
     * @return true 需要加密；false；不需要加密
     */
    public static boolean isEncryptEnabled() {
        return encryptEnabled;
    }

    /**
     * 设置加密开关
     * @param enabled true 需要加密；false；不需要加密
     */
    public static void setEncryptEnabled(boolean enabled) {
        // Changes the process-wide switch for every later getRequestParams call.
        encryptEnabled = enabled;
    }
}
