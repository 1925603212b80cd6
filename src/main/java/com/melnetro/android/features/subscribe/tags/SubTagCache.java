/*
 * Persists the tag list JSON and its version string in the settings store named sub_tag_cache.
 * getSavedTags seeds that store from a bundled preset asset on first read, so a later read finds
 * the saved copy.
 */
package com.melnetro.android.features.subscribe.tags;

import android.text.TextUtils;

import com.melnetro.android.app.BaseSettings;
import com.melnetro.android.utils.FileUtils;

public class SubTagCache extends BaseSettings {

    public SubTagCache() {
        super("sub_tag_cache");
    }

    public void setTagsVersion(String version) {
        setString("tags_version", version);
    }

    public String getTagsVersion() {
        // Empty when no version is stored, which SubTagUpdater turns into an updateTime of 0.
        return getString("tags_version", "");
    }

    public void saveTags(String json) {
        // Empty input is ignored so a failed response cannot wipe the stored list.
        if (!TextUtils.isEmpty(json)) {
            setString("tags", json);
        }
    }

    // Falls back to the preset asset and caches it when nothing is stored yet
    public String getSavedTags() {
        String json = getString("tags", "");
        if (TextUtils.isEmpty(json)) {
            json = FileUtils.readAssetAsString("preset/subscription/tags.json");
            if (!TextUtils.isEmpty(json)) {
                saveTags(json);
            }
        }
        return json;
    }
}
