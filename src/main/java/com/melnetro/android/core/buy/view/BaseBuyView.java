/*
 * Base class for purchase-sheet footer views. Each instance creates its own BuyManager from the
 * view's context for placing orders. Subclasses pass messages through showMsg, which shows a toast
 * only for non-empty text.
 */
package com.melnetro.android.core.buy.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.melnetro.android.core.buy.manager.BuyManager;
import com.melnetro.android.utils.ToastUtils;

/**
 * 购买弹层底部视图的父类：持有下单用的 BuyManager，并负责提示文案
 */
public class BaseBuyView extends LinearLayout {

    protected BuyManager orderRequester;

    public BaseBuyView(Context context) {
        super(context);
        orderRequester = new BuyManager(context);
    }

    /**
     * BuyManager reports 103001/2/4 with an empty message, which shows nothing.
     */
    protected void showMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showMessage(msg);
        }
    }
}
