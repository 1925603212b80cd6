/*
 * Process-wide singleton holding developer switches in a JSON object read from a private file when
 * the class is first used. Setters change the in-memory object and set dirty only when the value
 * actually differs; nothing reaches disk until saveData, and clear deletes the file and resets
 * everything to defaults. applyConfig pushes the current values into logging, request encryption,
 * API environment, simulated network type, web debugging and article checks, so values changed
 * later reach those components only when applyConfig runs again.
 */
package com.melnetro.android.features.developer;

import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.app.GlobalFlags;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.app.api.ApiHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.features.subscribe.html.HtmlManager;
import com.melnetro.android.utils.AndroidVersion;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeveloperConfig {

    private static final String CONFIG_FILE = "develop_config.json";

    /**
     * Created eagerly during class initialization, so the file is read on the first getInstance
     * call.
     */
    private static final DeveloperConfig instance = new DeveloperConfig();
    /**
     * Instance field initializers run before the constructor body, so the context is set before
     * the file is read.
     */
    private Context mContext = MelneTroApplication.getAppContext();
    private JSONObject config;
    private boolean dirty;

    public static DeveloperConfig getInstance() {
        return instance;
    }

    private DeveloperConfig() {
        // A missing or empty file yields an empty string and parsing is skipped.
        String jsonStr = FileUtils.readPrivateFileAsString(mContext, CONFIG_FILE);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                config = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Covers both an absent file and invalid JSON, so getters always have an object and return
        // their defaults.
        if (config == null) {
            config = new JSONObject();
        }
    }

    public boolean isDebugSwitch() {
        return config.optBoolean("debug_switch", false);
    }

    void setDebug(boolean debug) {
        // The comparison keeps an unchanged value from marking the config dirty and rewriting the
        // file; every setter below follows the same pattern.
        if (isDebugSwitch() != debug) {
            try {
                config.put("debug_switch", debug);
                dirty = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isLogEnabled() {
        // Logging defaults to on when the key is absent.
        return config.optBoolean("log_switch", true);
    }

    void setLogEnabled(boolean enabled) {
        if (isLogEnabled() != enabled) {
            try {
                config.put("log_switch", enabled);
                dirty = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getApiEnvironment() {
        // optString returns an empty string, not null, when the key is missing.
        return config.optString("api_environment");
    }

    void setApiEnvironment(String env) {
        if (!TextUtils.equals(getApiEnvironment(), env)) {
            try {
                // org.json removes the key when env is null, so the getter then returns the empty
                // string again.
                config.put("api_environment", env);
                dirty = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isHttpParamsEncrypt() {
        // Request parameter encryption defaults to on when the key is absent.
        return config.optBoolean("http_params_encrypt", true);
    }

    void setHttpParamsEncrypt(boolean enabled) {
        if (isHttpParamsEncrypt() != enabled) {
            try {
                config.put("http_params_encrypt", enabled);
                dirty = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isWebContentsDebugging() {
        return config.optBoolean("web_contents_debugging", false);
    }

    void setWebContentsDebuggingEnabled(boolean enabled) {
        if (isWebContentsDebugging() != enabled) {
            try {
                config.put("web_contents_debugging", enabled);
                dirty = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getNetType() {
        // Unlike the API environment, a missing network type yields null because null is the
        // explicit fallback.
        return config.optString("net_type", null);
    }

    void setNetType(String netType) {
        if (!TextUtils.equals(getNetType(), netType)) {
            try {
                // A null netType removes the key, which the getter then reports as null.
                config.put("net_type", netType);
                dirty = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isDebugArticleMode() {
        // Defaults to false when absent.
        return config.optBoolean("debug_article_mode");
    }

    public void setDebugArticleMode(boolean debugMode) {
        if (isDebugArticleMode() != debugMode) {
            try {
                config.put("debug_article_mode", debugMode);
                dirty = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    void saveData() {
        if (dirty) {
            // Writes the whole object; dirty is cleared only after saveString returns, so an
            // exception there leaves it set.
            FileUtils.saveString(mContext, CONFIG_FILE, config.toString());
            dirty = false;
        }
    }

    void clear() {
        // Resetting dirty to false keeps a later saveData from recreating the file with the empty
        // object.
        FileUtils.deletePrivateFile(mContext, CONFIG_FILE);
        config = new JSONObject();
        dirty = false;
    }

    /**
     * 应用开发版配置
     */
    public void applyConfig() {
        // log
        if (instance.isLogEnabled()) {
            // Reads go through the static instance, which is this same object; each step below
            // copies one switch into its component, and the web-debugging flag stays false below
            // KitKat whatever the switch says.
            Logger.enableLog();
        } else {
            Logger.disableLog();
        }
        // 加密
        HttpRequestUtils.setEncryptEnabled(instance.isHttpParamsEncrypt());
        // api环境
        ApiHelper.getInstance().setEnv(instance.getApiEnvironment());
        // 网络模拟
        NetworkUtils.setNetworkType(instance.getNetType());
        // H5 debug
        GlobalFlags.enabled = AndroidVersion.isAtLeastKitKat() && instance.isWebContentsDebugging();
        // 文章Debug
        HtmlManager.setSkipMd5Check(instance.isDebugArticleMode());
    }

}
