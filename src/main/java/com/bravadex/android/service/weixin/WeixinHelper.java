/*
 * Builds an IWXAPI through WXAPIFactory and registers it, then uses it to report whether the app
 * is installed and supports the SDK API.
 */
package com.bravadex.android.service.weixin;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinHelper {
    public static boolean isWeixinInstalled(Context context) {
        IWXAPI api = createApi(context);
        // Both checks must pass. An app that is present but unsupported counts as not installed,
        // which ShareDialog turns into a toast.
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    public static IWXAPI createApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), "", true);
        api.registerApp("");
        return api;
    }
}
