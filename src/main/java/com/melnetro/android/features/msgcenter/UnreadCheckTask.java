package com.melnetro.android.features.msgcenter;

import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.ui.reddot.RedDotManager;
import com.melnetro.android.utils.JsonUtils;
import com.melnetro.android.utils.Logger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the unread count. On a usable count it sets the red dot and marks the list dirty so the
 * message center reloads.
 */
final class UnreadCheckTask implements Runnable {
    @Override
    public void run() {
        HashMap<String, String> bodyParams = new HashMap<>();
        final String requestTs = String.valueOf(HttpHelper.getTimestamp());

        bodyParams.put("timestamp", requestTs);

        // The map is replaced by the signed parameter set.
        bodyParams = HttpRequestUtils.getRequestParams(bodyParams, SignKeys.getSignKey(9));
        StringResponseInfo responseInfo = StringLoader.loadPostInfo(ApiUrls.getNewMsgUrl(),
                bodyParams);
        if (MessageDataManager.DEBUG) {
            String response = responseInfo != null ? responseInfo.getData() : "null";
            Logger.debug("MessageDataManager", "check unread message response = " + response);
        }

        int itemLength;
        // A failed request or a non-JSON body leaves the red dot and list untouched.
        if (responseInfo != null && responseInfo.isSuccess()) {
            JSONObject json = JsonUtils.parseJson(responseInfo.getData());
            if (json != null) {
                JSONArray itemJsons = json.optJSONArray("msgInfo");
                if (itemJsons != null && (itemLength = itemJsons.length()) > 0) {
                    for (int i = 0; i < itemLength; i++) {
                        // Only the first non-empty object in msgInfo is used. The loop breaks
                        // after it whether or not its num is valid.
                        JSONObject item = itemJsons.optJSONObject(i);
                        if (item != null && item.length() > 0) {
                            // A missing num gives -1 and is ignored. A count of 0 is applied,
                            // clearing the dot, and still marks the list dirty.
                            int count = item.optInt("num", -1);
                            if (count >= 0) {
                                RedDotManager.getInstance().setCount("message", count);
                                MessageDataManager.markDirty();
                            }
                            break;
                        }
                    }
                }
            }
        }
    }
}
