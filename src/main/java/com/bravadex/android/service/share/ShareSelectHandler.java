/*
 * Handles a platform chosen in ShareDialog: notifies the caller's select listener, then shares
 * only if continueShare is true.
 */
package com.bravadex.android.service.share;

import com.bravadex.android.service.PlatformConfig.PLATFORM;
import com.bravadex.android.service.share.board.ShareDialog;

class ShareSelectHandler implements ShareDialog.PlatformResultListener {

    final ShareBaseActivity activity;

    ShareSelectHandler(ShareBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlatformResult(PLATFORM platform, boolean continueShare) {
        PlatformSelectListener selectListener = activity.shareData.getSelectListener();
        if (selectListener != null) {
            selectListener.onPlatformSelected(platform);
        }
        // When continueShare is false, only the listener hears of the choice. shared stays false,
        // so onResume does not finish the activity for it.
        if (continueShare) {
            // Saving the choice keeps shareData in step with the platform that shareTo sets on the
            // action.
            activity.shareData.setPlatform(platform);
            activity.shareTo(platform);
        }
    }
}
