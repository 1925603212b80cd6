/*
 * Routes three WebView calls through one delegate chosen by Android version, so callers use the
 * same static methods on every device. A static initializer picks the delegate once when the class
 * loads: LollipopImpl from Lollipop up, KitKatImpl on KitKat, and DefaultImpl below that. Each
 * level extends the one below and overrides only what its API level adds. Every platform call is
 * wrapped so that any Throwable is swallowed rather than reaching the caller.
 */
package com.melnetro.android.core.browser;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melnetro.android.utils.AndroidVersion;

public class WebViewCompat {
    private static CompatDelegate impl;

    static {
        if (AndroidVersion.isAtLeastLollipop()) {
            impl = new LollipopImpl();
        } else if (AndroidVersion.isAtLeastKitKat()) {
            impl = new KitKatImpl();
        } else {
            impl = new DefaultImpl();
        }
    }

    private interface CompatDelegate {
        void setMixedContentMode(WebSettings settings, int mode);

        void loadUrl(WebView webView, String url);

        void setAcceptThirdPartyCookies(WebView webView, boolean accept);
    }

    /**
     * Pre-KitKat behaviour: the mixed content and third-party cookie settings are no-ops here,
     * because the platform setters for them exist only from Lollipop.
     */
    private static class DefaultImpl implements CompatDelegate {
        @Override
        public void setMixedContentMode(WebSettings settings, int mode) {
        }

        @Override
        public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        }

        @Override
        public void loadUrl(WebView webView, String url) {
            // A null WebView or an empty URL is ignored rather than loaded.
            if (webView != null && !TextUtils.isEmpty(url)) {
                try {
                    webView.loadUrl(url);
                } catch (Throwable e) {
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static class KitKatImpl extends DefaultImpl {
        @Override
        public void loadUrl(WebView webView, String url) {
            if (webView != null && !TextUtils.isEmpty(url)) {
                boolean used = false;

                // URLs starting with javascript: in any letter case go to evaluateJavascript,
                // which exists from KitKat; used stays false if that call throws, so the URL then
                // falls back to loadUrl below.
                if (url.toLowerCase().startsWith("javascript:")) {
                    try {
                        webView.evaluateJavascript(url, null);
                        used = true;
                    } catch (Throwable t) {
                        if (t instanceof IllegalStateException) {
                        }
                    }
                }

                if (!used) {
                    try {
                        webView.loadUrl(url);
                    } catch (Throwable t) {
                    }
                }
            }
        }
    }

    /**
     * Adds the Lollipop-only setters; loadUrl is inherited from KitKatImpl.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static class LollipopImpl extends KitKatImpl {
        @Override
        public void setMixedContentMode(WebSettings settings, int mode) {
            if (settings != null) {
                try {
                    settings.setMixedContentMode(mode);
                } catch (Throwable t) {
                }
            }
        }

        @Override
        public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
            if (webView != null) {
                try {
                    // Third-party cookie acceptance is set for this one WebView on the
                    // process-wide CookieManager.
                    CookieManager manager = CookieManager.getInstance();
                    manager.setAcceptThirdPartyCookies(webView, accept);
                } catch (Throwable t) {
                }
            }
        }
    }

    public static void setMixedContentMode(WebSettings settings, int mode) {
        impl.setMixedContentMode(settings, mode);
    }

    public static void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        impl.setAcceptThirdPartyCookies(webView, accept);
    }

    public static void loadUrl(WebView webView, String url) {
        impl.loadUrl(webView, url);
    }
}
