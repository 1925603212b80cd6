/*
 * Pay-result entry screen: same callback flow as its base, but a PayResp's extData becomes the
 * event extra, otherwise null.
 */
package com.melnetro.android.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * 微信支付返回时启动的界面(<包名>.wxapi.WXPayEntryActivity)
 */
public class WXPayEntryActivity extends WXBaseEntryActivity {

    @Override
    protected String getExtra(BaseResp resp) {
        return resp instanceof PayResp ? ((PayResp) resp).extData : null;
    }
}
