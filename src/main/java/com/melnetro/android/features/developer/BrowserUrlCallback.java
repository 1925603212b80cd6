/*
 * Takes the text from the browser URL dialog, stores it so the dialog is pre-filled next time
 * (even when empty), and opens the in-app browser only for non-empty input.
 */
package com.melnetro.android.features.developer;

import android.text.TextUtils;

import com.melnetro.android.core.browser.BrowserActivity;
import com.melnetro.android.utils.PrefsUtils;

class BrowserUrlCallback implements DebugSettingsFragment.TextInputCallback {

    final DebugSettingsFragment fragment;

    BrowserUrlCallback(DebugSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextInput(String text) {
        String url = text;
        //将此url保存下来
        PrefsUtils.setString("test_browser_url", url);

        if (!TextUtils.isEmpty(url)) {
            String tempUrl = url;
            if (!tempUrl.toLowerCase().startsWith("http://") && !tempUrl.toLowerCase().startsWith("https://")) {
                url = "http://" + tempUrl;
            } else {
                url = tempUrl;
            }
            BrowserActivity.start(fragment.mContext, url);
        }
    }
}
