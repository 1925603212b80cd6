/*
 * Sends app keys, app secrets and the redirect URL to the Umeng social SDK's static configuration.
 * PLATFORM is the platform type the rest of the share code uses, and PlatformConverter maps it to
 * the SDK's SHARE_MEDIA.
 */
package com.bravadex.android.service;

import com.umeng.socialize.Config;

public class PlatformConfig {

    public enum PLATFORM {
        QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
    }

    /**
     * Umeng's class has the same simple name as this one, so its calls must use the fully
     * qualified name.
     */
    public static void setWeixin(String appKey, String appSecret) {
        com.umeng.socialize.PlatformConfig.setWeixin(appKey, appSecret);
    }

    public static void setQQZone(String appKey, String appSecret) {
        com.umeng.socialize.PlatformConfig.setQQZone(appKey, appSecret);
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        com.umeng.socialize.PlatformConfig.setSinaWeibo(appKey, appSecret);
    }

    public static void setRedirectUrl(String redirectUrl) {
        Config.REDIRECT_URL = redirectUrl;
    }

}
