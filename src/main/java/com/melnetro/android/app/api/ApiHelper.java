/*
 * Resolves API hosts, page URLs and domain sets for the current environment, preferring
 * server-delivered configuration over defaults bundled as an asset. The single, lazily created
 * instance first sets the environment name. It then loads one default ApiConfig per environment
 * from config/apiDomains.json, and finally the last server data saved to a private file.
 * ApiConfigLoader pushes fresh server data through saveServerData, which persists it and replaces
 * the live config. Each lookup uses the server config only while the environment is "Online", and
 * falls back to the current environment's default when that yields nothing.
 */
package com.melnetro.android.app.api;

import android.text.TextUtils;
import android.util.Log;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.app.config.AppConfig;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.android.utils.StringUtils;
import com.melnetro.android.utils.UrlUtils;
import com.melnetro.android.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * api url 帮助类
 */
public class ApiHelper {

    // 服务端下发的数据
    private static final String SERVER_DATA_FILE_NAME = "api_config_data.json";

    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ApiHelper instance;

    public static ApiHelper getInstance() {
        if (instance == null) {
            synchronized (ApiHelper.class) {
                if (instance == null) {
                    instance = new ApiHelper();
                }
            }
        }
        return instance;
    }

    private String apiEnv;
    private ApiConfig apiConfig;
    /**
     * Keyed by the environment names that appear at the top level of the asset file; filled once
     * in the constructor.
     */
    private final Map<String, ApiConfig> defaultConfigMap = new HashMap<>();
    /**
     * True only when apiEnv is "Online"; gates every use of the server-delivered apiConfig.
     */
    private boolean online;

    private ApiHelper() {
        // initEnv must run first: loadServerData passes apiEnv to ApiConfig.fromJson, which
        // returns an empty config for an empty environment.
        initEnv();
        loadDefaultData();
        loadServerData();
    }

    private void initEnv() {
        final String apiEnv = AppConfig.getApiEnvironment();
        String resultEnv = StringUtils.orDefault(apiEnv, "Online");
        setEnv(resultEnv);
    }

    /**
     * Writes the raw text before parsing it, so loadServerData reloads the same data on the next
     * start. Empty data is ignored, leaving both the file and the live config unchanged.
     */
    void saveServerData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        FileUtils.saveString(MelneTroApplication.getAppContext(), SERVER_DATA_FILE_NAME, data);
        apiConfig = ApiConfig.fromJson(apiEnv, data);

        if (DebugSwitch.DEBUG) {
            Logger.debug("APIHelper", "APIHelper.saveServerData: mApiConfig = " + apiConfig);
        }
    }

    private void loadServerData() {
        String data = FileUtils.readPrivateFileAsString(MelneTroApplication.getAppContext(), SERVER_DATA_FILE_NAME);
        apiConfig = ApiConfig.fromJson(apiEnv, data);

        if (DebugSwitch.DEBUG) {
            Logger.debug("APIHelper", "APIHelper.loadServerData: mApiConfig = " + apiConfig);
        }
    }

    private void loadDefaultData() {
        final String data = CommonUtils.readAssetFile(MelneTroApplication.getAppContext(), "config/apiDomains.json");
        if (TextUtils.isEmpty(data)) {
            if (DebugSwitch.DEBUG) {
                Logger.debug("APIHelper", "APIHelper.loadDefault: empty");
            }
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(data);

            Iterator<String> iterator = jsonObj.keys();
            while (iterator.hasNext()) {
                final String env = iterator.next();
                // optString yields the JSON text of each environment's nested value, which
                // fromJson parses again.
                String json = jsonObj.optString(env);
                if (TextUtils.isEmpty(json)) {
                    continue;
                }
                // 获取不同env下配置
                final ApiConfig config = ApiConfig.fromJson(env, json);
                defaultConfigMap.put(env, config);
            }


            if (DebugSwitch.DEBUG) {
                Logger.debug("APIHelper", "APIHelper.loadDefault: mDefaultApiConfigMap = " + defaultConfigMap);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (DebugSwitch.DEBUG) {
                Logger.debug("APIHelper", "APIHelper.loadDefault: exception = " + Log.getStackTraceString(e));
            }
        }
    }

    public boolean setEnv(String apiEnv) {
        // The first call, from initEnv, meets a null apiEnv, so there only an empty name is
        // rejected.
        if (TextUtils.isEmpty(apiEnv) || TextUtils.equals(this.apiEnv, apiEnv)) {
            return false;
        }

        // Unknown names collapse to "Online". For example, setEnv("Test") stores "Online", sets
        // online to true and returns true, even when "Online" was already current.
        switch (apiEnv) {
            case "Online":
            case "Beta":
            case "Demo":
                this.apiEnv = apiEnv;
                break;
            default:
                this.apiEnv = "Online";
                break;
        }

        online = "Online".equals(this.apiEnv);
        return true;
    }

    public void switchEnv(String apiEnv) {
        if (setEnv(apiEnv)) {
            // Overwrites the saved file with an empty JSON object and reparses it, dropping the
            // old environment's server data. It then resets ApiConfigLoader's stored update time
            // to "0".
            saveServerData(new JSONObject().toString());
            ApiConfigLoader.resetUpdateTime();
        }
    }


    public String getEnv() {
        return apiEnv;
    }


    public String getUrl(String domainKey, String action) {
        return buildUrl(domainKey, action, false);
    }

    public String buildUrl(String domainKey, String action, boolean reset) {
        String host = getHost(domainKey, reset);
        return "http://" + host + action;
    }

    /**
     * @param domainKey 域名配置的 key
     * @param reset     true 时忽略服务端下发的配置，只用本地默认配置
     * @return 返回host
     */
    private String getHost(String domainKey, boolean reset) {
        JSONArray array = null;

        // Server hosts are used only when reset is false and the environment is Online. A missing
        // or empty array, such as "account": [], falls through to the bundled default.
        if (!reset && online && apiConfig != null) {
            array = apiConfig.getApiDomain(domainKey);
        }

        if (array == null || array.length() <= 0) {
            final ApiConfig config = defaultConfigMap.get(apiEnv);
            if (config != null) {
                array = config.getApiDomain(domainKey);
            }
        }

        String host = "";
        if (array != null) {
            // Only the first host in the array is used; the result is "" when neither config has
            // the key.
            host = array.optString(0, "");
        }
        return host;
    }

    public String getConfigString(String key) {
        String url = null;
        if (online && apiConfig != null) {
            url = apiConfig.getWebUrl(key);
            // A server value that UrlUtils does not accept as a web URL is discarded, so the
            // bundled default is used instead.
            if (!UrlUtils.isWebUrl(url)) {
                url = null;
            }
        }

        if (TextUtils.isEmpty(url)) {
            final ApiConfig config = defaultConfigMap.get(apiEnv);
            if (config != null) {
                url = config.getWebUrl(key);
            }
        }
        return url;
    }

    public Set<String> getWhiteDomains() {
        Set<String> set = null;
        if (online && apiConfig != null) {
            set = apiConfig.getWhiteDomains();
        }

        if (set == null || set.isEmpty()) {
            final ApiConfig config = defaultConfigMap.get(apiEnv);
            if (config != null) {
                set = config.getWhiteDomains();
            }
        }
        return set;
    }


}
