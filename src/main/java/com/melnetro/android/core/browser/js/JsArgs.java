/*
 * JSON-backed call arguments whose optString turns a null value into an empty string.
 */
package com.melnetro.android.core.browser.js;

/**
 * 旧版文章页使用的 Javascript 调用参数，与 JsonArgs 相同
 */
public class JsArgs extends JsonArgs {

    public JsArgs(String param) {
        super(param);
    }

    public String optString(String key) {
        String value = getString(key);
        return value == null ? "" : value;
    }
}
