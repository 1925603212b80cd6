/*
 * Handles the "config" action: a non-null JSON result goes to ConfigPrefs.saveConfig and a null
 * result is dropped. Its storage key is "key_app_config_updatetime".
 */
package com.melnetro.android.features.config;

import com.melnetro.android.features.launch.TimestampedAction;

import org.json.JSONObject;

public class ConfigSyncTask  extends TimestampedAction {

    @Override
    protected String getStorageKey() {
        return "key_app_config_updatetime";
    }

    @Override
    protected void onActionResult(String action, JSONObject data) {
        if (data != null) {
            ConfigPrefs.getInstance().saveConfig(data);
        }
    }


    @Override
    public String getAction() {
        return "config";
    }
}
