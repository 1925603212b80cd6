/*
 * Two reflection helpers around the Alipay SDK. One detaches the WebView held by the SDK's H5
 * payment activity from its parent view. The other sets a static field of an SDK class to null
 * after each payment, as FinishPayTask does. Both find their targets by name through
 * ReflectHelper, so they depend on the exact class and field names in the SDK build in use.
 */
package com.melnetro.android.core.pay.alipay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.reflect.ReflectHelper;

/**
 * 支付宝辅助工具类
 */
public class AlipayUtils {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * 解决支付宝 h5 网页支付造成的内存泄露
     * @param activity Activity
     */
    public static void resolveMemoryLeak(Activity activity) {
        if (activity != null) {
            // The canonical name must match exactly, so every other activity passes through
            // untouched.
            String canonicalName = activity.getClass().getCanonicalName();
            if (TextUtils.equals(canonicalName, "com.alipay.sdk.app.H5PayActivity")) {
                Object object = ReflectHelper.wrap(activity).getField("a");
                if (DEBUG) Logger.error("AlipayMemoryLeak", "AlipayMemoryLeak.resolveMemoryLeak activity = " + canonicalName + ",  field = " + object);
                // Only a WebView value is acted on; null or any other type is ignored.
                if (object instanceof WebView) {
                    WebView webView = (WebView) object;
                    ViewParent viewParent = webView.getParent();
                    // Removing the WebView from its parent drops the view tree's reference to it.
                    if (viewParent instanceof ViewGroup) {
                        ((ViewGroup) viewParent).removeView(webView);
                    }
                }
            }
        }
    }

    /**
     * 清除 alipay 状态
     */
    public static void clearAlipayState() {
        // Any Throwable from the lookup or the write is swallowed, so a missing class or field
        // never breaks the final payment step.
        try {
            ReflectHelper.forClassName("com.alipay.sdk.packet.d").setField("t", null);
        } catch (Throwable e) {}
    }
}
