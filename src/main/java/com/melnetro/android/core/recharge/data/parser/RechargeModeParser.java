/*
 * Turns json text into a RechargeModeList: it rejects empty text, keeps the text as raw data,
 * reads the version, copies each usable modes entry into a RechargeModeItem and hands the tips
 * array to TipsParser. Any exception ends in null instead of a partial list.
 */
package com.melnetro.android.core.recharge.data.parser;

import android.text.TextUtils;

import com.melnetro.android.core.recharge.data.model.RechargeModeItem;
import com.melnetro.android.core.recharge.data.model.RechargeModeList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析充值方式数据：{"version":"", "modes":[{"modeId","modeType","modeName","prompt"}], "tips":[""]}，
 * 来自服务端 payway 接口或预置的 preset/recharge/rechargeMode.json
 */
public class RechargeModeParser {

    /**
     * Returns null for empty or malformed text. The text itself is kept as the raw data to cache.
     */
    public static RechargeModeList parse(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(content);
            RechargeModeList list = new RechargeModeList();
            list.setRawData(content);
            list.setVersion(json.optString("version"));
            JSONArray modes = json.optJSONArray("modes");
            if (modes != null) {
                for (int i = 0; i < modes.length(); i++) {
                    JSONObject obj = modes.optJSONObject(i);
                    // Entries that are not objects or lack a modeId are skipped, so a modes array
                    // without usable entries still yields a list that isValid reports as false.
                    if (obj == null || TextUtils.isEmpty(obj.optString("modeId"))) {
                        continue;
                    }
                    RechargeModeItem item = new RechargeModeItem();
                    item.setModeId(obj.optString("modeId"));
                    // modeType falls back to modeId: {"modeId":"4"} gives type "4".
                    item.setModeType(obj.optString("modeType", obj.optString("modeId")));
                    item.setModeName(obj.optString("modeName"));
                    item.setPrompt(obj.optString("prompt"));
                    list.getModeList().add(item);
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
