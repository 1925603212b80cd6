package com.melnetro.android.features.home;

import android.text.TextUtils;

import com.melnetro.android.app.ViewPagerFragment;
import com.melnetro.android.features.discovery.FeedInfoState;
import com.melnetro.android.features.subscribe.tags.SubTagActivity;

/**
 * Receives the result of SubTagActivity for DiscoveryFragment. A failed finish is ignored. After a
 * successful one, the feed is refreshed only when the suggest tab is the current page and its page
 * is a FeedInfoState, by calling onTabSingleClicked on that page.
 */
class SubTagCallback implements SubTagActivity.FinishCallback {
    final DiscoveryFragment fragment;

    SubTagCallback(DiscoveryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(boolean success) {
        if (success) {
            ViewPagerFragment.PagerItem pagerItem = fragment.getCurrentItem();
            // A current page of the follow tab or any other type is left untouched.
            if (pagerItem != null
                    && TextUtils.equals(pagerItem.id, "tab_recom")
                    && (pagerItem.fragment instanceof FeedInfoState)) {
                ((FeedInfoState) pagerItem.fragment).onTabSingleClicked();
            }
        }
    }
}
