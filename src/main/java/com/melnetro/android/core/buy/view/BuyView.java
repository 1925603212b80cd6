/*
 * Bottom panel with a single buy button, shown when the balance covers the price. A press checks
 * the network, tells the listener the purchase started and asks for dismissal, then starts the
 * order through the inherited orderRequester. BuyViewRequestCallback shows the outcome and reports
 * it to the listener.
 */
package com.melnetro.android.core.buy.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.app.ReaderBrightnessManager;
import com.melnetro.android.core.buy.api.BuyInfo;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ToastUtils;

/**
 * 购买视图
 *
 */
public class BuyView extends BaseBuyView {

    /**
     * Package-private so BuyViewRequestCallback can report outcomes to it; when it is null, events
     * are not forwarded.
     */
    BuyViewListener listener;

    private BuyInfo buyInfo;

    private TextView buyButton;

    Context mContext;
    private boolean nightMode;

    public BuyView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        View rootview = mInflater.inflate(R.layout.view_buy, this, false);
        addView(rootview);
        buyButton = (TextView) findViewById(R.id.buy_btn);
        buyButton.setOnClickListener(new BuyViewClickListener(this));

        applyTheme();
    }

    public void setBuyViewListener(BuyViewListener listener) {
        this.listener = listener;
    }

    public void setBuyInfo(BuyInfo buyInfo) {
        this.buyInfo = buyInfo;
    }

    /**
     * Read once at construction, so the button style does not follow later mode changes.
     */
    private void applyTheme() {
        nightMode = ReaderBrightnessManager.isAutoBrightnessEnabled();
        if (nightMode) {
            buyButton.setTextColor(getResources().getColor(R.color.order_btn_text_color_night));
            buyButton.setBackgroundResource(R.drawable.btn_common_yellow_selector_night);
        } else {
            buyButton.setTextColor(getResources().getColor(R.color.order_btn_text_color));
            buyButton.setBackgroundResource(R.drawable.btn_common_yellow_selector);
        }
    }

    final void confirmPurchase() {
        // Without a network only a toast is shown; the listener is not told and no order starts.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.no_net);
            return;
        }

        if (listener != null) {
            listener.onBuyStart();
            // The dialog is dismissed before the request is sent, so results surface only through
            // showMsg and the listener.
            listener.onDismissRequest();
        }
        orderRequester.startBuy(buyInfo, new BuyViewRequestCallback(this));
    }
}
