/*
 * Builds the JSON string handed back to page scripts: values collect in one JSONObject, and the
 * constructor already sets _result to success, so toCallbackScript output carries it too.
 */
package com.melnetro.android.core.browser.js;

import com.melnetro.android.core.browser.utils.BrowserUtils;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Javascript执行结果构造类
 */
public class JsResultBuilder {
    private JSONObject result = new JSONObject();

    public JsResultBuilder() {
        toResultString(true);
    }

    public JsResultBuilder put(String key, Object value) {
        try {
            result.put(key, value);
        } catch (JSONException e) {
            Logger.error("JsResultBuilder", String.valueOf(e));
        }
        return this;
    }

    public String toResultString(boolean success) {
        // Overwrites the _result set by the constructor, so toResultString(false) yields fail.
        put("_result", success ? "success" : "fail");
        return result.toString();
    }

    public String toCallbackScript(String name) {
        return BrowserUtils.buildJavascriptCall(name, result.toString());
    }

    public JsResultBuilder removeNullValues() {
        UrlUtils.encodeJsonStrings(result);
        return this;
    }
}
