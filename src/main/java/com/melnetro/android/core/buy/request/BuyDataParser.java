/*
 * Turns the data string of a buy response into a BuyData, or returns null when the string is null,
 * empty or not a valid JSON object.
 */
package com.melnetro.android.core.buy.request;

import android.text.TextUtils;

import com.melnetro.android.core.buy.model.BuyData;
import com.melnetro.android.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于解析server返回的购买的Data
 *
 */
public class BuyDataParser {

    public static BuyData parseBuyData(String dataStr) {
        BuyData buyData = null;
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject jsonObj = new JSONObject(dataStr);
                BuyData data = new BuyData();
                // optString gives "" for a missing key, so an absent buyType or bookId becomes an
                // empty string rather than null.
                String type = jsonObj.optString("buyType");
                data.setBuyType(type);
                data.setBookId(jsonObj.optString("bookId"));
                JSONArray chapterIdArray = jsonObj.optJSONArray("chapterIds");
                if (chapterIdArray != null) {
                    int size = chapterIdArray.length();
                    for (int i = 0; i < size; i++) {
                        String newId = chapterIdArray.optString(i);
                        // Empty entries are skipped, so ["12", "", "15"] gives the chapter IDs 12
                        // and 15.
                        if (!TextUtils.isEmpty(newId)) {
                            data.addChapterId(newId);
                        }
                    }
                }
                data.setPrice(StringUtils.parseFloat(jsonObj.optString("price"), 0.0f));
                data.setBalance(StringUtils.parseFloat(jsonObj.optString("balance"), 0.0f));
                buyData = data;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buyData;
    }

}
