/*
 * Second page of the flow. It reads the mode id from its starting intent, requests the prices for
 * that mode, and turns a tapped price into a payment. pay builds a request with the user id, the
 * mode id as product id and the price id as order id, then picks the payment call by mode id.
 * handlePayResult maps the returned error code onto the base class's finish, fail or cancel helper
 * and shows a message.
 */
package com.melnetro.android.core.recharge.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melnetro.android.R;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.pay.flow.PayController;
import com.melnetro.android.core.pay.flow.PayRequest;
import com.melnetro.android.core.pay.flow.PayResult;
import com.melnetro.android.core.recharge.view.RechargePriceView;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ToastUtils;

/**
 * 充值额度选择页面
 */
public class RechargePriceActivity extends RechargeBaseActivity {

    /**
     * 启动
     *
     * @param activity
     */
    public static void start(Activity activity, String modeId) {
        Intent intent = new Intent(activity, RechargePriceActivity.class);
        // The key "modeId" must match the one read back in initView.
        intent.putExtra("modeId", modeId);
        ActivityUtils.startActivity(activity, intent);

        ActivityUtils.slideInRightAnimation();
    }

    /**
     * Starts empty; initView overwrites it from the intent, and getStringExtra gives null when the
     * extra is absent.
     */
    String modeId = "";
    private RechargePriceView priceView;
    private PayController payManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_price);

        initView();
        loadPrices();
    }

    private void initView() {
        if (getIntent() != null) {
            modeId = getIntent().getStringExtra("modeId");
        }
        priceView = (RechargePriceView) findViewById(R.id.recharge_price_view);
        priceView.setOnRechargePriceClickListener(new PriceSelectListener(this));
    }

    private void loadPrices() {
        priceView.requestPrices(modeId, new PriceLoadListener(this));
    }

    final void pay(String modeId, String priceId) {
        // With no network, only a toast is shown and no request is built.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.no_net);
        } else {
            PayRequest request = new PayRequest();
            request.setUid(AccountUtils.getUserId());
            request.setProductId(modeId);
            request.setOrderId(priceId);
            // The controller is created on the first payment and reused for later taps on this
            // page.
            if (payManager == null) {
                payManager = new PayController(this);
            }
            // Mode "4" goes to payWithWxpay and mode "1" to payWithAlipay; any other mode id
            // builds the request but starts no payment.
            if (TextUtils.equals("4", modeId)) {
                payManager.payWithWxpay(request, new PayResultListener(this, priceId));
            } else if (TextUtils.equals("1", modeId)) {
                payManager.payWithAlipay(request, new PayTypeResultListener(this, priceId));
            }
        }
    }

    /**
     * Code 0 closes every flow page, delivers the result and shows a success toast. Code 2 records
     * a cancel and shows the result's message if it has one. Code 4 records a failure with no
     * toast, and any other code records a failure with a failure toast. Fail and cancel leave the
     * pages open. A null result changes nothing.
     */
    final void handlePayResult(PayResult result, String priceId) {
        if (result != null) {
            int code = result.getErrorCode();
            String msg = result.getErrorMsg();
            if (code == 4) {
                failRecharge();
            } else if (code == 0) {
                finishRecharge();
                ToastUtils.showMessage(this.getResources().getString(R.string.recharge_suc));
            } else if (code == 2) {
                //用户取消支付
                cancelRecharge();
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showMessage(msg);
                }
            } else {
                failRecharge();
                ToastUtils.showMessage(this.getResources().getString(R.string.recharge_fail));
            }
        }
    }

    @Override
    protected void onRetryClicked(View view) {
        loadPrices();
    }
}
