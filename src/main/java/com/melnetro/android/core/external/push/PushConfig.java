/*
 * Parses a push message's extension JSON into a version range, an ignorable flag, a type and a
 * data string. isVersionMatched checks that range through PackageUtils.
 */
package com.melnetro.android.core.external.push;

import android.text.TextUtils;

import com.melnetro.android.utils.PackageUtils;

import org.json.JSONObject;

/**
 * 推送事件的扩展描述
 */
public class PushConfig {
    private String minVer;
    private String maxVer;

    /**
     * 是否可忽略，默认为true
     */
    private boolean ignorable = true;

    private String type;
    private String data;

    public PushConfig(String jsonConfig) {
        try {
            JSONObject extObject = new JSONObject(jsonConfig);
            type = extObject.optString("type");
            minVer = extObject.optString("minVer");
            maxVer = extObject.optString("maxVer");

            // Only the exact string "0" turns ignorable off; a missing key, "1" or a JSON false
            // all leave the default true.
            String ignore = extObject.optString("ignorable");

            if (TextUtils.equals("0", ignore)) {
                this.ignorable = false;
            }
            data = extObject.optString("data");

        } catch (Exception e) {
            // If the string is not valid JSON, every string field stays null and ignorable stays
            // true.
            e.printStackTrace();
        }
    }

    public String getMinVersion() {
        return minVer;
    }

    public String getMaxVersion() {
        return maxVer;
    }

    public boolean isIgnorable() {
        return ignorable;
    }

    public String getData() {
        return data;
    }

    /**
     * 检查版本号
     *
     * @return 版本匹配返回true，否则返回false
     */
    public boolean isVersionMatched() {

        // An empty or missing bound counts as satisfied, so with both bounds empty the result is
        // true. A non-empty minVer passes when isNewerVersion(minVer) is false, and a non-empty
        // maxVer passes when isNewerVersion(maxVer) is true.
        boolean smallerThanMin = true;
        boolean biggerThanMax = true;

        if (!TextUtils.isEmpty(minVer)) {
            smallerThanMin = !PackageUtils.isNewerVersion(minVer);
        }

        if (!TextUtils.isEmpty(maxVer)) {
            biggerThanMax = PackageUtils.isNewerVersion(maxVer);
        }

        return smallerThanMin && biggerThanMax;
    }
}
