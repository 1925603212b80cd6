/*
 * Handles a finished follow request on the UI thread. It updates the follow state and then
 * refreshes the view only if the view still shows the same item. Finally it forwards the result to
 * the view's external callback.
 */
package com.melnetro.android.features.subscribe.category.wmlist;

import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.utils.Logger;

class FollowResultListener implements FollowWmManager.FollowResultCallback {
    final FollowView view;

    FollowResultListener(FollowView view) {
        this.view = view;
    }

    @Override
    public void onFollowResult(WmInfo wmInfo, int result) {
        if (FollowView.DEBUG)
            Logger.debug("FollowView", "wmInfo======" + wmInfo.getWmName() + "    " + view.wmInfo.getWmName());
        // Runs before updateUI so the in-flight flag is cleared and the follow state is already
        // toggled when the view rebinds.
        view.handleFollowResult(wmInfo, result);
        // The view may have been rebound to another item while the request ran; its UI is then
        // left alone, though the state change above still applies.
        if (wmInfo.isSameWm(view.wmInfo)) {
            view.updateUI(wmInfo, result);
        }

        // 状态有变更
        if (view.followCallback != null) {
            if (FollowView.DEBUG)
                Logger.debug("FollowView", "notifyDataChanged======" + wmInfo.getWmName());
            view.followCallback.onFollowResult(wmInfo, result);
        }
    }
}
