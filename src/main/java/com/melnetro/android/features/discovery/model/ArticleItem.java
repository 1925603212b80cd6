/*
 * Feed article read from a server or cached JSON object by parse and written back by toJson in the
 * same key layout, so a stored item round-trips. The base fields articleId, articleType and pTime
 * come from FeedItem and are written by its toJson. getItemKey chooses the RecyclerAdapter cell
 * from displayType.
 */
package com.melnetro.android.features.discovery.model;

import com.melnetro.android.features.discovery.FeedUtils;
import com.melnetro.android.ui.recyclerview.RecyclerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An article of a feed. displayType picks its cell: 1 big image, 2 right image, 3 three images,
 * 4 text only.
 */
public class ArticleItem extends FeedItem implements RecyclerAdapter.KeyedItem {

    public String title;

    public String wmId;

    public String wmName;

    public List<Image> images;

    public int displayType = 4;

    /**
     * True when the title holds HTML (search highlight) and is shown through Html.fromHtml.
     */
    private boolean read;

    public ArticleItem() {
    }

    /**
     * Returns null for a null object or one without an articleId.
     */
    public static ArticleItem parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        ArticleItem item = new ArticleItem();
        // The null default makes a missing articleId fail isValid at the end, so parse returns
        // null, though only after reading the rest of the object.
        item.articleId = json.optString("articleId", null);
        item.articleType = json.optInt("articleType", 1);
        item.pTime = json.optLong("pTime", 0L);
        item.title = json.optString("title", "");
        item.wmId = json.optString("wmId", "");
        item.wmName = json.optString("wmName", "");
        item.displayType = json.optInt("displayType", 4);
        JSONArray imageArray = json.optJSONArray("images");
        if (imageArray != null) {
            item.images = new ArrayList<>();
            for (int i = 0; i < imageArray.length(); i++) {
                // Entries that are not objects are skipped, so images can be shorter than the JSON
                // array. An image without a url keeps a null url.
                JSONObject imageObject = imageArray.optJSONObject(i);
                if (imageObject != null) {
                    Image image = new Image();
                    image.url = imageObject.optString("url", null);
                    item.images.add(image);
                }
            }
        }
        return item.isValid() ? item : null;
    }

    @Override
    public JSONObject toJson() {
        // The super call writes the cursor fields. The images key is written only for a non-null
        // list, so an item without images parses back with images still null.
        JSONObject json = super.toJson();
        try {
            json.put("title", title);
            json.put("wmId", wmId);
            json.put("wmName", wmName);
            json.put("displayType", displayType);
            if (images != null) {
                JSONArray imageArray = new JSONArray();
                for (Image image : images) {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("url", image.url);
                    imageArray.put(imageObject);
                }
                json.put("images", imageArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The key of the cell delegate that shows this article; unknown kinds show as text.
     */
    @Override
    public Object getItemKey() {
        // A displayType accepted by FeedUtils.isTypeInRange is its own key. If isTypeInRange(9) is
        // false, for example, 9 maps to 4.
        return FeedUtils.isTypeInRange(displayType) ? displayType : 4;
    }

    /**
     * The read flag is neither written by toJson nor read by parse, so it does not survive a store
     * and reload.
     */
    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public static class Image {
        public String url;
    }
}
