/*
 * Mutable holder for one category fetch: the item list, a loaded flag and the category name.
 * wmList starts as null and loaded as false until the setters are called.
 */
package com.melnetro.android.features.subscribe.category.wmlist;

import com.melnetro.android.features.discovery.feed.entity.WmInfo;

import java.util.List;

public class WmCategoryResult {
    private List<WmInfo> wmList;
    private boolean      loaded;
    private String       categoryName;

    public List<WmInfo> getWmList() {
        return wmList;
    }

    public void setWmList(List<WmInfo> wmList) {
        this.wmList = wmList;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
