/*
 * Wraps the argument string a page script passes in, so readers get defaults instead of
 * exceptions. Empty or unparsable input leaves an empty JSONObject, so the getters never work on
 * null.
 */
package com.melnetro.android.core.browser.js;

import android.text.TextUtils;

import com.melnetro.android.utils.StringUtils;
import com.melnetro.android.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonArgs {
    private JSONObject json = null;

    public JsonArgs(String param) {
        if (!TextUtils.isEmpty(param)) {
            try {
                json = new JSONObject(param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (json == null) {
            json = new JSONObject();
        }
    }

    /**
     * The given object is kept by reference, not copied; null becomes an empty object.
     */
    public JsonArgs(JSONObject param) {
        if (param != null) {
            json = param;
        } else {
            json = new JSONObject();
        }
    }

    public String getCallbackString(String key) {
        // Reads key inside the nested _callBack object; the result goes through defaultIfEmpty
        // with an empty-string default.
        String ret = UrlUtils.optDecodedString(json.optJSONObject("_callBack"), key);
        return StringUtils.defaultIfEmpty(ret, "");
    }

    public int getInt(String key) {
        // Missing or non-numeric keys give 0 here, and optBoolean below gives false.
        return json.optInt(key);
    }

    public Boolean getBoolean(String key) {
        return json.optBoolean(key);
    }

    public String getString(String key) {
        return UrlUtils.optDecodedString(json, key);
    }

    public JSONObject getJSONObject(String key) {
        return json.optJSONObject(key);
    }
}
