/*
 * Reads the device ID and the subscriber ID from TelephonyManager. Both return the empty string
 * instead of null, and also when the call throws, so callers need no null checks.
 */
package com.melnetro.android.utils.device;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备标识(IMEI/IMSI)
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * May return null; the NullPointerException that follows is caught by the callers below and
     * becomes the empty string.
     */
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 读取失败或无权限时返回""
     */
    public static String getIMEI(Context context) {
        try {
            String imei = telephony(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same contract as getIMEI: a null ID, a missing permission or any exception gives the empty
     * string.
     */
    public static String getImsi(Context context) {
        try {
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }
}
