/*
 * Map request body that, just before sending, merges the common parameters from
 * HttpHelper.getRequestParams into its own parameter map, but only when the request session
 * carries the addCommonParam flag set by EncryptInterceptor; the session's isEncrypt flag is
 * passed through to that call.
 */
package com.melnetro.android.core.network;

import com.bravadex.android.network.HttpRequest;
import com.bravadex.android.network.NetworkSession;
import com.melnetro.android.core.network.crypto.HttpHelper;

import java.io.IOException;
import java.util.Map;

/**
 * 加公共参数的RequestBody
 *
 */
public class CommonParamRequest extends com.bravadex.android.network.body.MapRequest {

    /**
     * CommonParamRequest
     *
     * @param params 参数
     */
    public CommonParamRequest(Map<String, String> params) {
        super(params);
    }

    @Override
    protected void prepare(HttpRequest request) throws IOException {
        if (request == null) {
            throw new IOException("request is null");
        }

        NetworkSession session = request.getSession();
        Object obj = session.get("addCommonParam");

        // A missing or non-Boolean addCommonParam skips the merge, and a missing isEncrypt counts
        // as false; merged keys overwrite caller keys of the same name.
        if (obj instanceof Boolean && (boolean) obj) {
            obj = session.get("isEncrypt");
            boolean isEncrypt = false;

            if (obj instanceof Boolean) {
                isEncrypt = (boolean) obj;
            }

            getParams().putAll(HttpHelper.getRequestParams(isEncrypt));
        }
    }
}
