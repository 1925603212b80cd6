/*
 * Builds URL query strings and URL-encodes JSON content with UTF-8. appendParam inserts one
 * encoded key=value pair before any '#' fragment and leaves the URL untouched if the key is
 * already present. appendParams repeats this for each map entry. The JSON encoders walk objects
 * and arrays recursively and replace each string value in place with its encoded form. urlDecode
 * and optDecodedString reverse the encoding when reading.
 */
package com.melnetro.android.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import com.melnetro.android.DebugSwitch;

import org.json.JSONArray;
import org.json.JSONObject;

public class UrlUtils {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * 拼接参数键值对（已存在同名参数时不做修改）
     *
     * @param url   URL
     * @param key   键
     * @param value 值
     * @return 返回拼接后的URL
     */
    public static String appendParam(String url, String key, String value) {
        // A null or empty url or key returns url unchanged. Only the value is encoded; the key is
        // inserted as given.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
            if (!TextUtils.isEmpty(value)) {
                value = urlEncode(value);
            }
            // Searching for "key=" rather than "key" stops a key like "id" from matching "idx=".
            String param = key + "=";

            int index = url.indexOf("?");
            // With no query yet, the fragment is cut off, "?key=value" is added, and the fragment
            // is put back. For example, appendParam("a.html#top","k","v") gives "a.html?k=v#top".
            if (index < 0) {
                String anchor = null;

                int anchorIndex = url.indexOf("#");
                StringBuilder result;
                if (anchorIndex < 0) {
                    result = new StringBuilder(url);
                } else {
                    anchor = url.substring(anchorIndex);
                    result = new StringBuilder(url.substring(0, anchorIndex));
                }

                result.append("?").append(param).append(value);
                if (anchor != null) {
                    result.append(anchor);
                }
                url = result.toString();
            } else {
                // The key counts as present when "&key=" or "?key=" appears from the first '?' on,
                // so "p?k=1" with key "k" is returned unchanged.
                int keyIndex = url.indexOf("&" + param, index);
                int qKeyIndex = url.indexOf("?" + param, index);
                if (keyIndex < 0 && qKeyIndex < 0) {
                    StringBuilder result;
                    String anchor = null;
                    int anchorIndex = url.indexOf("#");
                    if (anchorIndex < 0) {
                        result = new StringBuilder(url);
                    } else {
                        anchor = url.substring(anchorIndex);
                        // url is reassigned to the part before '#' so that the endsWith checks
                        // below look at the end of the query, not the fragment.
                        url = url.substring(0, anchorIndex);
                        result = new StringBuilder(url);
                    }

                    // A separator is added only when the query does not already end in '&' or '?'.
                    // So "p?" gives "p?k=v", and "p?a=1" gives "p?a=1&k=v".
                    if (!url.endsWith("&") && !url.endsWith("?")) {
                        result.append("&");
                    }

                    result.append(param).append(value);
                    if (anchor != null) {
                        result.append(anchor);
                    }
                    url = result.toString();
                }
            }
        }
        return url;
    }

    /**
     * 拼接URL参数
     * @param url URL
     * @param params 参数
     * @return 返回拼接后的URL
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) return url;

        for (Map.Entry<String, String> item : params.entrySet()) {
            // Each pair goes through appendParam. Keys already in the URL, or added earlier in
            // this loop, are skipped, and the order follows the map's iteration order.
            url = appendParam(url, item.getKey(), item.getValue());
        }
        return url;
    }

    /**
     * URL编码方法(UTF-8)
     *
     * @param originText 原始字符串
     * @return 返回编码后的字符串
     */
    public static String urlEncode(String originText) {
        try {
            // Form encoding turns spaces into '+' and other unsafe characters into %XX UTF-8
            // bytes. If encoding fails, the original text is returned after a warning.
            originText = URLEncoder.encode(originText, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.warn("melnetro", e.toString());
        }
        return originText;
    }

    /**
     * 从JSON对象中解析并解码JSON节点值
     *
     * @param root 根节点JSON对象
     * @param node 节点名
     * @return 返回解码后的字符串
     */
    public static String optDecodedString(JSONObject root, String node) {
        final String[] parm = new String[1];
        // Gives null when root is null, node is empty or the key is absent. A present key is read
        // with optString and then decoded.
        if (root != null && !TextUtils.isEmpty(node) && root.has(node))
            parm[0] = urlDecode(root.optString(node));
        else parm[0] = null;
        return parm[0];
    }

    /**
     * URL解码方法(UTF-8)
     *
     * @param originText 原始字符串
     * @return 返回解码后的字符串
     */
    public static String urlDecode(String originText) {
        if (!TextUtils.isEmpty(originText)) {
            try {
                // Turns '+' back into a space and %XX sequences into UTF-8 characters. Null or
                // empty input is returned as is.
                originText = URLDecoder.decode(originText, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return originText;
    }

    /**
     * 判断传入的字符串是否是URL
     *
     * @param url 字符串
     * @return true或者false
     */
    public static boolean isWebUrl(String url) {
        // matches() requires the whole string to fit Patterns.WEB_URL, not just a part of it.
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * 对JSON对象中的值进行URL编码(值必须是字符串类型)
     *
     * @param json JSON对象
     */
    public static void encodeJsonStrings(JSONObject json) {
        if (json == null) {
            return;
        }

        final JSONArray names = json.names();
        // names() returns null for an object with no keys, hence the null check.
        int length = (names == null) ? 0 : names.length();
        if (length <= 0) {
            return;
        }

        try {
            for (int i = 0; i < length; i++) {
                String key = (String) names.get(i);
                Object obj = json.get(key);
                // Numbers, booleans and nulls are left as they are. Running the encoder twice
                // double-encodes, turning '%' into "%25".
                if (obj instanceof String) {
                    json.put(key, urlEncode((String)obj));
                } else if (obj instanceof JSONObject) {
                    encodeJsonStrings((JSONObject)obj);
                } else if (obj instanceof JSONArray) {
                    encodeJsonArray((JSONArray)obj);
                }
            }
        } catch (Exception e) {
            // An exception stops the walk midway, leaving earlier values encoded and later ones
            // untouched.
            e.printStackTrace();
        }
    }

    /**
     * 对JSON数组进行URL编码(元素必须是字符串类型)
     *
     * @param array JSON数组
     */
    public static void encodeJsonArray(JSONArray array) {
        if (array == null) {
            return;
        }

        int length = array.length();
        try {
            for (int i = 0; i < length; i++) {
                Object obj = array.get(i);
                if (obj instanceof String) {
                    // put(i, ...) replaces the element at i, so the array keeps its length.
                    array.put(i, urlEncode((String)obj));
                } else if (obj instanceof JSONObject) {
                    encodeJsonStrings((JSONObject)obj);
                } else if (obj instanceof JSONArray) {
                    encodeJsonArray((JSONArray) obj);
                }
            }
        } catch (Exception e) {
            // As with objects, a failure leaves the array partly encoded.
            e.printStackTrace();
        }
    }

}
