/*
 * Request callback that decides once, when constructed, whether a request is encrypted, and in
 * onResult writes two session flags: addCommonParam, which is always true, and isEncrypt.
 * CommonParamRequest reads both when it prepares the body, and HttpResponseAdapter reads isEncrypt
 * to decide whether to decrypt the response.
 */
package com.melnetro.android.core.network;

import com.bravadex.android.network.HttpRequest;
import com.bravadex.android.network.NetworkSession;
import com.bravadex.android.network.callback.BaseCallback;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;

import java.util.Map;

/**
 * 加密拦截器
 *
 */
public class EncryptInterceptor extends BaseCallback {
    /**
     * 是否加密
     */
    private boolean encryptEnabled = false;

    /**
     * 构造
     */
    public EncryptInterceptor(Map<String, String> params) {
        // Encryption stays off for null params or when the encryptType key is absent.
        if (params != null && params.containsKey("encryptType")) {
            this.encryptEnabled = HttpRequestUtils.isEncryptType(params.get
                    ("encryptType"));
        }
    }

    @Override
    public void onResult(HttpRequest request) {
        super.onResult(request);
        NetworkSession session = request.getSession();
        session.put("addCommonParam", true);
        session.put("isEncrypt", this.encryptEnabled);
    }
}
