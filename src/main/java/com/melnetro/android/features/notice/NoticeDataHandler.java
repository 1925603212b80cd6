/*
 * Handles the "notice" action of the timestamped launch-data mechanism under the storage key
 * shown. Each result is written to disk as raw JSON, an empty string when the result is null, and
 * is then parsed into NoticeManager, so the same data is reloaded on the next start.
 */
package com.melnetro.android.features.notice;

import com.melnetro.android.features.launch.TimestampedAction;

import org.json.JSONObject;

public class NoticeDataHandler extends TimestampedAction {

    @Override
    public String getAction() {
        return "notice";
    }

    @Override
    protected String getStorageKey() {
        return "key_app_notice_updatetime";
    }

    @Override
    protected void onActionResult(String action, JSONObject result) {
        NoticeManager.getInstance().saveToFile(result != null ? result.toString() : "");
        NoticeManager.getInstance().parseNotices(result);
    }
}
