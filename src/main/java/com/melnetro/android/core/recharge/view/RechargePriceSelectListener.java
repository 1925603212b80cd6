/*
 * Turns a price tap into RechargeEnterView.startPay with the stored rechargeType and the item's
 * price id, then returns false so RechargePriceView still records its click statistics.
 */
package com.melnetro.android.core.recharge.view;

import com.melnetro.android.core.recharge.data.model.RechargePriceItem;

class RechargePriceSelectListener implements RechargePriceView.PriceClickListener {
    final RechargeEnterView enterView;

    RechargePriceSelectListener(RechargeEnterView view) {
        enterView = view;
    }

    @Override
    public boolean onPriceClick(RechargePriceItem item) {
        if (item != null) {
            String priceId = item.getPriceId();

            // 交给支付模块处理支付流程
            enterView.startPay(enterView.rechargeType, priceId);
        }

        return false;
    }

}
