/*
 * Click handler for the retry area: it reloads the current source only while the view's loadFailed
 * flag is set, and ignores taps at any other time.
 */
package com.melnetro.android.ui.image.browser.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ImageBrowseView browseView;

    RetryClickListener(ImageBrowseView browseView) {
        this.browseView = browseView;
    }

    @Override
    public void onClick(View v) {
        if (browseView.loadFailed) {
            // 如果加载失败，点击重试
            browseView.loadImage();
        }
    }
}
