// Stand-in for the agoo push SDK's org.android.Config: the headers of a report to the agoo server.
package org.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Config {
    public static Map<String, String> getConnectHeader(Context context) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("packageName", context.getPackageName());
        return headers;
    }
}
