/*
 * Maps feed type numbers to the names used in table names and elsewhere, with 1 as suggest and 2
 * as subscribe.
 */
package com.melnetro.android.features.discovery;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class FeedTypes {
    public static final Map<Integer, String> typeNames = new HashMap<Integer, String>();
    static {
        typeNames.put(1, "suggest");
        typeNames.put(2, "subscribe");
    }

    public static final String getTypeName(int type) {
        String result = typeNames.get(type);
        // Unknown types such as 3 return an empty string rather than null, so callers can
        // concatenate the result safely.
        return TextUtils.isEmpty(result) ? "" : result;
    }
}
