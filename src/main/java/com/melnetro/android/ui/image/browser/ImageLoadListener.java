/*
 * Waits for a page's image to finish loading before the open animation. On success it starts the
 * zoom from the thumbnail rect; on failure it shows the image view and treats the open as ended so
 * the toolbars appear. It then removes itself, so it acts only once.
 */
package com.melnetro.android.ui.image.browser;

import android.graphics.Rect;

import com.melnetro.android.ui.image.browser.ui.ImageBrowseView;
import com.melnetro.android.utils.Logger;

class ImageLoadListener implements ImageBrowseView.LoadResultListener {
    final ImageBrowserActivity activity;
    final ImageBrowseView imageView;
    final Rect thumbnailRect;

    ImageLoadListener(ImageBrowserActivity activity, ImageBrowseView imageView, Rect thumbnailRect) {
        this.activity = activity;
        this.imageView = imageView;
        this.thumbnailRect = thumbnailRect;
    }

    @Override
    public void onLoadResult(boolean success) {
        if (ImageBrowserActivity.DEBUG) {
            Logger.debug("ImageBrowserActivity", "====imageLoadFinish===="+success);
        }
        if (success) {
            imageView.openWithRect(thumbnailRect);
        } else {
            imageView.showZoomImage();
            activity.onOpenAnimationEnd();
        }
        imageView.removeLoadListener(this);
    }
}
