/*
 * Lets route dispatching ask the JS object whether a route needs login by forwarding to its
 * handleNeedLogin.
 */
package com.melnetro.android.core.browser.js;

import org.json.JSONObject;

class LoginCheckAdapter implements LoginChecker {
    final WebBaseJavascriptObject jsObject;

    LoginCheckAdapter(WebBaseJavascriptObject jsObject) {
        this.jsObject = jsObject;
    }

    @Override
    public boolean needLogin(JSONObject json) {
        return jsObject.handleNeedLogin(json);
    }
}
