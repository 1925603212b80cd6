/*
 * Collects one statistics record as a string map of params plus an optional ext map, and renders
 * both as JSON. Both renderings copy params into a JSONObject and add an "ext" entry that joins
 * the ext map into key^value pairs separated by &. toJsonString also URL-encodes each non-empty
 * ext value and passes the object through UrlUtils.encodeJsonStrings. The reportable flag is only
 * stored and read here.
 */
package com.melnetro.android.core.a.b.model;

import android.text.TextUtils;

import com.melnetro.android.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class StatRecord {
    private HashMap<String, String> params = new HashMap<String, String>();
    private Map<String, String> ext;

    private boolean reportable;

    // 类型，设置时同时写入 params
    private String type;

    public String getType() {
        return type;
    }

    /**
     * Also written into params under "type", so it shows in both JSON outputs; a later
     * putParam("type", ...) changes params only, not this field.
     */
    public void setType(String type) {
        this.type = type;
        params.put("type", type);
    }

    /**
     * Returns the live map, so changes made by callers show up in later output.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public boolean isReportable() {
        return reportable;
    }

    public void setReportable(boolean reportable) {
        this.reportable = reportable;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject(params);

        try {
            json.put("ext", buildExtString(ext, false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = json.toString();
        return jsonStr;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject(params);

        try {
            json.put("ext", buildExtString(ext, true));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UrlUtils.encodeJsonStrings(json);
        return json.toString();
    }

    /**
     * 构建额外字段的字符串
     * 
     * @param ext 额外字段
     * @param isForEncode 是否对值进行encode
     */
    private String buildExtString(Map<String, String> ext, boolean isForEncode) {
        // A null or empty ext gives "" as the value, and the "ext" key is still present.
        if (ext == null || ext.isEmpty()) {
            return "";
        }

        StringBuilder extBuilder = new StringBuilder();
        String result = "";
        Set<Map.Entry<String, String>> allEntries = ext.entrySet();

        try {
            for (Map.Entry<String, String> entry: allEntries) {
                String value = entry.getValue();

                if (TextUtils.isEmpty(value)) {
                    value = "";
                } else {
                    if (isForEncode) {
                        value = UrlUtils.urlEncode(value);
                    }
                }

                // E.g. {a=1, b=} builds "&a^1&b^"; deleteCharAt(0) then drops the leading &,
                // giving "a^1&b^" in the map's iteration order.
                extBuilder.append("&").append(entry.getKey()).append("^").append(value);

            }

            extBuilder.deleteCharAt(0);
            if (isForEncode) {
                result = UrlUtils.urlEncode(extBuilder.toString());
            }
            result = extBuilder.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
