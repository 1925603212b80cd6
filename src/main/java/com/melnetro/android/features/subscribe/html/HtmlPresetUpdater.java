/*
 * Timestamped launch action "tpl" that receives the article package's download URL and MD5. It
 * stores them for HtmlManager.startDownload() and for the zip check in unzipArticle(). Its
 * timestamp is kept under key_html_updatetime, which HtmlManager also uses in the zip file name.
 */
package com.melnetro.android.features.subscribe.html;

import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.features.launch.TimestampedAction;
import com.melnetro.android.utils.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlPresetUpdater extends TimestampedAction {
    @Override
    public String getAction() {
        return "tpl";
    }

    @Override
    protected String getStorageKey() {
        return "key_html_updatetime";
    }

    @Override
    protected void onActionResult(String action, JSONObject result) {
        String downloadUrl = result.optString("downUrl");
        String md5 = result.optString("sign");

        // Both values must be non-empty. Otherwise any previously stored URL and MD5 remain
        // unchanged.
        if (!TextUtils.isEmpty(downloadUrl)
                && !TextUtils.isEmpty(md5)) {
            PrefsUtils.setString(HtmlManager.ZIP_URL_KEY, downloadUrl);
            PrefsUtils.setString(HtmlManager.ZIP_MD5_KEY, md5);
        }
    }

    @Override
    public void fillParams(Context context, JSONObject request) throws JSONException {
        resetStorageKey();
        super.fillParams(context, request);
    }

    @Override
    public void handleAction(String action, JSONObject result) {
        super.handleAction(action, result);
        resetStorageKey();
    }

    /**
     * While MD5 checking is skipped, the stored timestamp is forced to "0", both before the
     * request is filled and after the result is handled.
     */
    private void resetStorageKey() {
        if (HtmlManager.isSkipMd5Check()) {
            PrefsUtils.setString(getStorageKey(), "0");
        }
    }
}
