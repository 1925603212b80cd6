/*
 * Copies each non-empty string of a tips array into the given list, appending after what the list
 * already holds; a null array adds nothing.
 */
package com.melnetro.android.core.recharge.data.parser;

import android.text.TextUtils;

import org.json.JSONArray;

import java.util.List;

/**
 * 充值提示文案，两个解析器共用
 */
final class TipsParser {

    static void parseTips(JSONArray array, List<String> tips) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            String tip = array.optString(i);
            if (!TextUtils.isEmpty(tip)) {
                tips.add(tip);
            }
        }
    }
}
