/*
 * Adds the current account's session id to request parameters under "tsid", encrypting it through
 * AesHelper when asked. The id is read from AccountUtils on every call rather than cached, so a
 * login or logout shows up in the next request.
 */
package com.melnetro.android.core.network.params;

import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.network.crypto.AesHelper;
import com.melnetro.android.utils.StringUtils;

import java.util.Map;

/**
 * 用户登录成功后的返回的后台会话标识
 */
public class TsidParams {

    /**
     * 获取用户会话标识
     * @return 用户会话标识
     */
    private String getTsid() {
        return AccountUtils.getSessionId();
    }

    /**
     * 加密用户会话标识
     * @return 加密用户会话标识
     */
    private String getEncryptedTsid() {
        // Encrypted fresh on each call; a null session id is encrypted as an empty string because
        // AesHelper replaces null with "".
        return AesHelper.encryptString(getTsid());
    }

    /**
     * 添加用户会话标识参数
     * @param params 参数集合
     * @param needEncrypt 是否要加密
     */
    public void addParams(Map<String, String> params, boolean needEncrypt) {
        // A null map is ignored without error.
        if (params == null) {
            return;
        }
        params.put("tsid", StringUtils.getOrDefault(needEncrypt ? getEncryptedTsid() : getTsid(), ""));
    }
}
