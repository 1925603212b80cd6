/*
 * Maps the app's PLATFORM enum to the Umeng SDK's SHARE_MEDIA and back, one value to one value.
 * ShareBaseActivity uses the first direction to pick the share target. ShareResultListener uses
 * the reverse to report results in the app's own type.
 */
package com.bravadex.android.service.share;

import android.util.Log;

import com.bravadex.android.service.PlatformConfig.PLATFORM;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class PlatformConverter {

    /**
     * A null input returns null without logging. Every current PLATFORM value has a case, so each
     * one maps to the SHARE_MEDIA constant of the same name.
     */
    public static SHARE_MEDIA toShareMedia(PLATFORM platform) {
        SHARE_MEDIA share_platform = null;
        if (platform != null) {
            switch (platform) {
                case WEIXIN: {
                    share_platform = SHARE_MEDIA.WEIXIN;
                    break;
                }
                case WEIXIN_CIRCLE: {
                    share_platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                }
                case QQ: {
                    share_platform = SHARE_MEDIA.QQ;
                    break;
                }
                case QZONE: {
                    share_platform = SHARE_MEDIA.QZONE;
                    break;
                }
                case SINA: {
                    share_platform = SHARE_MEDIA.SINA;
                    break;
                }
                // A value with no case here is logged and null is returned, so callers must handle
                // null.
                default: {
                    Log.e("ShareAgent", "convertPlatform error: " + platform);
                    break;
                }
            }
        }
        return share_platform;
    }

    /**
     * SHARE_MEDIA has values outside these five. Any of those is logged in the default branch and
     * returns null, so a result callback may receive a null platform.
     */
    public static PLATFORM toPlatform(SHARE_MEDIA share_media) {
        PLATFORM platform = null;
        if (share_media != null) {
            switch (share_media) {
                case WEIXIN: {
                    platform = PLATFORM.WEIXIN;
                    break;
                }
                case WEIXIN_CIRCLE: {
                    platform = PLATFORM.WEIXIN_CIRCLE;
                    break;
                }
                case QQ: {
                    platform = PLATFORM.QQ;
                    break;
                }
                case QZONE: {
                    platform = PLATFORM.QZONE;
                    break;
                }
                case SINA: {
                    platform = PLATFORM.SINA;
                    break;
                }
                default: {
                    Log.e("ShareAgent", "convertPlatform error: " + share_media);
                    break;
                }
            }
        }
        return platform;
    }

}
