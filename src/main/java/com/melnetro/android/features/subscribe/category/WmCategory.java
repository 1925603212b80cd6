/*
 * Holds one category's id and name parsed from JSON, the wm entries loaded for it and a pending
 * action. The wm list object is created once and only refilled, so a reference from getWmList
 * keeps seeing later resets and additions.
 */
package com.melnetro.android.features.subscribe.category;

import android.text.TextUtils;

import com.melnetro.android.features.discovery.feed.entity.WmInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 自媒体分类
 */
public class WmCategory {
    private String id;
    private String name;
    private final List<WmInfo> wmList = new ArrayList<WmInfo>();
    private boolean enabled = true;
    private Runnable pendingAction;

    public Runnable getPendingAction() {
        return pendingAction;
    }

    public void setPendingAction(Runnable pendingAction) {
        this.pendingAction = pendingAction;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<WmInfo> getWmList() {
        return wmList;
    }

    /**
     * A null or empty argument leaves the category empty, and any pending action is dropped in
     * every case.
     */
    public void resetWmList(List<WmInfo> wmList) {
        this.wmList.clear();
        addWmList(wmList);
        pendingAction = null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String nmae) {
        this.name = nmae;
    }

    /**
     * Missing keys become empty strings through optString, so such a category has an empty id.
     */
    public static WmCategory fromJson(JSONObject jsonObj) {
        WmCategory obj = null;
        if (jsonObj != null) {
            obj = new WmCategory();
            obj.setId(jsonObj.optString("cateId"));
            obj.setName(jsonObj.optString("cateName"));
        }
        return obj;
    }

    public void addWmList(List<WmInfo> list) {
        if (list != null && !list.isEmpty()) {
            wmList.addAll(list);
        }
    }

    public boolean isSameCategory(WmCategory category) {
        // An empty id never matches, not even against the same object.
        return category != null && !TextUtils.isEmpty(this.id) && this.id.equals(category.getId());
    }
}
