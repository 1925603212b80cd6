package com.melnetro.android.features.discovery.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of a feed list. FeedDao stores it as the JSON of toJson(), read back by
 * ArticleItem.parse.
 */
public class FeedItem {

    public String articleId;

    /**
     * Kind of entry; 1 is an article, the only kind FeedDao reads back.
     */
    public int articleType = 1;

    /**
     * Publish time, the paging cursor together with articleId.
     */
    public long pTime;

    /**
     * True once the article has been read.
     */
    public boolean dirty;

    public boolean isValid() {
        return !TextUtils.isEmpty(articleId);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("articleId", articleId);
            json.put("articleType", articleType);
            json.put("pTime", pTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
