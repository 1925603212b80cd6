/*
 * Receives WeChat's callback intents and turns each response into bus events before closing.
 * onCreate and onNewIntent hand the intent to the SDK's handleIntent, which calls back onReq or
 * onResp on this activity. onResp posts two events and finishes, while requests are simply closed.
 * The static sPayService is shared by every instance of this class and its subclasses. getExtra is
 * the hook that subclasses override to fill the pay event's extra.
 */
package com.melnetro.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravadex.android.service.weixin.WeixinHelper;
import com.melnetro.android.core.pay.core.BasePayService;
import com.melnetro.android.utils.event.bus.EventBus;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调的入口。微信的返回结果通过EventBus投递：RespEvent给登录，WXEvent给支付。
 */
public class WXBaseEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * The pay service waiting for WeChat's answer. Only one pay can be pending; a new one replaces
     * the old subscriber.
     */
    private static BasePayService sPayService;

    private IWXAPI api;

    public static void register(Object subscriber) {
        EventBus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.unregister(subscriber);
    }

    public static void setPayService(BasePayService payService) {
        // The previous service is unregistered before the new one is stored, so at most one stays
        // subscribed. Passing null only clears it.
        if (sPayService != null) {
            unregister(sPayService);
        }
        sPayService = payService;
        if (payService != null) {
            register(payService);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WeixinHelper.createApi(this);
        // A false return means nothing was dispatched, so no callback will call finish. The
        // activity closes itself here instead.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent delivered to this running
        // instance.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        EventBus.post(new RespEvent(resp));
        // Both events are posted before finish. The type and errCode come straight from the
        // response, and the extra comes from the subclass hook.
        EventBus.post(new WXEvent(resp.getType(), resp.errCode, getExtra(resp)));
        finish();
    }

    /**
     * Extra data that the request carried back, if the response type has any.
     */
    protected String getExtra(BaseResp resp) {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // api is assigned only in onCreate. The check covers a destroy that happens before that
        // assignment.
        if (api != null) {
            api.detach();
        }
    }

    /**
     * 微信的原始返回
     */
    public static class RespEvent {
        private final BaseResp resp;

        public RespEvent(BaseResp resp) {
            this.resp = resp;
        }

        public BaseResp getResp() {
            return resp;
        }
    }

    /**
     * 微信返回的类型(1 登录，5 支付)、错误码和附加数据
     */
    public static class WXEvent {
        private final int type;
        private final int errorCode;
        private final String extra;

        public WXEvent(int type, int errorCode, String extra) {
            this.type = type;
            this.errorCode = errorCode;
            this.extra = extra;
        }

        public int getType() {
            return type;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getExtra() {
            return extra;
        }
    }
}
