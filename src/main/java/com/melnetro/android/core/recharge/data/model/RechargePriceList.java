/*
 * Result of RechargePriceParser, holding the source json, the parsed prices and the tips.
 */
package com.melnetro.android.core.recharge.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值额度列表；rawData 是解析前的 json 文本，用于缓存
 */
public class RechargePriceList {

    private String rawData;
    /**
     * Both lists start empty, and the parser adds to them through the getters.
     */
    private List<RechargePriceItem> priceList = new ArrayList<RechargePriceItem>();
    private List<String> tips = new ArrayList<String>();

    /**
     * True once at least one price with a priceId was parsed.
     */
    public boolean isValid() {
        return !priceList.isEmpty();
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public List<RechargePriceItem> getPriceList() {
        return priceList;
    }

    public List<String> getTips() {
        return tips;
    }
}
