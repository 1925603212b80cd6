/*
 * Bottom panel shown when the balance is short: it wraps a RechargeEnterView in a scroll view and
 * buys automatically once a recharge succeeds. A view switch inside the recharge panel scrolls
 * back to the top. A recharge result code of 1 calls confirmPurchase, which follows the same
 * network check, start, dismiss and order steps as BuyView.
 */
package com.melnetro.android.core.buy.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.melnetro.android.R;
import com.melnetro.android.app.ReaderBrightnessManager;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.core.buy.api.BuyInfo;
import com.melnetro.android.core.recharge.view.RechargeEnterView;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ToastUtils;

public class RechargeBuyView extends BaseBuyView {

    /**
     * Package-private so RechargeBuyRequestCallback can report to it.
     */
    RechargeBuyListener listener;
    private BuyInfo buyInfo;

    /** ---------------- 组件 ---------------- */

    Context mContext;
    ScrollView scrollView;
    private RechargeEnterView rechargeEnterView;
    private boolean nightMode;

    public RechargeBuyView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        LayoutInflater mInflater = LayoutInflater.from(context);

        // Inflated with attachToRoot true, so the layout is added to this view without a separate
        // addView call.
        mInflater.inflate(R.layout.view_recharge_buy, this, true);
        setOrientation(LinearLayout.VERTICAL);
        scrollView = (ScrollView) findViewById(R.id.recharge_scrollview);

        /* 充值view */
        rechargeEnterView = (RechargeEnterView) findViewById(R.id.recharge_enter_view);

        applyTheme();

        rechargeEnterView.setOnViewChangeListener(new RechargeScrollListener(this));
        rechargeEnterView.setOnRechargeResultListener(new RechargeResultCallback(this));
    }

    public void setRechargeBuyViewListener(RechargeBuyListener listener) {
        this.listener = listener;
    }

    public void setBuyInfo(BuyInfo buyInfo) {
        this.buyInfo = buyInfo;

        if (this.buyInfo != null) {
            int source = this.buyInfo.getSource();
            // Source 0 and source 1 each log a different click event; any other source, or a null
            // BuyInfo, logs nothing.
            if (source == 0) {
                Statistics.trackClick("380", "4002");
            } else if (1 == source) {
                Statistics.trackClick("380", "4001");
            }
        }
    }

    private void applyTheme() {
        nightMode = ReaderBrightnessManager.isAutoBrightnessEnabled();
    }

    public void resetRecharge() {
        // Returns the recharge panel to its mode view; BuyDialog calls this each time it shows
        // this panel.
        rechargeEnterView.showModeView();
    }

    final void confirmPurchase() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.no_net);
            return;
        }

        if (listener != null) {
            listener.onBuyStart();
            // The dialog is dismissed before the order starts, so outcomes arrive only through
            // showMsg and the listener.
            listener.onDismissRequest();
        }

        orderRequester.startBuy(buyInfo, new RechargeBuyRequestCallback(this));
    }
}
