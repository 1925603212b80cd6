/*
 * Hosts the two-step recharge flow in one content frame: showModeView shows the mode list and
 * requests modes, a mode tap stores rechargeType and swaps in the price list, and a price tap
 * calls startPay. The PayController result returns to onPayResult, which turns it into a
 * RechargeResult for the registered RechargeCallback. The package-private loading view, error
 * view, child views and rechargeType are shared state that the helper callback and listener
 * classes read and write directly.
 */
package com.melnetro.android.core.recharge.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melnetro.android.R;
import com.melnetro.android.app.ReaderBrightnessManager;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.pay.flow.PayController;
import com.melnetro.android.core.pay.flow.PayRequest;
import com.melnetro.android.core.pay.flow.PayResult;
import com.melnetro.android.core.recharge.manager.RechargeCallback;
import com.melnetro.android.core.recharge.manager.RechargeResult;
import com.melnetro.android.ui.LoadingView;
import com.melnetro.android.ui.NetworkErrorView;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ToastUtils;

public class RechargeEnterView extends LinearLayout {

    private Context mContext;

    private View mRootView;

    private ViewChangeListener viewChangeListener;

    /**
     * Created on the first payment that reaches the payment step and reused afterwards; it is
     * built from the hosting Activity.
     */
    private PayController payManager;

    private boolean nightMode;

    /**
     * Package-private so the request callbacks and RetryClickListener can show and hide them and
     * check which child is attached; rechargeType is written by RechargeModeSelectListener and
     * read when requesting prices, paying and retrying.
     */
    LoadingView mLoadingView;
    NetworkErrorView mNetworkErrorView;
    RechargeModeView modeView;
    RechargePriceView priceView;
    String rechargeType;

    private RechargeCallback resultListener;

    public RechargeEnterView(Context context) {
        super(context);
        init(context);
    }

    public RechargeEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RechargeEnterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Attaches the layout directly to this view (attachToRoot true), so mRootView is this view
        // and the content frame is later looked up through it.
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_recharge_entry_mode, this, true);

        setOrientation(VERTICAL);
        setMinimumHeight(CommonUtils.dpToPx(context, 100.0F));

        mLoadingView = (LoadingView) findViewById(R.id.loading);
        mNetworkErrorView = (NetworkErrorView) findViewById(R.id.net_errorview);

        modeView = new RechargeModeView(context);
        modeView.setTitleVisible(false);
        modeView.setTipsVisible(false);

        priceView = new RechargePriceView(context);
        priceView.setTipsViewVisible(false);

        updateNightMode();

        modeView.setOnRechargeModeClickListener(new RechargeModeSelectListener(this));
        priceView.setOnRechargePriceClickListener(new RechargePriceSelectListener(this));
        mNetworkErrorView.setRetryClickListener(new RetryClickListener(this));
    }

    /**
     * 设置支付结果回调
     *
     * @param resultListener
     *        监听器对象
     */
    public void setOnRechargeResultListener(RechargeCallback resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * 设置支付页视图变化回调。
     */
    public void setOnViewChangeListener(ViewChangeListener listener) {
        viewChangeListener = listener;
    }

    private void updateNightMode() {
        nightMode = ReaderBrightnessManager.isAutoBrightnessEnabled();
        mLoadingView.setNight(nightMode);
        mNetworkErrorView.setNight(nightMode);
    }

    /**
     * 展示充值模式列表
     */
    public void showModeView() {
        showModeContainer();
        modeView.requestModes(new ModeViewCallback(this));
    }

    final void showPriceView(String rechargeType) {
        showPriceContainer();
        priceView.requestPrices(rechargeType, new PriceViewCallback(this));
    }

    final void startPay(String rechargeType, String priceId) {
        // Offline, only a toast is shown; with a non-Activity context nothing happens at all,
        // because PayController needs that Activity.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.no_net);
            return;
        }

        if (!(mContext instanceof Activity)) {
            return;
        }

        // 发起支付流程
        PayRequest request = new PayRequest();
        request.setUid(AccountUtils.getUserId());
        request.setProductId(rechargeType);
        request.setOrderId(priceId);

        if (payManager == null) {
            payManager = new PayController((Activity) mContext);
        }

        // Type "4" goes through payWithWxpay and type "1" through payWithAlipay; any other type
        // starts no payment, so no result ever reaches onPayResult.
        if (TextUtils.equals("4", rechargeType)) {
            payManager.payWithWxpay(request, new ModePayResultCallback(this, priceId));
        } else if (TextUtils.equals("1", rechargeType)) {
            payManager.payWithAlipay(request, new PricePayResultCallback(this, priceId));
        }
    }

    /**
     * 处理支付结果
     */
    final void onPayResult(PayResult result, String priceId) {
        // A null result is dropped without notifying the listener.
        if (result != null) {
            int errorCode = result.getErrorCode();
            String errorMsg = result.getErrorMsg();
            RechargeResult rechargeResult = new RechargeResult();

            // Error code 4 maps to -1 silently, 0 to 1, 2 to 0 with a non-empty error message
            // toasted, and any other code to -1 with the failure toast; e.g. code 7 yields -1 plus
            // that toast.
            if (errorCode == 4) {
                rechargeResult.setResultCode(-1);
            } else if (errorCode == 0) {
                rechargeResult.setResultCode(1);
            } else if (errorCode == 2) {
                rechargeResult.setResultCode(0);
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.showMessage(errorMsg);
                }
            } else {
                // 充值失败
                rechargeResult.setResultCode(-1);
                ToastUtils.showMessage(getResources().getString(R.string.recharge_fail));
            }

            if (resultListener != null) {
                resultListener.onRechargeResult(rechargeResult);
            }
        }
    }

    private void showModeContainer() {
        replaceContent(mRootView, modeView);
    }

    private void showPriceContainer() {
        replaceContent(mRootView, priceView);
    }

    /**
     * Notifies the change listener first, then empties the recharge_layout frame and adds the
     * given views, so only one of modeView and priceView is attached at a time; RetryClickListener
     * relies on this.
     */
    private void replaceContent(View root, View... views) {
        if (viewChangeListener != null) {
            viewChangeListener.onViewSwitch();
        }

        FrameLayout content = (FrameLayout) root.findViewById(R.id.recharge_layout);

        // Clearing is guarded so a failure there is printed and the new views are still added.
        try {
            content.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (View view : views) {
            content.addView(view);
        }

        // Making the frame clickable lets it consume taps that land between its children.
        content.setClickable(true);
    }

    public interface ViewChangeListener {
        void onViewSwitch();
    }

}
