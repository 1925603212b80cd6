/*
 * Builds the display list of tags from SubTagCache, whose JSON holds a tagList array of objects
 * with tagId and tagName. getTags parses that JSON into TagItems, then marks those whose id is in
 * checkTags and trims checkTags down to those ids. It returns null when nothing is cached or the
 * list parses empty.
 */
package com.melnetro.android.features.subscribe.tags;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagListLoader {
    /**
     * Changes checkTags in place, so the caller sees the pruned selection after the call.
     */
    public List<TagItem> getTags(HashSet checkTags) {
        List<TagItem> dataList = null;
        String json = new SubTagCache().getSavedTags();
        if (!TextUtils.isEmpty(json)) {
            List<TagItem> tagList = parseTags(json);
            if (tagList != null && !tagList.isEmpty()) {
                markChecked(tagList, checkTags);
                dataList = tagList;
            }
        }
        return dataList;
    }

    // Marks the known tags as checked and drops ids from checkTags that are not in the list
    private void markChecked(List<TagItem> dataList, HashSet checkTags) {
        // A null or empty selection marks no tag and leaves the set as it is.
        if (checkTags != null && !checkTags.isEmpty()) {
            // Matches are gathered first because checkTags is cleared before they are added back.
            HashSet<Object> copy = new HashSet<>();
            for (TagItem tag : dataList) {
                if (tag != null && checkTags.contains(tag.getId())) {
                    tag.setChecked(true);
                    copy.add(tag.getId());
                }
            }
            // For example, checkTags {a, x} with list ids a and b marks a as checked and leaves
            // checkTags as {a}.
            checkTags.clear();
            checkTags.addAll(copy);
        }
    }

    private List<TagItem> parseTags(String json) {
        List<TagItem> subTagList = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject objects = new JSONObject(json);
                List<TagItem> tempTagList = new ArrayList<>();
                JSONArray tagArray = objects.optJSONArray("tagList");
                // A missing or empty tagList yields null rather than an empty list.
                if (tagArray != null && tagArray.length() != 0) {
                    for (int i = 0, count = tagArray.length(); i < count; i++) {
                        JSONObject item = tagArray.optJSONObject(i);
                        // Entries that are not objects are skipped; missing fields become empty
                        // strings through optString.
                        if (item != null) {
                            TagItem tag = new TagItem();
                            tag.setId(item.optString("tagId"));
                            tag.setName(item.optString("tagName"));
                            tempTagList.add(tag);
                        }
                    }
                    subTagList = tempTagList;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return subTagList;
    }

}
