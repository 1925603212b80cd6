/*
 * Account model built from a server JSON object by parse. The parsed profile fields can only be
 * read, while follow state and the two UI flags stay writable through setters. isSameWm compares
 * accounts by wmId alone.
 */
package com.melnetro.android.features.discovery.feed.entity;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A subscription (we-media) account.
 */
public class WmInfo {

    private String wmId;
    private String wmName;
    private String desc;
    private String avatarUrl;
    private boolean followed;
    private List<String> cateList;
    /**
     * True while a follow request for this account is in flight.
     */
    private boolean visible;
    /**
     * True when name and description hold HTML (search highlight).
     */
    private boolean pending;

    public WmInfo() {
    }

    /**
     * Returns null for a null object or one without a wmId.
     */
    public static WmInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        // The null default makes an absent wmId fail the isEmpty check just like an empty one, so
        // parse returns null instead of an account without an id.
        String wmId = json.optString("wmId", null);
        if (TextUtils.isEmpty(wmId)) {
            return null;
        }
        WmInfo info = new WmInfo();
        info.wmId = wmId;
        info.wmName = json.optString("wmName", "");
        info.desc = json.optString("desc", "");
        info.avatarUrl = json.optString("avatar", "");
        // Any non-zero followState counts as followed, so 1 or 2 give true, while 0 or a missing
        // key give false.
        info.followed = json.optInt("followState", 0) != 0;
        // cateList stays null when the key is absent or is not an array, and an empty array gives
        // an empty list, so readers of getCateList must handle null. optString turns non-string
        // entries into strings.
        JSONArray cates = json.optJSONArray("cateList");
        if (cates != null) {
            info.cateList = new ArrayList<>();
            for (int i = 0; i < cates.length(); i++) {
                info.cateList.add(cates.optString(i));
            }
        }
        return info;
    }

    public String getWmId() {
        return wmId;
    }

    public void setWmId(String wmId) {
        this.wmId = wmId;
    }

    public String getWmName() {
        return wmName;
    }

    public String getDesc() {
        return desc;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public List<String> getCateList() {
        return cateList;
    }

    /**
     * Only wmId is compared, so two accounts that both lack an id count as the same, and a null
     * other gives false.
     */
    public boolean isSameWm(WmInfo other) {
        return other != null && TextUtils.equals(wmId, other.wmId);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
