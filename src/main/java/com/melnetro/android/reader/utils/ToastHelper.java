/*
 * Static shortcuts that pass a message string or a string resource id straight to ToastUtils.
 */
package com.melnetro.android.reader.utils;

import com.melnetro.android.utils.ToastUtils;

public class ToastHelper {

    public static void showMessage(String message) {
        ToastUtils.showMessage(message);
    }

    public static void show(int resId) {
        ToastUtils.show(resId);
    }
}
