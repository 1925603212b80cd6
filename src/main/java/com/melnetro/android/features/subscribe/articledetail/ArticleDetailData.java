/*
 * Holds one article's detail data: the raw detail JSON that ArticleDetailJsInterface returns to
 * the page script, plus the share title, image and URL. The comment count and the article id can
 * be set but have no getters here.
 */
package com.melnetro.android.features.subscribe.articledetail;

import org.json.JSONObject;

public class ArticleDetailData {

    /**
     * 文章详情的json
     */
    private JSONObject data;
    private int commentCount;
    /* 文章id */
    private String articleId;
    /**
     * The share fields are stored as given, with no checks, and stay null until set.
     */
    private String shareTitle;
    private String shareImage;
    private String shareUrl;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
