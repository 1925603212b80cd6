package com.melnetro.android.core.network.crypto;

import com.melnetro.android.core.network.model.ParamsManager;
import com.melnetro.android.utils.CommonUtils;

import java.util.Map;

/**
 * http 相关辅助接口
 */
public class HttpHelper {

    /**
     * 获取网络请求携带的公参数
     * @param needEncrypt 对 imei、cuid、tsid 是否进行加密：true，加密；false 不加密
     * @return map
     */
    public static Map<String, String> getRequestParams(boolean needEncrypt) {
        return ParamsManager.getInstance().buildParams(needEncrypt);
    }

    /**
     * 获取时间戳
     * @return 时间戳
     */
    public static long getTimestamp() {
        return CommonUtils.currentTimeSeconds();
    }
}
