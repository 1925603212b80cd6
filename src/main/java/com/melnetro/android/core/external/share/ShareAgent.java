/*
 * Share builder that registers a PlatformListener at construction. Each platform selection
 * therefore comes back to reportPlatform and is sent to Statistics together with the source string
 * given to the constructor.
 */
package com.melnetro.android.core.external.share;

import android.content.Context;

import com.bravadex.android.service.PlatformConfig;
import com.bravadex.android.service.share.ShareBuilder;
import com.melnetro.android.DebugSwitch;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.utils.Logger;

import java.util.HashMap;

/**
 * 描述：封装的分享操作
 */
public class ShareAgent extends ShareBuilder {
    private static final boolean DEBUG = DebugSwitch.DEBUG;
    private String mSource;

    public ShareAgent(Context context, String source) {
        super(context);
        mSource = source;
        withSelectListener(new PlatformListener(this));
    }

    final void reportPlatform(PlatformConfig.PLATFORM loginPlatform) {
        String platform = "";

        // Maps the platform to a code string: QQ is 1, QZONE 2, WEIXIN 3, WEIXIN_CIRCLE 4 and SINA
        // 5. Any other platform keeps the empty string.
        switch (loginPlatform) {
            case QZONE:
                platform = "2";
                break;
            case WEIXIN_CIRCLE:
                platform = "4";
                break;
            case WEIXIN:
                platform = "3";
                break;
            case QQ:
                platform = "1";
                break;
            case SINA:
                platform = "5";
                break;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("platform", platform);
        params.put("source", mSource);

        // Sent with fixed event ids and both params, so mSource appears in every report from this
        // agent.
        Statistics.trackClickWithParams("308", "11000", params);

        if (DEBUG) Logger.info("MelneTroShareAgent", "platform:" + platform + ",source:" + mSource);
    }
}
