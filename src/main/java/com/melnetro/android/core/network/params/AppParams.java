/*
 * Holds the app-level request fields: platform tag, version name, and the first and current
 * channel ids. init captures them once from package info, version preferences and app config.
 * addParams copies them, plus two fixed values, into a shared parameter map. Changes to the
 * sources after init are not seen until init runs again.
 */
package com.melnetro.android.core.network.params;

import com.melnetro.android.app.VersionPreferences;
import com.melnetro.android.app.config.AppConfig;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.PackageUtils;
import com.melnetro.android.utils.StringUtils;

import java.util.Map;

/**
 * app 信息参数
 * <p> 主要包含 app 版本、渠道号、平台类型等信息
 */
public class AppParams {

    private String platform; // 客户端平台
    private String firstPlaceId; // 首次安装的渠道号
    private String placeId; // 当前渠道号
    private String mAppVersion; // 当前版本号

    /**
     * Must run before the getters or addParams are used; until then the captured fields are null.
     */
    public void init() {
        platform = "and";
        mAppVersion = PackageUtils.getVersionName();
        firstPlaceId = VersionPreferences.getInstance().getFirstPlaceId();
        placeId = AppConfig.getPlaceId();
    }

    /**
     * 阅读器的 softId
     * @return softId
     */
    public String getSoftId() {
        // The same literal is written as softId in addParams, so the two must be changed together.
        return "25";
    }

    /**
     * 获取网络名称
     * @return 网络名称
     */
    public String getNetworkName() {
        return NetworkUtils.getUserAgent();
    }

    /**
     * 首次安装的渠道号
     * @return placeId
     */
    public String getFirstPlaceId() {
        return firstPlaceId;
    }

    /**
     * 当前渠道号
     * @return placeId
     */
    public String getPlaceId() {
        return placeId;
    }

    /**
     * 当前版本号
     * @return appVer
     */
    public String getAppVersion() {
        return mAppVersion;
    }

    /**
     * 添加 app 信息参数
     * @param params 参数集合
     * @param needEncrypt 是否要加密
     */
    public void addParams(Map<String, String> params, boolean needEncrypt) {
        // A null map is ignored silently instead of failing.
        if (params == null) {
            return;
        }

        // Every value goes through StringUtils.getOrDefault with an empty default, so fields still
        // unset before init are written as "".
        params.put("appVer", StringUtils.getOrDefault(mAppVersion, ""));
        params.put("placeId", StringUtils.getOrDefault(placeId, ""));
        params.put("firstPlaceId", StringUtils.getOrDefault(firstPlaceId, ""));
        params.put("softId", StringUtils.getOrDefault("25", ""));
        params.put("platform", StringUtils.getOrDefault(platform, ""));
        // A fixed value sent with every request; it is not derived from the device or the build.
        params.put("cksv", StringUtils.getOrDefault("9A:EF:DA:46:E4:B9:93:63:BD:A3:60:CA:44:C9:75:B6", ""));
    }
}
