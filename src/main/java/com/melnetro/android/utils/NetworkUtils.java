/*
 * Reports connectivity facts for the app: whether the active network is available, a coarse type
 * label, the first non-loopback IPv4 address, the browser user agent and a SIM operator code. The
 * no-argument methods take the context from BaseApplication.getAppContext(). Two static fields act
 * as caches. userAgent is computed once and reused. networkType, when set through setNetworkType
 * to a non-empty value, overrides detection in getNetworkType, isWifi and isMobileNetwork.
 */
package com.melnetro.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melnetro.android.app.BaseApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络相关的工具类
 */
public class NetworkUtils {
    /**
     * Null until the first getUserAgent call. It becomes the empty string, not null, when every
     * lookup fails.
     */
    private static String userAgent;
    /**
     * Override for getNetworkType. Null or empty means the network is detected live.
     */
    private static String networkType = null;

    /**
     * 判断网络是否可用
     *
     * @param context 上下文
     * @return boolean
     */
    private static boolean isNetworkConnected(Context context) {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        // A null context, a missing ConnectivityManager or no active network all give false.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    /**
     * 快速获取应用中的网络是否可用
     *
     * @return boolean
     */
    public static boolean isNetworkAvailable() {
        return isNetworkConnected(BaseApplication.getAppContext());
    }

    /**
     * 获取激活的NetworkInfo信息。如果获取失败则返回null
     *
     * @param context 上下文
     * @return NetworkInfo
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 获取网络状态
     *
     * @param context 上下文
     * @return 网络类型，分别是:wifi,2g,3g,4g,mobile,unknown,nonet
     */
    public static String getNetworkType(Context context) {
        // A value set through setNetworkType is returned before any detection, so it may differ
        // from the live network until it is cleared with null or empty.
        if (!TextUtils.isEmpty(networkType)) {
            return networkType;
        }

        if (context == null) {
            return "unknown";
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network, or one that is not available, the result is "nonet" before
            // the type is checked.
            if (networkInfo == null || !networkInfo.isAvailable()) {
                return "nonet";
            }

            if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                return "wifi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Listed mobile subtypes map to 2g, 3g or 4g, so LTE gives "4g". Any subtype not
                // listed falls back to the generic "mobile".
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2g";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3g";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4g";
                    default:
                        return "mobile";
                }
            } else {
                return "unknown";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a null ConnectivityManager at getActiveNetworkInfo, is
            // reported as "unknown".
            return "unknown";
        }
    }

    /**
     * 是否是wifi，需要在manifest里面声明权限ACCESS_NETWORK_STATE
     *
     * @return boolean
     */
    public static boolean isWifi() {
        return TextUtils.equals(getNetworkType(BaseApplication.getAppContext()), "wifi");
    }

    /**
     * 移动网络判断 其中包括2g,3g,4g,mobile
     *
     * @return boolean
     */
    public static boolean isMobileNetwork() {
        // Only the four mobile labels give true. "wifi", "unknown", "nonet" or any other override
        // string give false.
        switch (getNetworkType(BaseApplication.getAppContext())) {
            case "2g":
            case "3g":
            case "4g":
            case "mobile":
                return true;
            default:
                return false;
        }
    }

    /**
     * Walks every interface and each of its addresses and returns the dotted text of the first
     * non-loopback IPv4 address. Interface order decides the winner when there are several.
     * Returns "" when none is found or enumeration throws.
     */
    public static String getLocalIpAddress() {
        try {
            for (final Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                final NetworkInterface intf = en.nextElement();
                for (final Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    final InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        // Non-loopback IPv6 addresses are skipped.
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getUserAgent() {
        if (userAgent != null) {
            return userAgent;
        }

        Context context = BaseApplication.getAppContext();
        // The static WebSettings lookup is tried first, only when the version check passes. Its
        // exceptions are swallowed and leave userAgent as it was.
        if (AndroidVersion.isAtLeastJellyBeanMr1()) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
            }
        }
        if (TextUtils.isEmpty(userAgent)) {
            // 退回到通过临时WebView获取
            WebView webview = null;
            // The fallback builds a temporary WebView and reads its settings. The finally block
            // destroys the WebView whether or not reading succeeded.
            try {
                webview = new WebView(context);
                userAgent = webview.getSettings().getUserAgentString();
            } catch (Throwable e) {
            } finally {
                if (webview != null) {
                    try {
                        webview.destroy();
                    } catch (Throwable e) {
                    }
                }
            }
            if (userAgent == null) {
                // Storing "" instead of null marks the lookup as done. Later calls then return the
                // empty string without building another WebView.
                userAgent = "";
            }
            return userAgent;
        } else {
            return userAgent;
        }
    }

    /**
     * Compares the SIM operator code exactly against the listed codes and returns 1, 2 or 3. Any
     * other code, or an empty one, gives 0.
     */
    public static int getSimOperatorType() {
        final int Mobile = 1;
        final int Unicom = 2;
        final int Telecom = 3;
        int result = 0;
        TelephonyManager tm = (TelephonyManager) BaseApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = tm.getSimOperator();
        if (!TextUtils.isEmpty(simOperator)) {
            if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {
                result = Mobile;
            } else if (simOperator.equals("46001")) {
                result = Unicom;
            } else if (simOperator.equals("46003")) {
                result = Telecom;
            }
        }
        return result;
    }

    /**
     * Null or empty restores live detection. Any other string, even one outside the usual labels,
     * is returned as is by getNetworkType from then on.
     */
    public static void setNetworkType(String type) {
        networkType = type;
    }

}
