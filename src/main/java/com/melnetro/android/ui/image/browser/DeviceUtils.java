package com.melnetro.android.ui.image.browser;

import android.text.TextUtils;

import java.util.HashMap;

public class DeviceUtils {

    // manufacturer -> model of devices whose pager is drawn with a software layer
    private static final HashMap<String, String> DEVICE_MODELS = new HashMap<String, String>();

    static {
        DEVICE_MODELS.put("YuLong", "8085");
    }

    public static boolean isKnownDevice(String manufacturer, String model) {
        // True only for a listed manufacturer whose entry equals model exactly. An unlisted
        // manufacturer yields null, which matches only a null model.
        String deviceModel = DEVICE_MODELS.get(manufacturer);
        return TextUtils.equals(deviceModel, model);
    }
}
