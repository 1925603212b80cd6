/*
 * Fluent builder that fills one ShareData and passes it to ShareBaseActivity.start. Each
 * with-method changes the same ShareData and returns this builder.
 */
package com.bravadex.android.service.share;

import android.content.Context;

public class ShareBuilder {

    private Context mContext;

    private ShareData shareData;

    public ShareBuilder(Context context) {
        shareData = new ShareData();
        mContext = context;
    }

    /**
     * Calling share again passes the same ShareData object, with whatever changes were made since.
     */
    public void share() {
        ShareBaseActivity.start(mContext, shareData);
    }

    public ShareBuilder withSelectListener(PlatformSelectListener listener) {
        shareData.setSelectListener(listener);
        return this;
    }

    public ShareBuilder withText(String text) {
        shareData.setText(text);
        return this;
    }

    public ShareBuilder withTitle(String title) {
        shareData.setTitle(title);
        return this;
    }

    public ShareBuilder withTargetUrl(String targetUrl) {
        shareData.setTargetUrl(targetUrl);
        return this;
    }

    public ShareBuilder withImageUrl(String imageUrl) {
        shareData.setImageUrl(imageUrl);
        return this;
    }

    public ShareBuilder withNightMode(boolean nightMode) {
        shareData.setNightMode(nightMode);
        return this;
    }

    public ShareBuilder withCallback(ShareCallback callback) {
        shareData.setCallback(callback);
        return this;
    }
}
