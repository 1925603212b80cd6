/*
 * Mutable holder for a single share request, passed from ShareBuilder to ShareBaseActivity through
 * ObjectCache. A null platform makes the activity show ShareDialog, built from platforms.
 * ShareSelectHandler later stores the chosen platform here. Callback and selectListener are the
 * caller's hooks. The callback is later held only weakly by the result listener.
 */
package com.bravadex.android.service.share;

import com.bravadex.android.service.PlatformConfig.PLATFORM;

import java.util.ArrayList;
import java.util.List;

public class ShareData {

    private String mTitle;

    private String mText;

    private String mTargetUrl;

    private PLATFORM platform;

    private ShareCallback callback;

    private String mImageUrl;

    private boolean nightMode;

    /**
     * Created empty in the constructor and never replaced. There is no setter, so callers fill it
     * through the list getPlatforms returns.
     */
    private List<PLATFORM> platforms;

    private PlatformSelectListener selectListener;

    public ShareData() {
        platforms = new ArrayList<PLATFORM>();
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.mTargetUrl = targetUrl;
    }

    public PLATFORM getPlatform() {
        return platform;
    }

    public void setPlatform(PLATFORM platform) {
        this.platform = platform;
    }

    public ShareCallback getCallback() {
        return callback;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    /**
     * Returns the live list rather than a copy, so adding to it changes what ShareDialog is given.
     */
    public List<PLATFORM> getPlatforms() {
        return platforms;
    }

    public PlatformSelectListener getSelectListener() {
        return selectListener;
    }

    public void setSelectListener(PlatformSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
