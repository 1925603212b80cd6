/*
 * Holds one image's address, optional referer, title and summary, all set once at construction,
 * plus a pixel width and height that can be filled in later through setters.
 */
package com.melnetro.android.ui.image.browser;

public class ImageInfo {
    private String mUrl;
    private String mReferer;

    private String mTitle;
    private String mSummary;

    private int mWidth;
    private int mHeight;

    public ImageInfo(String url, String title, String summary) {
        // Without a referer argument, the referer field stays null.
        this(url, null, title, summary);
    }

    public ImageInfo(String url, String referer, String title, String summary) {
        mUrl = url;
        mReferer = referer;
        mTitle = title;
        mSummary = summary;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getReferer() {
        return mReferer;
    }

    /**
     * 图片高度（像素）
     */
    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * 图片宽度（像素）
     */
    public void setWidth(int width) {
        mWidth = width;
    }
}
