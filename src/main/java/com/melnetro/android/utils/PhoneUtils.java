/*
 * Reads the device's line-1 phone number through TelephonyManager and turns any thrown exception,
 * including a SecurityException when the permission is missing, into null.
 */
package com.melnetro.android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 手机号相关
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * 本机号码, 无权限或读取失败时返回null
     */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // When no TelephonyManager is returned, the result is null as well, instead of a
            // NullPointerException.
            return tm == null ? null : tm.getLine1Number();
        } catch (Exception e) {
            return null;
        }
    }
}
