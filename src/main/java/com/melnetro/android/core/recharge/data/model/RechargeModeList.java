/*
 * Result of RechargeModeParser: the version, the source json kept for caching, the parsed modes
 * and the tips.
 */
package com.melnetro.android.core.recharge.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值方式列表；rawData 是解析前的 json 文本，用于缓存
 */
public class RechargeModeList {

    private String version;
    private String rawData;
    /**
     * Both lists start empty and are handed out by reference, so the parser fills them through the
     * getters.
     */
    private List<RechargeModeItem> modeList = new ArrayList<RechargeModeItem>();
    private List<String> tips = new ArrayList<String>();

    /**
     * Valid means at least one mode survived parsing; a list holding only tips is not valid.
     */
    public boolean isValid() {
        return !modeList.isEmpty();
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public List<RechargeModeItem> getModeList() {
        return modeList;
    }

    public List<String> getTips() {
        return tips;
    }
}
