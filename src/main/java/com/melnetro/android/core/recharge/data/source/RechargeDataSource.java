package com.melnetro.android.core.recharge.data.source;

import com.melnetro.android.core.recharge.data.model.RechargeModeList;
import com.melnetro.android.core.recharge.data.model.RechargePriceList;

/**
 * 充值方式与充值额度的数据来源；两个方法都会阻塞，需在工作线程调用
 */
public interface RechargeDataSource {

    /**
     * @param version 本地缓存的版本号，服务端版本相同时不再下发列表
     * @return 充值方式列表，请求失败时为 null
     */
    RechargeModeList fetchModes(String version);

    /**
     * @param mode 充值方式，"1" 支付宝，"4" 微信支付
     * @return 充值额度列表，请求失败时为 null
     */
    RechargePriceList fetchPrices(String mode);
}
