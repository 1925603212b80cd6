/*
 * Stores recharge mode and price JSON, a modes version and default ids in a private
 * SharedPreferences file per channel id. Each load reads the stored JSON; if that is empty, it
 * falls back to a preset asset, saves that preset for next time, and then parses the text. Empty
 * text yields null. Price data and default price ids are keyed by mode id: "1" and "4" each have
 * their own keys, and other modes are ignored. Every write is committed synchronously.
 */
package com.melnetro.android.core.recharge.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.recharge.data.model.RechargeModeList;
import com.melnetro.android.core.recharge.data.model.RechargePriceList;
import com.melnetro.android.core.recharge.data.parser.RechargeModeParser;
import com.melnetro.android.core.recharge.data.parser.RechargePriceParser;
import com.melnetro.android.utils.FileUtils;

/**
 * 充值页缓存
 */

public class RechargeCache {

    private static SharedPreferences getPrefs(String channelId) {
        // Each channel gets its own preferences file, named by appending the channel id; a null
        // channel id becomes the text "null" in the name.
        return MelneTroApplication.getAppContext().getSharedPreferences("recharge_cache_" + channelId, Context.MODE_PRIVATE);
    }

    // modes.
    public static void saveModes(String channelId, String jsonText) {
        // Empty or null text is not saved, so this call never clears a stored value.
        if (!TextUtils.isEmpty(jsonText)) {
            put(channelId, "rechargeModes", jsonText);
        }
    }

    public static RechargeModeList loadModes(String channelId) {
        String content = getString(channelId, "rechargeModes");
        if (TextUtils.isEmpty(content)) {
            // preset
            content = FileUtils.readAssetAsString("preset/recharge/rechargeMode.json");
            if (!TextUtils.isEmpty(content)) {
                // load successfully, then save it.
                saveModes(channelId, content);
            }
        }

        // Returns null only when both the stored value and the asset are empty; otherwise it
        // returns whatever the parser produces.
        return !TextUtils.isEmpty(content) ? RechargeModeParser.parse(content) : null;
    }

    public static void savePrice(String channelId, String mode, String jsonText) {
        if (!TextUtils.isEmpty(jsonText)) {
            // Modes "1" and "4" have separate keys; any other mode saves nothing.
            if(TextUtils.equals("1", mode)){
                put(channelId, "alipayPrice", jsonText);
            }else if(TextUtils.equals("4", mode)){
                put(channelId, "weixinPrice", jsonText);
            }
        }
    }

    public static RechargePriceList loadPrice(String channelId, String mode){
        // Stays empty for a mode other than "1" or "4". Such a mode, for example "2", skips both
        // lookups and the asset read, so the method returns null.
        String content = "";
        if(TextUtils.equals("1", mode)){
            content = getString(channelId, "alipayPrice");
        }else if(TextUtils.equals("4", mode)){
            content = getString(channelId, "weixinPrice");
        }

        if (TextUtils.isEmpty(content)) {
            // preset
            if(TextUtils.equals("1", mode)){
                content = FileUtils.readAssetAsString("preset/recharge/rechargeAlipayPrice.json");
            }else if(TextUtils.equals("4", mode)){
                content = FileUtils.readAssetAsString("preset/recharge/rechargeWxPrice.json");
            }

            if (!TextUtils.isEmpty(content)) {
                // load successfully, then save it.
                savePrice(channelId, mode, content);
            }
        }

        return !TextUtils.isEmpty(content) ? RechargePriceParser.parse(content) : null;
    }

    // modes version.
    public static void saveModesVersion(String channelId, String version) {
        if (!TextUtils.isEmpty(version)) {
            put(channelId, "rechargeModesVersion", version);
        }
    }

    public static void clearModesVersion(String channelId){
        // Writes an empty string instead of removing the key, so getModesVersion then returns
        // empty, the same as when nothing was ever saved.
        put(channelId, "rechargeModesVersion", "");
    }

    public static String getModesVersion(String channelId) {
        return getString(channelId, "rechargeModesVersion");
    }

    public static void saveDefaultModeId(String channelId, String modeId) {
        if (!TextUtils.isEmpty(modeId)) {
            put(channelId, "defaultModeId", modeId);
        }
    }

    public static String getDefaultModeId(String channelId) {
        return getString(channelId, "defaultModeId");
    }

    public static void saveDefaultPriceId(String channelId, String mode, String priceId) {
        if (!TextUtils.isEmpty(priceId)) {
            if(TextUtils.equals("1", mode)){
                put(channelId, "defaultAlipayPriceId", priceId);
            }else if(TextUtils.equals("4", mode)){
                put(channelId, "defaultWeixinPriceId", priceId);
            }
        }
    }

    private static void put(String channelId, String key, String value) {
        // commit writes the change synchronously on the calling thread.
        getPrefs(channelId).edit().putString(key, value).commit();
    }

    private static String getString(String channelId, String key) {
        // A missing key reads as an empty string.
        return getPrefs(channelId).getString(key, "");
    }
}
