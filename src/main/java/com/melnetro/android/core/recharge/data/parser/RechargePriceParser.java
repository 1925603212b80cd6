/*
 * Turns json text into a RechargePriceList. Empty text gives null; otherwise the text is kept as
 * raw data, each prices entry with a priceId becomes a RechargePriceItem, and the tips go through
 * TipsParser. Parse errors are printed and give null.
 */
package com.melnetro.android.core.recharge.data.parser;

import android.text.TextUtils;

import com.melnetro.android.core.recharge.data.model.RechargePriceItem;
import com.melnetro.android.core.recharge.data.model.RechargePriceList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析充值额度数据：{"prices":[{"priceId","money","douCount"}], "tips":[""]}，来自服务端 pricelist
 * 接口或预置的 preset/recharge/rechargeAlipayPrice.json、rechargeWxPrice.json
 */
public class RechargePriceParser {

    /**
     * Returns null for empty or malformed text. The text itself is kept as the raw data to cache.
     */
    public static RechargePriceList parse(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(content);
            RechargePriceList list = new RechargePriceList();
            list.setRawData(content);
            // A missing prices array is not an error: the list is returned empty and isValid
            // reports false.
            JSONArray prices = json.optJSONArray("prices");
            if (prices != null) {
                for (int i = 0; i < prices.length(); i++) {
                    JSONObject obj = prices.optJSONObject(i);
                    // Example: [{"priceId":""},{"priceId":"7","money":"1"}] keeps only the second
                    // entry, and its missing douCount becomes empty text.
                    if (obj == null || TextUtils.isEmpty(obj.optString("priceId"))) {
                        continue;
                    }
                    RechargePriceItem item = new RechargePriceItem();
                    item.setPriceId(obj.optString("priceId"));
                    item.setMoney(obj.optString("money"));
                    item.setDouCount(obj.optString("douCount"));
                    list.getPriceList().add(item);
                }
            }
            TipsParser.parseTips(json.optJSONArray("tips"), list.getTips());
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
