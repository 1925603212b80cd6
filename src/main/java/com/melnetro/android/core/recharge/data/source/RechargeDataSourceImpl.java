/*
 * Fetches the recharge method and price lists from the server. Each fetch puts its one argument
 * into a new map; post adds a timestamp, signs the map and sends it, and only a reply with code
 * 200 passes its data text on to the matching parser. The parsers turn missing or bad text into
 * null.
 */
package com.melnetro.android.core.recharge.data.source;

import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.core.recharge.data.model.RechargeModeList;
import com.melnetro.android.core.recharge.data.model.RechargePriceList;
import com.melnetro.android.core.recharge.data.parser.RechargeModeParser;
import com.melnetro.android.core.recharge.data.parser.RechargePriceParser;

import java.util.HashMap;

/**
 * 从 spay 服务请求充值方式（payway）和充值额度（pricelist）
 */
public class RechargeDataSourceImpl implements RechargeDataSource {

    private final Context mContext;

    public RechargeDataSourceImpl(Context context) {
        mContext = context;
    }

    @Override
    public RechargeModeList fetchModes(String version) {
        HashMap<String, String> map = new HashMap<String, String>();
        // A null version is sent as empty text, so the key is always present.
        map.put("version", version == null ? "" : version);
        return RechargeModeParser.parse(post(ApiUrls.getPayWayUrl(), map));
    }

    @Override
    public RechargePriceList fetchPrices(String mode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mode", mode == null ? "" : mode);
        return RechargePriceParser.parse(post(ApiUrls.getPriceListUrl(), map));
    }

    /**
     * Signed POST; the data text of a 200 reply, otherwise null.
     */
    static String post(String url, HashMap<String, String> map) {
        // The timestamp is added to the caller's own map, so the map passed in is changed.
        map.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));
        HashMap<String, String> requestParams = HttpRequestUtils.getRequestParams(map, SignKeys.getSignKey(7));
        if (requestParams == null) {
            return null;
        }
        StringResponseInfo info = StringLoader.loadPostInfo(url, requestParams);
        // Codes are compared as text, so only exactly "200" counts; a null reply or any other code
        // gives null, which the parsers then return as null.
        if (info != null && TextUtils.equals("200", info.getCode())) {
            return info.getData();
        }
        return null;
    }
}
