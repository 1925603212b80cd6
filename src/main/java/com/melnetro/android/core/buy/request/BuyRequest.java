/*
 * Sends one purchase request and wraps the reply. requestBuy copies the BuyParams fields and a
 * timestamp into a map and passes it, with SignKeys.getSignKey(8), to
 * HttpRequestUtils.getRequestParams. It posts the result to the buy URL through
 * StringLoader.loadPostInfo and waits for that call to return. It then parses the data with
 * BuyDataParser into a ResultInfo.
 */
package com.melnetro.android.core.buy.request;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.buy.model.BuyData;
import com.melnetro.android.core.buy.model.BuyParams;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.utils.Logger;

import java.util.HashMap;

/**
 * 购买章节的请求
 *
 */
public class BuyRequest {
    private static final boolean DEBUG = DebugSwitch.DEBUG;
    
    public ResultInfo<BuyData> requestBuy(BuyParams params) {

        // Stays null for null params, for null request parameters or for a null loader response;
        // callers must tell this apart from a returned ResultInfo.
        ResultInfo<BuyData> result = null;
        if (params != null) {
            String body = null;

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("bookId", params.getBookId());
            map.put("chapterId", params.getChapterId());
            map.put("price", params.getPrice());
            map.put("buyType", params.getBuyType());
            // Added before the map goes to getRequestParams, so it is part of that call's input.
            map.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));
            HashMap<String, String> requestParams = HttpRequestUtils.getRequestParams(map,
                    SignKeys.getSignKey(8));

            if (requestParams != null) {          
                String url = ApiUrls.getBuyIndexUrl();
                StringResponseInfo info = StringLoader.loadPostInfo(url, requestParams);                
                if (info != null) {
                    // From here a ResultInfo is always returned, even when the body is empty or
                    // can't be parsed and its result is therefore null.
                    result = new ResultInfo<BuyData>();
                    body = info.getData();
                    BuyData buyData = BuyDataParser.parseBuyData(body);
                    String returnCode = info.getCode();
                    String returnMsg = info.getMessage();
                    // A null code becomes "", so setErrCode never receives null.
                    result.setErrCode(returnCode == null ? "" : returnCode);
                    result.setErrMsg(returnMsg);
                    result.setResult(buyData);
                    // Logs the request fields and the raw reply only when DebugSwitch.DEBUG is on.
                    if (DEBUG) {
                        Logger.info("BuyRequest", "bookId = " + params.getBookId());
                        Logger.info("BuyRequest", "chapterId = " + params.getChapterId());
                        Logger.info("BuyRequest", "buyType = " + params.getBuyType());
                        Logger.info("BuyRequest", "return_code = " + returnCode);
                        Logger.info("BuyRequest", "return_msg = " + returnMsg);
                        Logger.info("BuyRequest", "return_data = " + body);
                    }
                }
            }
        }
        return result;
    }

}
