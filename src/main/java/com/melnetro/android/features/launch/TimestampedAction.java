/*
 * Base class for launch actions that send the locally stored update time and then save the one the
 * server returns.
 */
package com.melnetro.android.features.launch;

import android.content.Context;

import com.melnetro.android.utils.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求时带上本地保存的 updatetime, 返回后保存新的 updatetime
 */
public abstract class TimestampedAction implements ActionHandler {

    @Override
    public void fillParams(Context context, JSONObject jsonObject) throws JSONException {

        // With nothing stored yet, "0" is sent, so a first launch asks with update time "0".
        String updateTime = PrefsUtils.getString(getStorageKey(), "0");

        JSONObject expObj = new JSONObject();

        expObj.put("updatetime", updateTime);

        jsonObject.put(getAction(), expObj);

    }

    @Override
    public void handleAction(String action, JSONObject jsonObject) {

        // optString returns "" when the key is missing, and that empty value is stored and sent on
        // the next launch in place of "0".
        String updateTime = jsonObject.optString("updatetime");

        PrefsUtils.setString(getStorageKey(), updateTime);

        // The new update time is saved before the subclass callback runs, even if the callback
        // then fails.
        onActionResult(action, jsonObject);

    }

    protected abstract void onActionResult(String action, JSONObject jsonObject);

    protected abstract String getStorageKey();

}
