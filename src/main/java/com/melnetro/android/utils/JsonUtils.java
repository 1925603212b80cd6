/*
 * Turns org.json objects and arrays into plain Java maps and sets, parses text into a JSONObject,
 * and tests JSON containers for emptiness. The converters return null rather than an empty
 * collection when the input is null or empty. They silently drop entries whose value is empty or
 * of the wrong type. parseJson likewise returns null for empty or malformed text, after printing
 * the stack trace.
 */
package com.melnetro.android.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具类
 */
public class JsonUtils {

    /**
     * 从JSON对象中获取{node:JSONArray}的HashMap
     *
     * @param jsonObject JSON对象
     * @return HashMap
     */
    public static Map<String, JSONArray> getJsonArrayMap(JSONObject jsonObject) {
        // Stays null for a null or keyless object, so callers must check for null and not only
        // call isEmpty.
        Map<String, JSONArray> jsonArrayMap = null;
        if (jsonObject != null && jsonObject.length() > 0) {
            jsonArrayMap = new HashMap<>();
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                // optJSONArray yields null for non-array values, so keys holding strings, numbers
                // or objects are skipped. Empty arrays are skipped too, and the result can be an
                // empty map.
                JSONArray jsonArray = jsonObject.optJSONArray(key);
                if (jsonArray != null && jsonArray.length() > 0) {
                    jsonArrayMap.put(key, jsonArray);
                }
            }
        }
        return jsonArrayMap;
    }

    /**
     * 从JSON对象中获取{Key:Value}的HashMap，并且Key-Value都是字符串类型的
     *
     * @param jsonObject JSON对象
     * @return HashMap
     */
    public static Map<String, String> getStringMap(JSONObject jsonObject) {
        Map<String, String> stringMap = null;

        if (jsonObject != null && jsonObject.length() > 0) {
            stringMap = new HashMap<>();
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                // optString turns numbers and booleans into text and gives an empty string for a
                // missing key. Empty strings are left out, so {"a":1,"b":""} yields {a=1}.
                String value = jsonObject.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    stringMap.put(key, value);
                }
            }
        }
        return stringMap;
    }

    /**
     * 从JSONArray中获取String的Set集合
     *
     * @param jsonArray JSONArray
     * @return HashSet
     */
    public static Set<String> getStringSet(JSONArray jsonArray) {
        Set<String> stringSet = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            stringSet = new HashSet<>();
            // Duplicate strings collapse into one entry because of the HashSet, and the array's
            // order is not kept.
            for (int i = 0; i < jsonArray.length(); i++) {
                String string = jsonArray.optString(i);
                if (!TextUtils.isEmpty(string)) {
                    stringSet.add(string);
                }
            }
        }
        return stringSet;
    }

    /**
     * 返回根据字符串生成的的JSONObject
     *
     * @param jsonText JSON文本
     * @return 返回JSONObject或空
     */
    public static JSONObject parseJson(String jsonText) {
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(jsonText)) {
            try {
                // Only a top-level object is accepted. Text holding a JSON array throws
                // JSONException and so yields null.
                jsonObject = new JSONObject(jsonText);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
        }
        return jsonObject;
    }

    /**
     * 返回JSONObject是否为空
     * @param jsonObject JSONObject
     * @return true or false
     */
    public static boolean isJsonObjectEmpty(JSONObject jsonObject) {
        return jsonObject == null || jsonObject.length() <= 0;
    }

    /**
     * 返回JSONArray是否为空
     * @param jsonArray JSONArray
     * @return true or false
     */
    public static boolean isJsonArrayEmpty(JSONArray jsonArray) {
        return jsonArray == null || jsonArray.length() <= 0;
    }


}
