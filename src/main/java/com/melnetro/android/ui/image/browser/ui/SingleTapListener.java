/*
 * Sends a single tap on the zoom image to the view's stored click listener, but only when an image
 * is set or the last load failed.
 */
package com.melnetro.android.ui.image.browser.ui;

/**
 * 点击监听器
 */
class SingleTapListener implements TouchImageView.OnSingleTapListener {
    final ImageBrowseView browseView;

    SingleTapListener(ImageBrowseView browseView) {
        this.browseView = browseView;
    }

    @Override
    public void onSingleTap() {
        if (browseView.clickListener != null && (browseView.hasImage() || browseView.loadFailed)) {
            //交给外层处理
            browseView.clickListener.onClick(browseView);
        }
    }
}
