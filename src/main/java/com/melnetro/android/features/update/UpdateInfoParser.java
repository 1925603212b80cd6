/*
 * Turns the JSON result of the "update" action into an UpdateInfo and hands it to UpdateManager.
 * The storage key goes to the TimestampedAction base.
 */
package com.melnetro.android.features.update;

import org.json.JSONObject;

import com.melnetro.android.features.launch.TimestampedAction;

/**
 * The parser of {@link UpdateInfo}
 */
public class UpdateInfoParser extends TimestampedAction {

    @Override
    public String getAction() {
        return "update";
    }

    @Override
    protected String getStorageKey() {
        return "key_app_update_updatetime";
    }

    @Override
    protected void onActionResult(String action, JSONObject json) {
        // optString returns "" for missing keys, so an incomplete response still produces an info
        // object, but one that fails isValid.
        String version = json.optString("appVer");
        String desc = json.optString("desc");
        String url = json.optString("url");

        UpdateInfo info = new UpdateInfo();
        info.version = version;
        info.desc = desc;
        info.url = url;

        UpdateManager.getInstance().setUpdateInfo(info);
    }
}
