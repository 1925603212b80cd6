/*
 * Network and JSON helpers for the article detail page. fetchArticle posts a signed request for
 * one article and turns the response into a ResultInfo carrying ArticleDetailData, marked dealt
 * only when the code is "200" and the data parses. parseImageParams turns a JSON message from the
 * page script into LaunchParams for the image browser. It uses parseImage for each entry and
 * toPixels to move the thumbnail position from dp into window pixels. All methods are static and
 * keep no state.
 */
package com.melnetro.android.features.subscribe.articledetail;

import android.graphics.Rect;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.browser.BrowserView;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.ui.image.browser.ImageInfo;
import com.melnetro.android.ui.image.browser.LaunchParams;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailModel {

    /**
     * Blocks on the network call and returns its result; FetchArticleTask calls it on a work
     * thread.
     */
    public static ResultInfo<ArticleDetailData> fetchArticle(String articleId) {
        ResultInfo<ArticleDetailData> infoResult = new ResultInfo<>();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("articleId", articleId);
        paramsMap.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));
        // The timestamp is among the parameters given to getRequestParams, and the map that call
        // returns replaces the original and is what gets posted.
        paramsMap = HttpRequestUtils.getRequestParams(paramsMap, SignKeys.getSignKey(10));
        StringResponseInfo responseInfo = StringLoader.loadPostInfo(ApiUrls.getArticleDetailUrl(), paramsMap);
        if (DebugSwitch.DEBUG) {
            Logger.debug("ArticleDetailModel", "loadArticleData  Response= " + responseInfo);
        }
        if (responseInfo != null && responseInfo.isDealt()) {
            String code = responseInfo.getCode();
            String data = responseInfo.getData();
            // Code and message are copied even on failure, so showLoadError can tell specific
            // server codes apart from other errors.
            infoResult.setErrCode(responseInfo.getCode());
            infoResult.setErrMsg(responseInfo.getMessage());
            if (TextUtils.equals(code, "200") && !TextUtils.isEmpty(data)) {
                ArticleDetailData aData = new ArticleDetailData();
                try {
                JSONObject obj = new JSONObject(data);
                    // JSON keys map onto setters as written (title to share image, articleType to
                    // comment count, wmId to share title, wmName to share URL), and other code
                    // reads them back through those getters; opt getters give "" or 0 for missing
                    // keys.
                    aData.setArticleId(obj.optString("articleId"));
                    aData.setShareImage(obj.optString("title"));
                    aData.setCommentCount(obj.optInt("articleType"));
                    aData.setShareTitle(obj.optString("wmId"));
                    aData.setShareUrl(obj.optString("wmName"));
                    aData.setData(obj);
                    infoResult.setResult(aData);
                    infoResult.setDealt(true);
                    return infoResult;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached for a null, undealt, non-200, empty or unparseable response; any error code and
        // message already copied stay set.
        infoResult.setDealt(false);
        return infoResult;
    }

    /**
     * Returns null unless the JSON has type "1" and at least one entry that parseImage accepts; an
     * exception while reading the images is caught and also leaves null.
     */
    public static LaunchParams parseImageParams(String jsCode, BrowserView browserView) {
        LaunchParams params = null;
        if (!TextUtils.isEmpty(jsCode)) {
            try {
                JSONObject info = new JSONObject(jsCode);
                if (TextUtils.equals(info.optString("type"), "1")) {
                    JSONArray imgJson = info.optJSONArray("imgs");
                    if (imgJson != null) {
                        int len = imgJson.length();
                        if (len > 0) {
                            List<ImageInfo> images = new ArrayList<>();
                            for (int i = 0; i < len; i++) {
                                ImageInfo image = ArticleDetailModel.parseImage(imgJson.getJSONObject(i));
                                if (image != null) {
                                    images.add(image);
                                }
                            }
                            if (!images.isEmpty()) {
                                params = new LaunchParams();
                                // Clamps against the accepted images, not the raw array: with 3
                                // accepted images, -1 becomes 0 and 5 becomes 2, and a missing
                                // index reads as 0.
                                int index = info.optInt("index");
                                int size = images.size();
                                if (index < 0) {
                                    index = 0;
                                } else if (index >= size) {
                                    index = size - 1;
                                }

                                JSONObject thumbnail = info.optJSONObject("position");
                                if (thumbnail != null) {
                                    int l = toPixels(thumbnail.optDouble("left"));
                                    int t = toPixels(thumbnail.optDouble("top"));
                                    int r = toPixels(thumbnail.optDouble("right"));
                                    int b = toPixels(thumbnail.optDouble("bottom"));

                                    // Shifts top and bottom by the browser view's y position in
                                    // the window, so that the rect is in window coordinates: a top
                                    // of 100 px with the view at y 200 gives 300. Without a
                                    // browser view no shift is applied.
                                    int basePos = 0;
                                    if (browserView != null) {
                                        int[] location = new int[2];
                                        browserView.getLocationInWindow(location);
                                        basePos = location[1];
                                    }
                                    t += basePos;
                                    b += basePos;

                                    // An empty or inverted rect is dropped, and the thumbnail
                                    // stays unset.
                                    if (r > l && b > t) {
                                        params.setThumbnailRect(new Rect(l, t, r, b));
                                    }
                                }
                                params.setImages(images);
                                params.setCurrentIndex(index);
                                params.setShowActionView(true);
                                params.setShowIndexText(true);
                                params.setFullScreen(false);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * Converts the absolute value and then restores the sign, so negative offsets survive: if
     * dpToPx turns 10 into 20, then -10 becomes -20.
     */
    private static int toPixels(double dp) {
        int px = Math.abs(CommonUtils.dpToPx(MelneTroApplication.getAppContext(), (float)Math.abs(dp)));
        return dp < 0 ? -px : px;
    }

    private static ImageInfo parseImage(JSONObject imgJson) {
        ImageInfo imageInfo = null;
        if (imgJson != null) {
            // An entry is skipped only when appShowType is exactly "0"; a missing key reads as ""
            // and counts as displayable.
            boolean displayable = !TextUtils.equals(imgJson.optString("appShowType"), "0");
            if (displayable) {
                String imageId = imgJson.optString("ref");
                String description = imgJson.optString("desc");

                String sourceUrl = null;
                JSONObject src = imgJson.optJSONObject("srcInfo");
                int height = 0;
                int width = 0;
                if (src != null) {
                    sourceUrl = src.optString("src");
                    height = src.optInt("height");
                    width = src.optInt("width");
                }
                // Falls back to thumbnailInfo when srcInfo is missing or has no src, and its
                // height and width then replace any read from srcInfo.
                if (TextUtils.isEmpty(sourceUrl)) {
                    JSONObject thumb = imgJson.optJSONObject("thumbnailInfo");
                    if (thumb != null) {
                        sourceUrl = thumb.optString("src");
                        height = thumb.optInt("height");
                        width = thumb.optInt("width");
                    }
                }
                // Without a usable URL the entry yields null, and parseImageParams leaves it out.
                if (!TextUtils.isEmpty(sourceUrl)) {
                    imageInfo = new ImageInfo(sourceUrl, imageId, null, description);
                    imageInfo.setHeight(height);
                    imageInfo.setWidth(width);
                }
            }
        }
        return imageInfo;
    }
}
