/*
 * Static entry point whose buildCall passes name and params unchanged to the browser utility, so
 * its output always matches that utility's.
 */
package com.melnetro.android.core.browser.script;

import com.melnetro.android.core.browser.utils.BrowserUtils;

/**
 * 旧版文章页使用的 Javascript 调用拼装，与 BrowserUtils.buildJavascriptCall 相同
 */
public class JsScriptUtils {

    public static String buildCall(String name, String params) {
        return BrowserUtils.buildJavascriptCall(name, params);
    }
}
