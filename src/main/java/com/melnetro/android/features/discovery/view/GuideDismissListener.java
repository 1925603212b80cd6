/*
 * Tapping the guide overlay hides it and detaches it from its parent. It does not return, because
 * FeedGuideView already recorded the type as shown.
 */
package com.melnetro.android.features.discovery.view;

import android.view.View;

import com.melnetro.android.utils.ViewUtils;

/**
 * 点击引导图后，直接隐藏引导
 * @see FeedGuideView#showGuide(android.app.Activity, int)
 */
class GuideDismissListener implements View.OnClickListener {
    final FeedGuideView guideView;

    GuideDismissListener(FeedGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onClick(View v) {
        guideView.setVisibility(View.GONE);
        ViewUtils.removeFromParent(guideView);
    }
}
