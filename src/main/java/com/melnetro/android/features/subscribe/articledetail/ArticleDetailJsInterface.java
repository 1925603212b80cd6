/*
 * Exposes methods to the script in an article page's web view; each takes a JSON argument string
 * and returns a JsResultBuilder result string. It reads and writes fields of the owning
 * ArticleDetailState. It serves articleInfo's JSON, sets or clears scrollThreshold on title-bar
 * requests, and stores the image-result callback and share image source once the page has loaded.
 * Work that touches views is posted to the UI thread as runnables, because WebView calls these
 * methods on a background thread.
 */
package com.melnetro.android.features.subscribe.articledetail;

import android.webkit.JavascriptInterface;

import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.browser.BrowserState;
import com.melnetro.android.core.browser.js.JsResultBuilder;
import com.melnetro.android.core.browser.js.JsonArgs;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;

import org.json.JSONObject;

class ArticleDetailJsInterface extends BrowserState.WebBaseJavascriptObjectWrapper {

    final ArticleDetailState outer;

    ArticleDetailJsInterface(ArticleDetailState detailState, BrowserState state) {
        super(state);
        this.outer = detailState;
    }

    @Override
    @JavascriptInterface
    public String getArticleDetailData(String params) {
        JsResultBuilder builder = new JsResultBuilder();
        // When the article info or its JSON is not yet available, a failure result is returned and
        // no data field is added.
        boolean valid = outer.articleInfo != null && outer.articleInfo.getData() != null;
        if (valid) {
            builder.put("data", outer.articleInfo.getData());
        }
        return builder.toResultString(valid);
    }


    @Override
    @JavascriptInterface
    public String controlTitleBarAction(String params) {
        if (ArticleDetailState.DEBUG) {
            Logger.error("ArticleDetailState", "controlTitleBarAction: " + params);
        }
        boolean result;
        JsonArgs jsonArgs = new JsonArgs(params);
        String action = jsonArgs.getString("action");
        // Only action "open" with mode 1 and a positive config.offsetHeight succeeds. That height
        // is in dp and is converted to pixels, so 48 at 3x density gives 144. "close" resets the
        // threshold to -1, and any other input returns a failure result.
        if ("open".equals(action) && 1 == jsonArgs.getInt("mode")) {
            JSONObject item = jsonArgs.getJSONObject("config");
            if (item != null) {
                int offsetHeight = item.optInt("offsetHeight");
                if (offsetHeight > 0) {
                    outer.scrollThreshold = CommonUtils.dpToPx(MelneTroApplication.getInstance(), offsetHeight);
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } else if ("close".equals(action)) {
            outer.scrollThreshold = -1;
            result = true;
        } else {
            result = false;
        }
        JsResultBuilder builder = new JsResultBuilder();
        return builder.toResultString(result);
    }

    @Override
    @JavascriptInterface
    public String onPageLoadSuccess(String param) {
        JsonArgs args = new JsonArgs(param);
        // shareUrl receives the shareImgSrc value, which is an image source rather than a page
        // address.
        outer.scriptTarget = args.getCallbackString("imageLoadResultJs");
        outer.shareUrl = args.getString("shareImgSrc");
        CommonUtils.runOnUiThread(new ShowCommentViewRunnable(this));
        return new JsResultBuilder().toResultString(true);
    }

    @Override
    @JavascriptInterface
    public String loadDataSuccess(String param) {
        JsonArgs args = new JsonArgs(param);
        // Only the parsed count crosses to the UI thread, where the runnable applies it.
        int commentCount = args.getInt("commentCount");
        CommonUtils.runOnUiThread(new SetCommentCountRunnable(this, commentCount));
        return new JsResultBuilder().toResultString(true);
    }

}
