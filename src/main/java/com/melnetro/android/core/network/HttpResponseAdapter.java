/*
 * Response parser for the app's JSON API. It turns the body string into a JsonResponse, decrypting
 * the data field when the request session's isEncrypt flag is true, and logs the request and
 * response in debug builds. It then reacts to a few status codes with UI and marks the response
 * dealt when it did so. DealtResponseChecker later turns that mark into a ResponseDealtException
 * for POST requests. Statistics.flushIfDue is called after each body that parses successfully.
 */
package com.melnetro.android.core.network;

import android.text.TextUtils;

import com.bravadex.android.network.HttpResponse;
import com.bravadex.android.network.RequestBodyBuilder;
import com.bravadex.android.network.body.MapRequest;
import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.ui.AccountInvalidTipActivity;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求接口返回body解析
 *
 */
public class HttpResponseAdapter extends com.bravadex.android.network.body.JsonResponse {

    public static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * 不用进行tip提示 url
     */
    private static Map<String, Object> noTipUrls = new HashMap<>();

    static {
        // The map is used as a set, so only the keys matter. The logout URL is read once, when the
        // class loads, and an invalid tsid code on that URL does not open the tip screen.
        noTipUrls.put(ApiUrls.getLogoutUrl(), null);
    }

    /**
     * 解析Body数据
     *
     * @param response 响应
     * @param string   响应字符串
     * @return 解析结果
     * @throws IOException
     */
    @Override
    protected Object parseBody(HttpResponse response, String string) throws IOException {
        return parseJson(response, string);
    }

    /**
     * A null or empty body throws IOException before any parsing; JsonResponse reports malformed
     * JSON as IOException too.
     */
    protected JsonResponse parseJson(HttpResponse response, String string) throws IOException {

        if (TextUtils.isEmpty(string)) {
            throw new IOException("jsonString isEmpty");
        }

        // Only a real Boolean true in the session turns on decryption; the GET builder in
        // RequestFactory installs no interceptor that sets this flag.
        Object encrypt = response.getRequest().getSession().get("isEncrypt");
        boolean isEncrypt = false;

        if (encrypt instanceof Boolean) {
            isEncrypt = (boolean) encrypt;
        }

        JsonResponse json = new JsonResponse(string, isEncrypt);
        logResponse(response, json);
        handleSpecialCode(response.getRequest().getUrl(), json);

        // Reached only when parsing succeeded, because any exception above leaves the method
        // first.
        Statistics.flushIfDue();

        return json;
    }

    /**
     * 处理特殊的状态码
     *
     * @param url  API Url
     * @param json 响应json
     */
    private void handleSpecialCode(String url, JsonResponse json) {
        // Starts as true and is cleared on each path that does nothing. Example: status "103001"
        // with a logged-in user on any URL but logout opens the tip screen and stays dealt; status
        // "999" with an empty message shows nothing and ends not dealt; a logged-out "103001"
        // falls through to the 999 test and ends not dealt.
        boolean isDealt = true;
        String code = json.getCode();

        if (isInvalidTsidCode(code) && isLogin() && !isNoTipUrl(url)) {
            if (DEBUG) {
                Logger.error("HttpNetwork", "handleSpecialCode   onComplete  begin  ===== ");
                Logger.error("HttpNetwork", "    tsid is invalid");
                Logger.error("HttpNetwork", "    error code = " + json.getCode());
                Logger.error("HttpNetwork", "    api url = " + url);
                Logger.error("HttpNetwork", "handleSpecialCode   onComplete  end  ======= ");
            }

            AccountInvalidTipActivity.show();
        } else if (isNotifyErrorCode(code)) {
            String message = json.getMessage();

            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showMessage(message);
            } else {
                isDealt = false;
            }
        } else {
            isDealt = false;
        }

        json.setDealt(isDealt);
    }


    /**
     * 判断是否已经登录
     *
     * @return true为已登录，false为未登录
     */
    private boolean isLogin() {
        return AccountProvider.getAccountManager().isLogin();
    }

    /**
     * 用户信息接口返回是tsid无效的提示
     *
     * @param code 状态码
     * @return 是否tsid无效
     */
    private boolean isInvalidTsidCode(String code) {
        return TextUtils.equals("103001", code)
                || TextUtils.equals("103002", code);
    }

    /**
     * 通知后台返回是错误代码的提示
     *
     * @param code 状态码
     * @return 是否需要提示错误消息
     */
    private boolean isNotifyErrorCode(String code) {
        return TextUtils.equals("999", code);
    }

    private boolean isNoTipUrl(String url) {
        return noTipUrls.containsKey(url);
    }


    /**
     * Debug only. It works on a copy of the request parameters, so removing the data entry from
     * the printout leaves the real body map untouched; bodies not built by a MapRequest print no
     * parameters.
     */
    private void logResponse(HttpResponse response, JsonResponse json) {
        if (DEBUG) {
            Logger.debug("HttpNetwork", "TBJsonDataResponseAdapter.onSucceed(), begin ================ ");
            {
                Logger.info("HttpNetwork", "    request parmas begin --------");
                Logger.info("HttpNetwork", "        url = " + response.getRequest().getUrl());
                Map<String, String> params = new HashMap<String, String>();
                RequestBodyBuilder wrapper = response.getRequest().getBodyBuilder();
                if (wrapper instanceof MapRequest) {
                    params = ((MapRequest) wrapper).getParams();
                }

                Map<String, String> copyParams = new HashMap<String, String>(params);
                copyParams.remove("data");
                for (Map.Entry<String, String> entry : copyParams.entrySet()) {
                    Logger.info("HttpNetwork", "        " + entry.getKey() + " : " + entry.getValue());
                }
                Logger.info("HttpNetwork", "    request parmas end ---------- ");
            }

            {
                // Prints both the raw text and the data string; when the data field was decrypted
                // to text, the data string is that decrypted text.
                String rawData = json.getRawData();
                String data = json.getDataString();

                Logger.info("HttpNetwork", "    response data begin --------");
                Logger.info("HttpNetwork", "        http status = " + response.getCode());
                Logger.info("HttpNetwork", "        status = " + json.getCode());
                Logger.info("HttpNetwork", "        message = " + json.getMessage());
                Logger.info("HttpNetwork", "        raw data = " + rawData);
                Logger.info("HttpNetwork", "        data = " + data);
                Logger.info("HttpNetwork", "    response data end ----------");
                Logger.debug("HttpNetwork", "TBJsonDataResponseAdapter.onSucceed(), end ================== ");
            }
        }
    }
}
