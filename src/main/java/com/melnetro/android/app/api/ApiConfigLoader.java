/*
 * Hands the server's reply to the "api" action to ApiHelper, which saves and applies it.
 * resetUpdateTime writes "0" under the same key that getStorageKey returns, and
 * ApiHelper.switchEnv calls it after a change of environment.
 */
package com.melnetro.android.app.api;

import com.melnetro.android.features.launch.TimestampedAction;
import com.melnetro.android.utils.PrefsUtils;

import org.json.JSONObject;

/**
 * api 接口配置加载器
 */
public class ApiConfigLoader extends TimestampedAction {

    @Override
    protected String getStorageKey() {
        return "key_app_api_updatetime";
    }

    @Override
    protected void onActionResult(String action, JSONObject result) {
        if (result != null) {
            ApiHelper.getInstance().saveServerData(result.toString());
        }
    }

    @Override
    public String getAction() {
        return "api";
    }

    static void resetUpdateTime() {
        PrefsUtils.setString("key_app_api_updatetime", "0");
    }


}
