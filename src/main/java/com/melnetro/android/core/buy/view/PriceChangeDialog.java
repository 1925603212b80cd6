/*
 * Shows the old and new price of an order and lets the user buy again at the new one. Confirming
 * checks the network, closes the dialog, writes the new price into the BuyInfo and starts a fresh
 * order with this dialog's own BuyManager. PriceChangeRequestCallback relays the result to the
 * callback given at construction, while cancelling or closing reports onBuyFailed with an empty
 * message.
 */
package com.melnetro.android.core.buy.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.app.PageDialog;
import com.melnetro.android.app.ReaderBrightnessManager;
import com.melnetro.android.core.buy.api.BuyInfo;
import com.melnetro.android.core.buy.manager.BuyManager;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ToastUtils;

/**
 * 购买价格变更浮层
 *
 */
public class PriceChangeDialog extends PageDialog {

    /**
     * Package-private for the listener classes; it may be null, and each use checks it.
     */
    BuyManager.BuyCallback callback;

    private Context mContext;
    private TextView priceChangeText;
    private TextView buyButton;
    private boolean nightMode;

    private BuyInfo buyInfo;
    /**
     * The new price to retry at; it replaces the BuyInfo discount only on confirm.
     */
    private float changedPrice;

    protected BuyManager orderRequester;

    private View mRootView;

    public PriceChangeDialog(Context context, BuyInfo info, float price,
            final BuyManager.BuyCallback dialogCallback) {
        super(context);

        mContext = context;
        buyInfo = info;
        changedPrice = price;
        callback = dialogCallback;
        // Each dialog owns a separate BuyManager built from its context.
        orderRequester = new BuyManager(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        mRootView = inflater.inflate(R.layout.view_buy_price_change, null);

        // Without a BuyInfo nothing is built and no content view is returned.
        if (buyInfo != null) {
            initView();
            return mRootView;
        }
        return null;
    }

    private void initView() {

        priceChangeText = (TextView) mRootView.findViewById(R.id.price_change_text);
        buyButton = (TextView) mRootView.findViewById(R.id.price_change_buy_btn);

        setTitle(mContext.getResources().getString(R.string.buy_price_change));

        // The format string receives the current discount first and the changed price second, so
        // its placeholders must match that order.
        String priceChange = mContext.getString(R.string.buy_price_change_detail, buyInfo.getDiscount(), changedPrice);
        priceChangeText.setText(priceChange);

        buyButton.setOnClickListener(new PriceChangeConfirmListener(this));

        applyTheme();

        setOnCancelListener(new PriceChangeCancelListener(this));
        setOnClickListener(new PriceChangeCloseListener(this));
    }
    
    private void applyTheme() {
        if (buyInfo == null) {
            return;
        }

        // 根据夜间模式设置样式
        nightMode = ReaderBrightnessManager.isAutoBrightnessEnabled();
        setNightMode(nightMode);

        if (nightMode) {
            priceChangeText.setTextColor(mContext.getResources().getColor(R.color.order_text_color_night));
            buyButton.setTextColor(mContext.getResources().getColor(R.color.order_btn_text_color_night));
            buyButton.setBackgroundResource(R.drawable.btn_common_yellow_selector_night);
        } else {
            priceChangeText.setTextColor(mContext.getResources().getColor(R.color.order_text_color));
            buyButton.setTextColor(mContext.getResources().getColor(R.color.order_btn_text_color));
            buyButton.setBackgroundResource(R.drawable.btn_common_yellow_selector);
        }
    }

    final void confirmPurchase() {
        if (!NetworkUtils.isNetworkAvailable()) {
            // With no network only a toast appears, and the dialog stays open.
            ToastUtils.show(R.string.no_net);
            return;
        }

        // 关闭窗口
        dismiss();

        // 重新请求数据
        buyInfo.setDiscount(changedPrice);
        // The BuyInfo passed in now carries the changed price, so its owner sees it too; the
        // dialog is already dismissed, so results reach only the callback.
        orderRequester.startBuy(buyInfo, new PriceChangeRequestCallback(this));
    }
}
