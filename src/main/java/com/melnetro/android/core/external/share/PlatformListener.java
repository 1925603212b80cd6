/*
 * Forwards the platform picked in the share UI to its ShareAgent, which reports it to Statistics.
 */
package com.melnetro.android.core.external.share;

import com.bravadex.android.service.PlatformConfig;
import com.bravadex.android.service.share.PlatformSelectListener;

/**
 * 描述：平台监听器
 */

class PlatformListener implements PlatformSelectListener {

    final ShareAgent agent;

    PlatformListener(ShareAgent agent) {
        this.agent = agent;
    }

    @Override
    public void onPlatformSelected(PlatformConfig.PLATFORM loginPlatform) {
        agent.reportPlatform(loginPlatform);
    }
}
