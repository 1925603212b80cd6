package com.melnetro.android.ui.viewpager;

/**
 * One tab of a {@link PagerTabBar}: title, text size in pixels and whether its red dot shows.
 */
public class PagerTabItem {

    private String title;
    private int textSize;
    private boolean redDotVisible;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setRedDotVisible(boolean visible) {
        this.redDotVisible = visible;
    }

    public boolean isRedDotVisible() {
        return redDotVisible;
    }
}
