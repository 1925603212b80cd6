/*
 * Runnable that launches the image browser activity from the JS object's activity with the parsed
 * launch parameters; browseImages posts it to the UI thread.
 */
package com.melnetro.android.core.browser.js;

import com.melnetro.android.activity.MelneTroImageBrowserActivity;
import com.melnetro.android.ui.image.browser.LaunchParams;

class OpenImageBrowserTask implements Runnable {
    final WebBaseJavascriptObject jsObject;
    final LaunchParams params;

    OpenImageBrowserTask(WebBaseJavascriptObject jsObject, LaunchParams params) {
        this.jsObject = jsObject;
        this.params = params;
    }

    @Override
    public void run() {
        MelneTroImageBrowserActivity.launch(jsObject.mActivity, params);
    }
}
