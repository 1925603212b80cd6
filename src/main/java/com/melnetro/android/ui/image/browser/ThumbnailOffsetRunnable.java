/*
 * Runs once after the pager is set up: it shifts the activity's thumbnail rect up by the content
 * view's top in the window, then starts the open animation on the given page if that page's view
 * exists.
 */
package com.melnetro.android.ui.image.browser;

import android.view.View;

import com.melnetro.android.ui.image.browser.ui.ImageBrowseView;

class ThumbnailOffsetRunnable implements Runnable {
    final ImageBrowserActivity activity;
    final int index;

    ThumbnailOffsetRunnable(ImageBrowserActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView != null) {
            int[] loc = new int[2];
            contentView.getLocationInWindow(loc);
            // Changes the rect in place; for example, a content top of 72 moves a rect top of 300
            // to 228, and the shifted rect is also used on exit.
            activity.thumbnailRect.offset(0, -loc[1]);
        }
        final View itemView = activity.pagerAdapter.getViewAt(index);
        if (itemView instanceof ImageBrowseView) {
            activity.openImage((ImageBrowseView) itemView, activity.thumbnailRect);
        }
    }
}
