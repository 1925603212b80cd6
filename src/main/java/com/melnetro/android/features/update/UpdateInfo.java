package com.melnetro.android.features.update;

import android.text.TextUtils;

/**
 * app升级信息。
 */
public class UpdateInfo {
    public String version;
    public String desc; // update desc
    public String url;  // apk url to download.

    /**
     * 检查信息是否可用。
     */
    public boolean isValid() {
        // All three fields must be non-empty; a missing desc alone rejects the update.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(version) && !TextUtils.isEmpty(desc);
    }
}
