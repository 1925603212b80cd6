/*
 * Holds the options for one image browser launch: the image list, start index, browse and open
 * modes, an optional thumbnail rect for the zoom effect, and window and toolbar flags. The
 * launching code fills it, launch may clear the rect, and the activity and its adapter read it
 * after taking it from the shared cache.
 */
package com.melnetro.android.ui.image.browser;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览Activity的启动参数
 */
public class LaunchParams {
    /**
     * Never null: it starts empty, and setImages only refills it rather than replacing it.
     */
    private List<ImageInfo> images = new ArrayList<>();
    /**
     * Raw value; getCurrentIndex clamps it when it is read.
     */
    private int currentIndex;
    private BrowseMode browseMode = BrowseMode.PREVIEW;//默认PREVIEW模式
    private Rect thumbnailRect;//图片的缩放起始位置，没有该参数时不做缩放动画
    private OpenType openType = OpenType.FADE;
    private boolean showActionView;
    private boolean fullScreen;
    private boolean showTopBar;
    private boolean showIndexText;
    /**
     * Defaults to portrait; adjustOrientation requests landscape when this is false and the screen
     * is in portrait.
     */
    private boolean verticalScreen = true;
    private boolean nightMode = false;
    /**
     * Sent as an intent extra by launch, unlike the other fields.
     */
    private boolean changeBrightness = true;
    private ColorMatrixColorFilter colorFilter = null;

    public ColorMatrixColorFilter getColorMatrixColorFilter() {
        return colorFilter;
    }

    public void setColorMatrixColorFilter(ColorMatrixColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    public boolean isVerticalScreen() {
        return verticalScreen;
    }

    public void setVerticalScreen(boolean verticalScreen) {
        this.verticalScreen = verticalScreen;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public boolean isChangeBrightness() {
        return changeBrightness;
    }

    public void setChangeBrightness(boolean changeBrightness) {
        this.changeBrightness = changeBrightness;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setThumbnailRect(Rect thumbnailRect) {
        this.thumbnailRect = thumbnailRect;
    }

    public Rect getThumbnailRect() {
        return thumbnailRect;
    }

    /**
     * 添加多张图片url
     */
    public void addImageUrls(List<String> urls) {
        if (urls != null && !urls.isEmpty()) {
            for (String url : urls) {
                // Only the URL is set, and the other ImageInfo fields stay null; entries are
                // appended after any existing ones.
                ImageInfo image = new ImageInfo(url, null, null);
                images.add(image);
            }
        }
    }

    /**
     * 通过该方法设置启动的图片列表
     */
    public void setImages(List<ImageInfo> imageInfos) {
        // A null or empty list leaves the current images unchanged; otherwise its entries are
        // copied into the owned list, so the caller's list itself is not kept.
        if (imageInfos != null && !imageInfos.isEmpty()) {
            images.clear();
            images.addAll(imageInfos);
        }
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setShowActionView(boolean visible) {
        this.showActionView = visible;
    }

    public List<ImageInfo> getImages() {
        // Returns the live list, so a caller's edits change what the browser shows.
        return images;
    }

    public int getCurrentIndex() {
        int imageSize = images != null ? images.size() : 0;
        // Out-of-range values read as 0: with 3 images, both 5 and -1 give 0, while 2 stays 2.
        return currentIndex >= 0 && currentIndex < imageSize ? currentIndex : 0;
    }

    public boolean isShowActionView() {
        return showActionView;
    }

    public boolean isShowIndexText() {
        return showIndexText;
    }

    public void setShowIndexText(boolean showIndexText) {
        this.showIndexText = showIndexText;
    }

    public boolean isShowTopBar() {
        return showTopBar;
    }

    public OpenType getOpenType() {
        return openType;
    }

    public BrowseMode getBrowseMode() {
        return browseMode;
    }

    /**
     * {@link BrowseMode#PREVIEW} 是指纯粹的图片预览
     * {@link BrowseMode#DETAILS} 带有功能性菜单
     */
    public static enum BrowseMode {
        PREVIEW, //图片预览界面
        DETAILS //带功能性的图片详情页
    }

    /**
     * 用于指定启动动画类型
     */
    public static enum OpenType {
        LEFTRIGHT, //左右
        FADE //淡入
    }
}
