/*
 * Runnable that opens the settings screen from the JS object's activity and then requests the
 * slide-in-right transition; when no activity is set, it does nothing at all.
 */
package com.melnetro.android.core.browser.js;

import android.content.Intent;

import com.melnetro.android.activity.SettingsActivity;
import com.melnetro.android.app.ActivityUtils;

class OpenSettingsTask implements Runnable {
    final WebBaseJavascriptObject jsObject;

    OpenSettingsTask(WebBaseJavascriptObject jsObject) {
        this.jsObject = jsObject;
    }

    @Override
    public void run() {
        if (jsObject.mActivity != null) {
            Intent intent = new Intent(jsObject.mActivity, SettingsActivity.class);
            ActivityUtils.startActivity(jsObject.mActivity, intent);
            ActivityUtils.slideInRightAnimation();
        }
    }
}
