/*
 * Open transition, run through post from ImageBrowseView.openWithRect. It shows the zoom view if
 * needed, animates the image from the given rect into its normal frame and fades the background
 * in.
 */
package com.melnetro.android.ui.image.browser.ui;

import android.graphics.Rect;

class ShowImageRunnable implements Runnable {
    final ImageBrowseView browseView;
    final Rect targetRect;

    ShowImageRunnable(ImageBrowseView browseView, Rect targetRect) {
        this.browseView = browseView;
        this.targetRect = targetRect;
    }

    @Override
    public void run() {
        if (!browseView.zoomImageView.isShown()) {
            browseView.setZoomImageShow(true);
        }

        browseView.zoomImageView.startRectAnimation(true, null, targetRect);
        // Alpha is first set to 255; the animator then starts from 0 and rises back to 255 over
        // 300 ms.
        browseView.setBackgroundAlpha(255);
        browseView.animateBackgroundAlpha(0, 255);
    }
}
