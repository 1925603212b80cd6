/*
 * Callback through which a route's JSON is checked for needing login.
 */
package com.melnetro.android.core.browser.js;

import org.json.JSONObject;

public interface LoginChecker {
    boolean needLogin(JSONObject json);
}
