/*
 * Static helpers for browser screens: hiding the soft keyboard, tagging the WebView user agent
 * with app parameters, and building javascript: URLs that call a page function with one string
 * argument.
 */
package com.melnetro.android.core.browser.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.core.network.model.ParamsManager;
import com.melnetro.android.utils.Logger;

public class BrowserUtils {
    /**
     * 隐藏软键盘
     */
    public static boolean hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return false;
        }

        // Returns the InputMethodManager result; a null context or view, or a missing manager,
        // gives false.
        boolean result = false;

        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            result = manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        return result;
    }

    /**
     * 设置UA
     */
    public static void setUserAgent(WebView webView) {
        if (webView != null) {
            String softId = ParamsManager.getInstance().getSoftId();
            String appVer = ParamsManager.getInstance().getAppVersion();
            String placeId = ParamsManager.getInstance().getPlaceId();
            // Appends to the current agent string, giving '<ua> softId/1 appVer/2 placeId/3 ' with
            // a trailing space, so each further call appends the tag again.
            String userAgentMark = String.format("%s softId/%s appVer/%s placeId/%s ", webView.getSettings().getUserAgentString(), softId, appVer, placeId);
            webView.getSettings().setUserAgentString(userAgentMark);
        }
    }

    public static String buildJavascriptCall(String name, String params) {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:").append(name);
        if (params != null && !TextUtils.isEmpty(params)) {
            // 转义后放入单引号字符串中，避免参数内容破坏脚本
            String escaped = params.replace("\\", "\\\\").replace("'", "\\'");
            sb.append("('").append(escaped).append("')");
        } else {
            // Null or empty params yield a call with no arguments, such as javascript:cb().
            sb.append("()");
        }

        String ret = sb.toString();
        if (DebugSwitch.DEBUG) {
            Logger.info("Utils", "callBackWeb:" + ret);
        }
        return ret;
    }
}
