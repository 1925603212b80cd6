/*
 * Hosts the purchase dialog in its own activity. start puts the BuyInfo and BuyListener into
 * ActivityParams.AppCache and launches this activity with an Intent that carries no extras.
 * onCreate reads them back and shows a BuyDialog, whose results reach the stored listener through
 * BuyAssistCallback.
 */
package com.melnetro.android.core.buy.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.core.buy.view.BuyDialog;
import com.melnetro.android.utils.ActivityParams;

/**
 * 购买中介activity页面
 *
 */
public class BuyAssistActivity extends Activity {

    /**
     * start and showBuyDialog must use the same keys, and every call to start writes to these two
     * keys.
     */
    private static String buyInfoKey = "data_holder_buyinfo";

    private static String buyListenerKey = "data_holder_buylistener";

    private BuyInfo buyInfo;
    /**
     * Package-private so BuyAssistCallback can read it; it may be null.
     */
    BuyListener buyListener;
    private BuyDialog buyDialog;

    public static void start(final Activity context, BuyInfo buyInfo, BuyListener buyListener) {
        ActivityParams.AppCache.put(buyInfoKey, buyInfo);
        ActivityParams.AppCache.put(buyListenerKey, buyListener);
        ActivityUtils.startActivity(context, new Intent(context, BuyAssistActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBuyDialog();
    }

    private void showBuyDialog() {
        buyInfo = (BuyInfo) ActivityParams.AppCache.get(buyInfoKey);
        buyListener = (BuyListener) ActivityParams.AppCache.get(buyListenerKey);
        // With a null BuyInfo or a view type other than 1 or 2, no dialog is created and onResume
        // has nothing to forward.
        if (buyInfo != null) {
            int type = buyInfo.getViewType();
            // 1: 单章购买, 2: 整卷购买
            if (2 == type || 1 == type) {
                buyDialog = new BuyDialog(this, buyInfo, new BuyAssistCallback(this));
                buyDialog.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (buyDialog != null) {
            buyDialog.onResume();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

}
