/*
 * Parsed form of one API JSON response. Status and message are read as strings, and when
 * decryption is requested the data field is replaced by the value from AesHelper.decryptString,
 * re-parsed as an object or array when it looks like one. HttpResponseAdapter creates it and later
 * sets the dealt flag that DealtResponseChecker reads.
 */
package com.melnetro.android.core.network;

import android.text.TextUtils;

import com.melnetro.android.core.network.crypto.AesHelper;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析过的JSON类型Response数据
 *
 */
public class JsonResponse {
    private String mCode;
    private String mMessage;
    private String dataString;
    private String rawData;

    private JSONObject json;

    /**
     * 响应是否已按特殊状态码在框架层处理过
     */
    private boolean dealt;


    /**
     * 构造
     *
     * @param rawData       接口返回的原始数据
     * @param isNeedDecrypt data值是否需要解密.
     * @throws IOException
     */
    public JsonResponse(String rawData, boolean isNeedDecrypt) throws IOException {
        // JSON errors, including from a decrypted value that looks like JSON but isn't, surface as
        // IOException, so callers handle a single exception type.
        try {
            parse(rawData, isNeedDecrypt);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * 解析Json. 需要解密时将data解密后放回json的data字段.
     *
     * @param rawData       接口返回的原始数据
     * @param isNeedDecrypt data值是否需要解密.
     * @throws org.json.JSONException 解析失败
     */
    private void parse(String rawData, boolean isNeedDecrypt) throws JSONException {
        json = new JSONObject(rawData);
        // optString gives an empty string, not null, for missing keys.
        mCode = json.optString("status");
        mMessage = json.optString("message");
        this.rawData = rawData;

        if (isNeedDecrypt) {
            final String encryptStr = json.optString("data");

            // An empty or missing data field skips decryption and leaves dataString null.
            if (!TextUtils.isEmpty(encryptStr)) {
                String data = AesHelper.decryptString(encryptStr);
                dataString = data;
                if (dataString != null) {
                    // The shape test looks only at the first and last characters: "{\"a\":1}"
                    // becomes a JSONObject, "[1,2]" becomes a JSONArray, and anything else stays a
                    // string. In every case dataString keeps the decrypted text.
                    if (dataString.startsWith("{") && dataString.endsWith("}")) {
                        JSONObject dataJson = new JSONObject(data);
                        json.put("data", dataJson);
                    } else if (dataString.startsWith("[") && dataString.endsWith("]")) {
                        JSONArray dataJson = new JSONArray(dataString);
                        json.put("data", dataJson);
                    } else {
                        json.put("data", dataString);
                    }
                } else {
                    //解密结果为空时data置为空字符串.
                    json.put("data", "");
                }
            }
        }
    }


    /**
     * 响应是否已在框架层处理过
     *
     * @return 是否已处理
     */
    public boolean isDealt() {
        return dealt;
    }

    /**
     * @param dealt 是否已处理
     */
    public void setDealt(boolean dealt) {
        this.dealt = dealt;
    }

    /**
     * @return the rawData
     */
    public String getRawData() {
        return rawData;
    }

    /**
     * @return the code
     */
    public String getCode() {
        return mCode;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return mMessage;
    }


    /**
     * @return the data
     */
    public String getDataString() {
        // Lazily fills dataString from the data field when decryption did not set it, including
        // when decryption returned null, in which case data was already set to an empty string.
        if (dataString == null) {
            dataString = json.optString("data");
        }
        return dataString;
    }
}
