/*
 * Holds one tab's settings; each setter returns this, so calls can be chained. TabHostView reads
 * the settings once when it builds the tab. An id of 0 leaves the tab view's id unset, a null text
 * colour keeps the default title colour, and the tag keys the tab's page, dot and click listeners.
 */
package com.melnetro.android.ui.tabhost;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * One tab of a {@link TabHostView}: its view id, tag, title, icon and title colours.
 */
public class TabInfo {

    private int id;
    private String tag;
    private String title;
    private Drawable icon;
    private ColorStateList textColor;

    public TabInfo setId(int id) {
        this.id = id;
        return this;
    }

    public int getId() {
        return id;
    }

    public TabInfo setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public TabInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public TabInfo setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public Drawable getIcon() {
        return icon;
    }

    public TabInfo setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
        return this;
    }

    public ColorStateList getTextColor() {
        return textColor;
    }
}
